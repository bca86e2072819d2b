/*
 * Base subclass holding only a list of LifestyleBase, matching the lifestyle list inside Weather;
 * the list is null until set.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

public class Lifestyle extends Base {
    private List<LifestyleBase> lifestyle;

    public List<LifestyleBase> getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(List<LifestyleBase> lifestyle) {
        this.lifestyle = lifestyle;
    }
}
