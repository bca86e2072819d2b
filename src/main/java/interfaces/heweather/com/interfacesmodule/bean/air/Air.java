/*
 * Combined air-quality response that inherits basic info, update time and status from Base and
 * adds a forecast list, an hourly list, a city snapshot and a station list. It carries the same
 * four fields that AirForecast, AirHourly and AirNow hold separately, with the same element types.
 */
package interfaces.heweather.com.interfacesmodule.bean.air;

import interfaces.heweather.com.interfacesmodule.bean.Base;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.air.hourly.AirHourlyBase;
import interfaces.heweather.com.interfacesmodule.bean.air.now.AirNowCity;
import interfaces.heweather.com.interfacesmodule.bean.air.now.AirNowStation;

import java.util.List;

//空气数据
public class Air extends Base {
    /**预报*/
    private List<AirForecastBase> air_forecast;
    /**逐小时*/
    private List<AirHourlyBase> air_hourly;
    /**实况*/
    private AirNowCity air_now_city;
    /** 列表 */
    private List<AirNowStation> air_now_station;

    public List<AirForecastBase> getAir_forecast() {
        return air_forecast;
    }

    public List<AirHourlyBase> getAir_hourly() {
        return air_hourly;
    }

    public AirNowCity getAir_now_city() {
        return air_now_city;
    }

    public List<AirNowStation> getAir_now_station() {
        return air_now_station;
    }

    /**
     * List setters keep the caller's list reference and getters return it as is, so later changes
     * to that list show through this object.
     */
    public void setAir_forecast(List<AirForecastBase> air_forecast) {
        this.air_forecast = air_forecast;
    }

    public void setAir_hourly(List<AirHourlyBase> air_hourly) {
        this.air_hourly = air_hourly;
    }

    public void setAir_now_city(AirNowCity air_now_city) {
        this.air_now_city = air_now_city;
    }

    public void setAir_now_station(List<AirNowStation> air_now_station) {
        this.air_now_station = air_now_station;
    }
}
