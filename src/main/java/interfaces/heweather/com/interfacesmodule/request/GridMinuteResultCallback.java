/*
 * Checks the parsed minute rain reply for a GridMinuteTask and reports it to the task's listener.
 * A single entry with an OK status, compared ignoring case, is a success. A failed request, any
 * other status, or a list that is not exactly one entry is reported to onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.grid.rainminute.GridMinute;

import java.util.List;

class GridMinuteResultCallback implements ResultCallback<GridMinute> {

    final GridMinuteTask task;

    GridMinuteResultCallback(GridMinuteTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(List<GridMinute> list) {
        if (task.listener != null) {
            // A null list, an empty list, or one with extra entries all lead to the "data is
            // empty" error.
            if (list != null && list.size() == 1) {
                GridMinute data = list.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                    task.listener.onSuccess(data);
                } else {
                    // The status is resolved to a Code so the error names both its code and its
                    // text.
                    Code code = Code.toEnum(data.getStatus());
                    task.listener.onError(new RuntimeException(" Return code [" +
                            code.getCode() + "], txt [" + code.getTxt() + "] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Grid rain minute data is empty "));
            }
        }
    }
}
