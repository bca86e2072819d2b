/*
 * Combines, in one Base subclass, the parts that Now, Forecast, Hourly and Lifestyle each carry
 * alone: a NowBase plus lists of ForecastBase, HourlyBase and LifestyleBase. Because the element
 * types are shared, one handler can read a given part from either the combined bean or the
 * single-part bean. Each part is set independently and stays null until its setter runs. The lists
 * are returned without copying.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.Base;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.hourly.HourlyBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.LifestyleBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;

import java.util.List;

/**
 * Describe : 实况天气 + 生活指数 + 天气预报 + 逐小时
 */
public class Weather extends Base {
    private List<ForecastBase> daily_forecast;
    private List<HourlyBase> hourly;
    private List<LifestyleBase> lifestyle;
    private NowBase now;

    public List<ForecastBase> getDaily_forecast() {
        return daily_forecast;
    }

    public List<HourlyBase> getHourly() {
        return hourly;
    }

    public List<LifestyleBase> getLifestyle() {
        return lifestyle;
    }

    public NowBase getNow() {
        return now;
    }

    public void setDaily_forecast(List<ForecastBase> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public void setHourly(List<HourlyBase> hourly) {
        this.hourly = hourly;
    }

    public void setLifestyle(List<LifestyleBase> lifestyle) {
        this.lifestyle = lifestyle;
    }

    public void setNow(NowBase now) {
        this.now = now;
    }
}
