/*
 * Builds and sends the scenic weather query: run collects the location, language code and unit
 * code into a parameter map, lets the owning request add its auth parameters, and issues a GET.
 * The parsed ScenicWeather list goes to a ScenicWeatherCallback holding this task, which reads
 * listener from it.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.weather.ScenicWeather;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class ScenicWeatherTask implements BaseRequest.ParamsTask {
    final ScenicWeatherRequest request;
    final String location;
    final interfaces.heweather.com.interfacesmodule.bean.Lang lang;
    final interfaces.heweather.com.interfacesmodule.bean.Unit unit;
    final HeWeather.OnResultScenicBeansListener listener;

    ScenicWeatherTask(ScenicWeatherRequest request, String location, interfaces.heweather.com
            .interfacesmodule.bean.Lang lang,
                      interfaces.heweather.com.interfacesmodule.bean.Unit unit,
                      HeWeather.OnResultScenicBeansListener listener) {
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
        // lang and unit must be non-null, since their codes are read here when run executes, not
        // when the task is built.
        params.put("lang", lang.getCode());
        params.put("unit", unit.getCode());
        request.addAuthParams(params);
        // The path is appended to ApiConfig.baseUrl, giving the base plus "scenic".
        HttpClient.getInstance().get(ApiConfig.baseUrl + "scenic", params, ScenicWeather
                .class, new ScenicWeatherCallback(this));
    }
}
