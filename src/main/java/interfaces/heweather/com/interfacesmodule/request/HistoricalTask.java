/*
 * Runs one historical weather query. run puts the stored location and date into a parameter map,
 * adds the request's common parameters, and sends a GET to weather/historical. The reply is parsed
 * into Historical and checked by a HistoricalResultCallback, which reads this task's listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.historical.Historical;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class HistoricalTask implements BaseRequest.ParamsTask {

    final HistoricalWeatherRequest request;
    final String location;
    final String date;
    final HeWeather.OnResultWeatherHistoricalBeanListener listener;

    HistoricalTask(HistoricalWeatherRequest request, String location, String date, HeWeather.OnResultWeatherHistoricalBeanListener listener) {
        this.request = request;
        this.location = location;
        this.date = date;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", location);
        // date is sent as the given string; its format is not checked before the request.
        params.put("date", date);
        // Common parameters are added after location and date and override them on a key clash.
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "weather/historical", params, Historical.class, new HistoricalResultCallback(this));
    }
}
