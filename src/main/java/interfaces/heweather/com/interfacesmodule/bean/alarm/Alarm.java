/*
 * Alert response made of Base's basic info, update time and status plus a list of AlarmBase
 * entries, which is null until set.
 */
package interfaces.heweather.com.interfacesmodule.bean.alarm;

import interfaces.heweather.com.interfacesmodule.bean.Base;

import java.util.List;

//实时预警
public class Alarm extends Base {
    private List<AlarmBase> alarm;

    public List<AlarmBase> getAlarm() {
        return alarm;
    }

    public void setAlarm(List<AlarmBase> alarm) {
        this.alarm = alarm;
    }
}
