/*
 * Holds one past hour's time, condition code and temperature as raw Strings with plain accessors;
 * nothing is parsed, so callers convert and null-check these values themselves.
 */
package interfaces.heweather.com.interfacesmodule.bean.historical;

/**
 * 历史逐小时天气，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class HistoricalHourly {
    private String time;
    private String cond_code;
    private String tmp;

    public String getTime() {
        return time;
    }

    public String getCond_code() {
        return cond_code;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCond_code(String cond_code) {
        this.cond_code = cond_code;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }
}
