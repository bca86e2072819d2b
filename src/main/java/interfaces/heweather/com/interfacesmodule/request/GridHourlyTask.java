/*
 * Runs one hourly grid query. run fills a map with location, lang and unit, adds the
 * GridWeatherRequest's common parameters, and sends a GET to weather/grid-hourly. The reply is
 * parsed into GridHourly and checked by a GridHourlyResultCallback, which reads this task's
 * listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.hourly.GridHourly;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class GridHourlyTask implements BaseRequest.ParamsTask {

    final GridWeatherRequest request;
    final String location;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdHourlyBeanListener listener;

    GridHourlyTask(GridWeatherRequest request, String location, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdHourlyBeanListener listener) {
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
        // A null lang or unit throws NullPointerException here, when the task runs, not in the
        // constructor.
        params.put("lang", lang.getCode());
        params.put("unit", unit.getCode());
        // The common parameters are added to the same map after location, lang and unit.
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "weather/grid-hourly", params, GridHourly.class, new GridHourlyResultCallback(this));
    }
}
