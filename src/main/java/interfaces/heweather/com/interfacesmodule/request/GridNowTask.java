/*
 * Runs one current grid weather query. run puts location, lang and unit into a map, adds the
 * GridWeatherRequest's common parameters, and sends a GET to weather/grid-now. The reply is parsed
 * into GridNow and checked by a GridNowResultCallback, which reads this task's listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class GridNowTask implements BaseRequest.ParamsTask {

    final GridWeatherRequest request;
    final String location;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdNowBeanListener listener;

    GridNowTask(GridWeatherRequest request, String location, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdNowBeanListener listener) {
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
        // A null lang or unit throws NullPointerException here, at run time.
        params.put("lang", lang.getCode());
        params.put("unit", unit.getCode());
        // Common parameters join the same map after location, lang and unit.
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "weather/grid-now", params, GridNow.class, new GridNowResultCallback(this));
    }
}
