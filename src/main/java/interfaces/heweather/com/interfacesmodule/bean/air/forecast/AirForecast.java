/*
 * Air forecast response made of Base's basic info, update time and status plus one list of
 * AirForecastBase entries, which is null until setAir_forecast is called.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.forecast;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

//空气预报
public class AirForecast extends Base {
    /**预报*/
    private List<AirForecastBase> air_forecast;

    public List<AirForecastBase> getAir_forecast() {
        return air_forecast;
    }

    public void setAir_forecast(List<AirForecastBase> air_forecast) {
        this.air_forecast = air_forecast;
    }
}
