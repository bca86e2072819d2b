/*
 * Extends Base with a daily forecast list and one NowBase snapshot, the same element types Weather
 * uses, so code that reads ForecastBase or NowBase serves both. Unlike Weather, it has no hourly
 * or lifestyle lists.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.Base;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;

import java.util.List;

/**
 * Describe : 景点天气信息
 */
public class ScenicWeather extends Base {
    private List<ForecastBase> daily_forecast;
    private NowBase now;

    public List<ForecastBase> getDaily_forecast() {
        return daily_forecast;
    }

    public NowBase getNow() {
        return now;
    }

    public void setDaily_forecast(List<ForecastBase> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public void setNow(NowBase now) {
        this.now = now;
    }
}
