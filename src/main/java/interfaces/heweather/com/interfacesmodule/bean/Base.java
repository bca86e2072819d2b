/*
 * Shared holder for the basic info, update time and request status that Air, AirForecast,
 * AirHourly, AirNow and Alarm inherit. Each field starts null, and each setter stores the given
 * value without any checks.
 */
package interfaces.heweather.com.interfacesmodule.bean;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

public class Base {
    /**基础信息和更新时间*/
    private Basic basic;
    private Update update;
    /**请求状态*/
    private String status;


    public Basic getBasic() {
        return basic;
    }

    public String getStatus() {
        return status;
    }

    public Update getUpdate() {
        return update;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
