/*
 * Runs one grid forecast query. run fills a map with the stored location, lang and unit, lets the
 * GridWeatherRequest add its common parameters, and sends a GET to weather/grid-forecast. The
 * reply is parsed into GridForecast and checked by a GridForecastResultCallback, which reads this
 * task's listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class GridForecastTask implements BaseRequest.ParamsTask {

    final GridWeatherRequest request;
    final String location;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdForecastBeanListener listener;

    GridForecastTask(GridWeatherRequest request, String location, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdForecastBeanListener listener) {
        this.request = request;
        this.location = location;
        this.lang = lang;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", location);
        // lang and unit are dereferenced here, so a null for either throws NullPointerException
        // when the task runs, not when it is built.
        params.put("lang", lang.getCode());
        params.put("unit", unit.getCode());
        // Common parameters go into the same map after the endpoint's own keys.
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "weather/grid-forecast", params, GridForecast.class, new GridForecastResultCallback(this));
    }
}
