/*
 * Builds and sends a sunrise and sunset query: run puts the location and language code in a
 * parameter map and adds auth parameters through the owning SolarRequest. It then issues a GET on
 * ApiConfig.baseUrl plus "solar/sunrise-sunset" whose parsed list goes to a SunriseSunsetCallback.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class SunriseSunsetTask implements BaseRequest.ParamsTask {
    final SolarRequest request;
    final String location;
    final Lang lang;
    final HeWeather.OnResultSolarSunriseSunsetBeansListener listener;

    SunriseSunsetTask(SolarRequest request, String location, Lang lang, HeWeather
            .OnResultSolarSunriseSunsetBeansListener listener) {
        this.request = request;
        this.location = location;
        this.lang = lang;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", location);
        // lang must be non-null, since its code is read here when run executes.
        params.put("lang", lang.getCode());
        request.addAuthParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "solar/sunrise-sunset", params,
                SolarSunriseSunset.class, new SunriseSunsetCallback(this));
    }
}
