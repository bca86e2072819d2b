/*
 * Current air response made of Base's shared fields plus one AirNowCity snapshot and a list of
 * AirNowStation entries. The two are set independently, so either may be null while the other
 * holds data.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.now;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

//空气实况
public class AirNow extends Base {
    /**实况*/
    private AirNowCity air_now_city;
    /** 列表 */
    private List<AirNowStation> air_now_station;

    public AirNowCity getAir_now_city() {
        return air_now_city;
    }

    public List<AirNowStation> getAir_now_station() {
        return air_now_station;
    }

    public void setAir_now_city(AirNowCity air_now_city) {
        this.air_now_city = air_now_city;
    }

    public void setAir_now_station(List<AirNowStation> air_now_station) {
        this.air_now_station = air_now_station;
    }
}
