/*
 * Builds and sends a solar elevation angle query: run copies the latitude, longitude, altitude,
 * date, time and time-zone strings unchanged into a parameter map and adds auth parameters through
 * the owning SolarRequest. It then issues a GET whose parsed SolarElevationAngle list goes to a
 * SolarElevationCallback that reads listener back from this task.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.solar.SolarElevationAngle;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class SolarElevationTask implements BaseRequest.ParamsTask {
    final SolarRequest request;
    final String lat;
    final String lon;
    final String alt;
    final String date;
    final String time;
    final String tz;
    final HeWeather.OnResultSolarElevationAngleBeansListener listener;

    SolarElevationTask(SolarRequest request, String lat, String lon, String alt, String date,
                       String time, String tz, HeWeather.OnResultSolarElevationAngleBeansListener
                               listener) {
        this.request = request;
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        this.date = date;
        this.time = time;
        this.tz = tz;
        this.listener = listener;
    }

    @Override
    public void run() {
        // No language or unit is sent, and every value is a caller-supplied string passed as is,
        // with no format check here.
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("alt", alt);
        params.put("date", date);
        params.put("time", time);
        params.put("tz", tz);
        request.addAuthParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "solar/solar-elevation-angle",
                params, SolarElevationAngle.class, new SolarElevationCallback(this));
    }
}
