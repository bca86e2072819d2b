/*
 * Base subclass holding a single NowBase, the same type that Weather and ScenicWeather expose
 * through getNow.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

import interfaces.heweather.com.interfacesmodule.bean.Base;

public class Now extends Base {
    private NowBase now;

    public NowBase getNow() {
        return now;
    }

    public void setNow(NowBase now) {
        this.now = now;
    }
}
