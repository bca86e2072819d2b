/*
 * Runs one minute-level rain query. run builds a map from the stored location, lang and unit, adds
 * the GridWeatherRequest's common parameters, and sends a GET to weather/grid-minute. The reply is
 * parsed into GridMinute and checked by a GridMinuteResultCallback, which uses this task's
 * listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.rainminute.GridMinute;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class GridMinuteTask implements BaseRequest.ParamsTask {

    final GridWeatherRequest request;
    final String location;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdMinuteBeanListener listener;

    GridMinuteTask(GridWeatherRequest request, String location, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdMinuteBeanListener listener) {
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
        // lang and unit are dereferenced when run executes, so a null for either throws
        // NullPointerException then.
        params.put("lang", lang.getCode());
        params.put("unit", unit.getCode());
        // Common parameters are written into the same map after the query's own keys.
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "weather/grid-minute", params, GridMinute.class, new GridMinuteResultCallback(this));
    }
}
