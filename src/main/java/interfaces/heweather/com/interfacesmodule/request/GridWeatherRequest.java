/*
 * Offers four grid weather queries (now, forecast, hourly and minute), each in two forms. The
 * forms without a location ask LocationHelper for the device position, using the context inherited
 * from BaseRequest. The matching location callback turns the coordinates into a
 * "longitude,latitude" string and calls back into the ByLocation form of the same query. Each
 * ByLocation form wraps its arguments in a task and passes it to execute. The task's result
 * callback then reports to the listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 网格天气请求
 */

public class GridWeatherRequest extends BaseRequest {

    public GridWeatherRequest(Context context) {
        super(context);
    }


    /**
     * The listener is not called here. It hears about a result or a location failure only after
     * LocationHelper answers through GridNowLocationCallback.
     */
    public void getGridNow(final Lang lang, final Unit unit,
                               final HeWeather.OnResultWeatherGirdNowBeanListener onResultWeatherGirdNowBeanListener) {
        LocationHelper.requestLocation(context, new GridNowLocationCallback(this, lang, unit, onResultWeatherGirdNowBeanListener));
    }

    public void getGridForecast(final Lang lang, final Unit unit,
                                    final HeWeather.OnResultWeatherGirdForecastBeanListener onResultWeatherGirdForecastBeanListener) {
        LocationHelper.requestLocation(context, new GridForecastLocationCallback(this, lang, unit, onResultWeatherGirdForecastBeanListener));
    }

    public void getGridHourly(final Lang lang, final Unit unit,
                                   final HeWeather.OnResultWeatherGirdHourlyBeanListener onResultWeatherGirdHourlyBeanListener) {
        LocationHelper.requestLocation(context, new GridHourlyLocationCallback(this, lang, unit, onResultWeatherGirdHourlyBeanListener));
    }

    /**
     * Minute-level rain follows the same path as getGridNow, through GridMinuteLocationCallback
     * and then getGridMinuteByLocation.
     */
    public void getGridMinute(final Lang lang, final Unit unit,
                                   final HeWeather.OnResultWeatherGirdMinuteBeanListener onResultWeatherGridMinuteBeanListener) {
        LocationHelper.requestLocation(context, new GridMinuteLocationCallback(this, lang, unit, onResultWeatherGridMinuteBeanListener));
    }


    /**
     * location is sent to the query unchanged, so callers may pass their own string instead of the
     * "longitude,latitude" form the location callbacks build.
     */
    public void getGridNowByLocation(String location, Lang lang, Unit unit,
                                         HeWeather.OnResultWeatherGirdNowBeanListener onResultWeatherGirdNowBeanListener) {
        execute(new GridNowTask(this,location, lang, unit, onResultWeatherGirdNowBeanListener));
    }

    /**
     * Builds a GridForecastTask and hands it to execute. The result reaches the listener through
     * GridForecastResultCallback.
     */
    public void getGridForecastByLocation(String location, Lang lang, Unit unit,
                                              HeWeather.OnResultWeatherGirdForecastBeanListener onResultWeatherGirdForecastBeanListener) {
        execute(new GridForecastTask(this, location, lang, unit, onResultWeatherGirdForecastBeanListener));

    }

    public void getGridHourlyByLocation(String location, Lang lang, Unit unit,
                                            HeWeather.OnResultWeatherGirdHourlyBeanListener onResultWeatherGirdHourlyBeanListener) {
        execute(new GridHourlyTask(this, location, lang, unit, onResultWeatherGirdHourlyBeanListener));
    }

    public void getGridMinuteByLocation(String location, Lang lang, Unit unit,
                                             HeWeather.OnResultWeatherGirdMinuteBeanListener onResultWeatherGridMinuteBeanListener) {
        execute(new GridMinuteTask(this, location, lang, unit, onResultWeatherGridMinuteBeanListener));
    }

}
