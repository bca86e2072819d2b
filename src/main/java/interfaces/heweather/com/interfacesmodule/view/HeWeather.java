/*
 * Delegates the city search to SearchRequest and declares the listener interfaces through which
 * each kind of result is delivered. Every listener has the same two-method shape: onError receives
 * the Throwable and onSuccess receives the result. The result is a List for the weather, air,
 * alarm and sunrise-sunset listeners, and a single object for the search, all-areas alarm, scenic,
 * elevation, grid and historical ones, while the last two listeners carry a Bitmap or a File.
 */
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.graphics.Bitmap;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.air.Air;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecast;
import interfaces.heweather.com.interfacesmodule.bean.air.hourly.AirHourly;
import interfaces.heweather.com.interfacesmodule.bean.air.now.AirNow;
import interfaces.heweather.com.interfacesmodule.bean.alarm.Alarm;
import interfaces.heweather.com.interfacesmodule.bean.alarm.AlarmAll;
import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;
import interfaces.heweather.com.interfacesmodule.bean.grid.hourly.GridHourly;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;
import interfaces.heweather.com.interfacesmodule.bean.grid.rainminute.GridMinute;
import interfaces.heweather.com.interfacesmodule.bean.historical.Historical;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarElevationAngle;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;
import interfaces.heweather.com.interfacesmodule.bean.weather.ScenicWeather;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.hourly.Hourly;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.Lifestyle;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.request.SearchRequest;

import java.io.File;
import java.util.List;

/**
 * 和风天气接口入口：创建对应的请求对象并发出请求，结果通过监听器回调
 */
public class HeWeather {

    /**
     * 城市搜索
     *
     * @param context  上下文
     * @param location 所查询的地区（城市名、城市 ID 或 "经度,纬度"）
     * @param group    查询的类型
     * @param number   返回个数
     * @param lang     多语言
     * @param listener 结果回调
     */
    public static void getSearch(Context context, String location, String group, int number, Lang lang,
                                 OnResultSearchBeansListener listener) {
        // Builds a fresh SearchRequest for each call, so searches share no request object; when
        // and on which thread the listener is called is decided by SearchRequest.
        new SearchRequest(context).searchCity(location, group, number, lang, listener);
    }

    /**
     * Unlike ResultCallback, these listeners have no default methods, so an implementer must write
     * both onError and onSuccess.
     */
    public interface OnResultSearchBeansListener {
        void onError(Throwable throwable);

        void onSuccess(Search search);
    }

    /**
     * Takes a List in onSuccess, as does each following listener through the single-area alarm
     * listener.
     */
    public interface OnResultWeatherDataListBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<Weather> list);
    }

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Now> list);
    }

    public interface OnResultWeatherForecastBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Forecast> list);
    }

    public interface OnResultWeatherHourlyBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Hourly> list);
    }

    public interface OnResultWeatherLifeStyleBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Lifestyle> list);
    }

    public interface OnResultAirBeanListener {
        void onError(Throwable throwable);

        void onSuccess(List<Air> list);
    }

    public interface OnResultAirNowBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<AirNow> list);
    }

    public interface OnResultAirForecastBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<AirForecast> list);
    }

    public interface OnResultAirHourlyBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<AirHourly> list);
    }

    public interface OnResultAlarmBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<Alarm> list);
    }

    /**
     * Receives one AlarmAll rather than a List, unlike the single-area alarm listener above it.
     */
    public interface OnResultAlarmAllBeansListener {
        void onError(Throwable throwable);

        void onSuccess(AlarmAll alarmAll);
    }

    /**
     * Scenic results arrive as a single ScenicWeather, not a list.
     */
    public interface OnResultScenicBeansListener {
        void onError(Throwable throwable);

        void onSuccess(ScenicWeather scenicWeather);
    }

    /**
     * Takes a List, while the elevation listener below receives a single object.
     */
    public interface OnResultSolarSunriseSunsetBeansListener {
        void onError(Throwable throwable);

        void onSuccess(List<SolarSunriseSunset> list);
    }

    public interface OnResultSolarElevationAngleBeansListener {
        void onError(Throwable throwable);

        void onSuccess(SolarElevationAngle solarElevationAngle);
    }

    /**
     * This and the next three grid listeners each receive one object rather than a list.
     */
    public interface OnResultWeatherGirdNowBeanListener {
        void onError(Throwable throwable);

        void onSuccess(GridNow gridNow);
    }

    public interface OnResultWeatherGirdForecastBeanListener {
        void onError(Throwable throwable);

        void onSuccess(GridForecast gridForecast);
    }

    public interface OnResultWeatherGirdHourlyBeanListener {
        void onError(Throwable throwable);

        void onSuccess(GridHourly gridHourly);
    }

    public interface OnResultWeatherGirdMinuteBeanListener {
        void onError(Throwable throwable);

        void onSuccess(GridMinute gridMinute);
    }

    public interface OnResultWeatherHistoricalBeanListener {
        void onError(Throwable throwable);

        void onSuccess(Historical historical);
    }

    /**
     * Its failure method is named onError, while BitmapCallback's is onFailure, so an
     * implementation of one does not satisfy the other.
     */
    public interface OnResultBitmapListener {
        void onError(Throwable throwable);

        void onSuccess(Bitmap bitmap);
    }

    /**
     * Delivers a File; nothing in this class creates, writes or deletes that file.
     */
    public interface OnResultFileListener {
        void onError(Throwable throwable);

        void onSuccess(File file);
    }
}
