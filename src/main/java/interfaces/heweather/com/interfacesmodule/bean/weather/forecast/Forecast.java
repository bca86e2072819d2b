/*
 * Base subclass holding only a list of ForecastBase, the same element type that Weather and
 * ScenicWeather use for daily_forecast; the list is null until set.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.forecast;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

public class Forecast extends Base {
    private List<ForecastBase> daily_forecast;

    public List<ForecastBase> getDaily_forecast() {
        return daily_forecast;
    }

    public void setDaily_forecast(List<ForecastBase> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }
}
