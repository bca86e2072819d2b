package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 太阳
 */
public class SolarRequest extends BaseRequest {
    public SolarRequest(Context context) {
        super(context);
    }

    /**
     * <p><strong>获取该地区的日出日落</strong></p><br>
     *
     * @param location 所查询的地区
     * @param lang     多语言
     * @param listener 结果回调
     */
    public void getSunriseSunset(String location, Lang lang, HeWeather
            .OnResultSolarSunriseSunsetBeansListener listener) {
        // location is sent as given; only the lang code and auth entries are added.
        runCallback(new SunriseSunsetTask(this, location, lang, listener));
    }

    /**
     * <p><strong>获取当前位置的太阳高度角和方位角</strong></p><br>
     *
     * @param alt      海拔
     * @param date     目标日期
     * @param time     目标时间
     * @param tz       目标时间的时区
     * @param listener 结果回调
     */
    public void getSolarElevationAngleByLocation(String alt, String date, String time, String
            tz, HeWeather
                                                         .OnResultSolarElevationAngleBeansListener
                                                         listener) {
        // Coordinates come from LocationHelper. Only after they arrive is getSolarElevationAngle
        // called with these same alt, date, time and tz. On failure the listener gets the message
        // as an error and no request is sent.
        LocationHelper.requestLocation(context, new SolarElevationLocationCallback(this, alt,
                date, time, tz, listener));
    }

    /**
     * <p><strong>获取该地区的太阳高度角和方位角</strong></p><br>
     *
     * @param lat      纬度
     * @param lon      经度
     * @param alt      海拔
     * @param date     目标日期
     * @param time     目标时间
     * @param tz       目标时间的时区
     * @param listener 结果回调
     */

    public void getSolarElevationAngle(String lat, String lon, String alt, String date, String
            time, String tz, HeWeather
                                               .OnResultSolarElevationAngleBeansListener
                                               listener) {
        // Every value is a string sent unchanged; no format or range check happens here, and null
        // values go into the map as null.
        runCallback(new SolarElevationTask(this, lat, lon, alt, date, time, tz, listener));
    }
}
