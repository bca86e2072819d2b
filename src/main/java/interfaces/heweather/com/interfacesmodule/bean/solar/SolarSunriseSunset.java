/*
 * Extends Base and adds only a list of SolarSunriseSunsetBase entries, null until set and returned
 * by reference; everything else comes from Base.
 */
package interfaces.heweather.com.interfacesmodule.bean.solar;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

public class SolarSunriseSunset extends Base {
    private List<SolarSunriseSunsetBase> sunrise_sunset;

    public List<SolarSunriseSunsetBase> getSunrise_sunset() {
        return sunrise_sunset;
    }

    public void setSunrise_sunset(List<SolarSunriseSunsetBase> sunrise_sunset) {
        this.sunrise_sunset = sunrise_sunset;
    }
}
