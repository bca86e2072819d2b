/*
 * Checks the parsed current grid weather reply for a GridNowTask and reports it to the task's
 * listener. A request failure is forwarded as is. A single entry with an OK status is a success.
 * Any other status, or a list that is not exactly one entry, becomes an error.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;

import java.util.List;

class GridNowResultCallback implements ResultCallback<GridNow> {

    final GridNowTask task;

    GridNowResultCallback(GridNowTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(List<GridNow> list) {
        if (task.listener != null) {
            // A null list, an empty list, or several entries all produce the "data is empty"
            // error.
            if (list != null && list.size() == 1) {
                GridNow data = list.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                    task.listener.onSuccess(data);
                } else {
                    // The error message carries the status's code and its text, taken from
                    // Code.toEnum.
                    Code code = Code.toEnum(data.getStatus());
                    task.listener.onError(new RuntimeException(" Return code [" +
                            code.getCode() + "], txt [" + code.getTxt() + "] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Grid now data is empty "));
            }
        }
    }
}
