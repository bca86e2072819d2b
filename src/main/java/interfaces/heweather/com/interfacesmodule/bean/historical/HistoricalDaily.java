/*
 * Holds one past day's date and two temperatures as raw Strings. The getters return what the
 * setters stored, and nothing checks that the temperatures parse or that max is at least min.
 */
package interfaces.heweather.com.interfacesmodule.bean.historical;

/**
 * 历史逐日天气，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class HistoricalDaily {
    private String date;
    private String tmp_max;
    private String tmp_min;

    public String getDate() {
        return date;
    }

    public String getTmp_max() {
        return tmp_max;
    }

    public String getTmp_min() {
        return tmp_min;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTmp_max(String tmp_max) {
        this.tmp_max = tmp_max;
    }

    public void setTmp_min(String tmp_min) {
        this.tmp_min = tmp_min;
    }
}
