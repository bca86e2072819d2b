/*
 * Alert list response holding a status string, an Update and a list of AlarmAllBase entries.
 */
package interfaces.heweather.com.interfacesmodule.bean.alarm;

import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

import java.util.List;

//预警列表
public class AlarmAll {
    /** 请求状态 */
    private String status;
    /** 更新时间 */
    private Update update;
    /** 预警数据列表 */
    private List<AlarmAllBase> alarm_list;

    public List<AlarmAllBase> getAlarm_list() {
        return alarm_list;
    }

    public String getStatus() {
        return status;
    }

    public Update getUpdate() {
        return update;
    }

    public void setAlarm_list(List<AlarmAllBase> alarm_list) {
        this.alarm_list = alarm_list;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
