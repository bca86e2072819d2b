/*
 * Holds one date and four further String values with plain getters and setters. None are parsed or
 * checked, so each getter returns exactly what its setter stored, or null if the setter never ran.
 */
package interfaces.heweather.com.interfacesmodule.bean.solar;

/**
 * 日出日落，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class SolarSunriseSunsetBase {
    /**
     * Stored as text; the class never converts it to a date type.
     */
    private String date;
    private String sr;
    private String ss;
    private String mr;
    private String ms;

    public String getDate() {
        return date;
    }

    public String getSr() {
        return sr;
    }

    public String getSs() {
        return ss;
    }

    public String getMr() {
        return mr;
    }

    public String getMs() {
        return ms;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }
}
