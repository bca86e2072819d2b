/*
 * Groups a Basic with two separate lists, daily_weather of HistoricalDaily and hourly_weather of
 * HistoricalHourly, plus a status string. Nothing ties the two lists' lengths or order together.
 * Each getter returns the stored reference, so a caller that edits a returned list changes this
 * object. Unset fields stay null.
 */
package interfaces.heweather.com.interfacesmodule.bean.historical;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;

import java.util.List;

public class Historical {
    private Basic basic;
    private List<HistoricalDaily> daily_weather;
    private List<HistoricalHourly> hourly_weather;
    private String status;

    public Basic getBasic() {
        return basic;
    }

    public List<HistoricalDaily> getDaily_weather() {
        return daily_weather;
    }

    public List<HistoricalHourly> getHourly_weather() {
        return hourly_weather;
    }

    public String getStatus() {
        return status;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public void setDaily_weather(List<HistoricalDaily> daily_weather) {
        this.daily_weather = daily_weather;
    }

    public void setHourly_weather(List<HistoricalHourly> hourly_weather) {
        this.hourly_weather = hourly_weather;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
