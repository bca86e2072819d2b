/*
 * Hourly air response made of Base's shared fields plus a list of AirHourlyBase entries; the
 * getter returns the stored list itself, or null if it was never set.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.hourly;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

//空气逐小时
public class AirHourly extends Base {
    /**逐小时*/
    private List<AirHourlyBase> air_hourly;

    public List<AirHourlyBase> getAir_hourly() {
        return air_hourly;
    }

    public void setAir_hourly(List<AirHourlyBase> air_hourly) {
        this.air_hourly = air_hourly;
    }
}
