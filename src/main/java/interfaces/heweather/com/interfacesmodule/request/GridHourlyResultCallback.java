/*
 * Checks the parsed hourly grid reply for a GridHourlyTask and reports it to the task's listener.
 * A request failure is forwarded unchanged. A single entry whose status matches OK, ignoring case,
 * goes to onSuccess. Any other status, or a list that is not exactly one entry, goes to onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.grid.hourly.GridHourly;

import java.util.List;

class GridHourlyResultCallback implements ResultCallback<GridHourly> {

    final GridHourlyTask task;

    GridHourlyResultCallback(GridHourlyTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(List<GridHourly> list) {
        if (task.listener != null) {
            // A null list, no entries, or more than one entry all give the "data is empty" error.
            if (list != null && list.size() == 1) {
                GridHourly data = list.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                    task.listener.onSuccess(data);
                } else {
                    // The message includes both the code and its text as resolved by Code.toEnum.
                    Code code = Code.toEnum(data.getStatus());
                    task.listener.onError(new RuntimeException(" Return code [" +
                            code.getCode() + "], txt [" + code.getTxt() + "] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Grid hourly data is empty "));
            }
        }
    }
}
