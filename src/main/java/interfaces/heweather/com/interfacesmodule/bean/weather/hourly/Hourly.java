/*
 * Base subclass holding only a list of HourlyBase, the element type that Weather's hourly list
 * also uses; the list is null until set.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.hourly;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

public class Hourly extends Base {
    private List<HourlyBase> hourly;

    public List<HourlyBase> getHourly() {
        return hourly;
    }

    public void setHourly(List<HourlyBase> hourly) {
        this.hourly = hourly;
    }
}
