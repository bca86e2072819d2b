/*
 * Turns the HTTP result of a scenic weather query into one listener call: the single record on
 * success, or an error for a transport failure, a non-OK status or a result that is not exactly
 * one record.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.weather.ScenicWeather;

import java.util.List;

class ScenicWeatherCallback implements ResultCallback<ScenicWeather> {
    final ScenicWeatherTask task;

    ScenicWeatherCallback(ScenicWeatherTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (null != task.listener) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onResult(List<ScenicWeather> result) {
        if (null != task.listener) {
            // Requires exactly one record; null, empty and longer lists all take the empty-data
            // error.
            if (null != result && result.size() == 1) {
                ScenicWeather w = result.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(w.getStatus())) {
                    task.listener.onSuccess(w);
                } else {
                    // The status string is mapped to a Code enum, whose own code and text form the
                    // error message.
                    Code code=Code.toEnum(w.getStatus());
                    task.listener.onError(new RuntimeException(" Return code ["+ code.getCode() +"]," +
                            " txt [" + code.getTxt() + "] "));

                }
            } else {
                task.listener.onError(new RuntimeException(" Scenic data is empty "));
            }
        }
    }
}
