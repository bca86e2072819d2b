/*
 * Reports the parsed historical weather reply of a HistoricalTask to that task's listener. A
 * request failure is forwarded unchanged. A single entry with an OK status goes to onSuccess. Any
 * other status, or a list that is not exactly one entry, goes to onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.historical.Historical;

import java.util.List;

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
        // Without a listener the result is dropped, whatever it holds.
        if (task.listener != null) {
            if (list != null && list.size() == 1) {
                Historical data = list.get(0);
                // Only an OK status is a success; any other goes to onError with its code.
                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                    task.listener.onSuccess(data);
                } else {
                    // The message includes both the code and its text as resolved by Code.toEnum.
                    Code code = Code.toEnum(data.getStatus());
                    task.listener.onError(new RuntimeException(" Return code [" +
                            code.getCode() + "], txt [" + code.getTxt() + "] "));
                }
            } else {
                // Reached for a null list, an empty list, or one holding more than one entry.
                task.listener.onError(new RuntimeException(" Historical data is empty "));
            }
        }
    }
}
