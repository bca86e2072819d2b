/*
 * Checks the parsed grid forecast reply for a GridForecastTask and reports it to the task's
 * listener. A single entry with an OK status is a success. A failed request, any other status, or
 * a list that is not exactly one entry becomes an error.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;

import java.util.List;

class GridForecastResultCallback implements ResultCallback<GridForecast> {

    final GridForecastTask task;

    GridForecastResultCallback(GridForecastTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(List<GridForecast> list) {
        if (task.listener != null) {
            // A null list, an empty list, or a list with two or more entries all end in the "data
            // is empty" error.
            if (list != null && list.size() == 1) {
                GridForecast data = list.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                    task.listener.onSuccess(data);
                } else {
                    // The status is turned into a Code so the message carries both its code and
                    // its text.
                    Code code = Code.toEnum(data.getStatus());
                    task.listener.onError(new RuntimeException(" Return code [" +
                            code.getCode() + "], txt [" + code.getTxt() + "] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Grid forecast data is empty "));
            }
        }
    }
}
