package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.historical.Historical;

import java.util.List;

/**
 * Delivers the historical response to the listener as exactly one call.
 */
class HistoricalResultCallback implements ResultCallback<Historical> {

    final HistoricalTask task;

    HistoricalResultCallback(HistoricalTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(List<Historical> list) {
        if (task.listener != null) {
            if (list != null && list.size() == 1) {
                task.listener.onSuccess(list.get(0));
            } else {
                task.listener.onError(new RuntimeException(" Historical data is empty "));
            }
        }
    }
}
