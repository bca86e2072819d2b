/*
 * Holds current conditions as six raw Strings: a condition code and its text, tmp, hum, wind_dir
 * and wind_sc. Each getter returns what its setter stored, or null if the setter never ran.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

/**
 * 实况天气，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class NowBase {
    /**
     * Code and text are separate fields set independently, so nothing here keeps them consistent.
     */
    private String cond_code;
    private String cond_txt;
    /**
     * Text, not a number, so parse it before any arithmetic.
     */
    private String tmp;
    private String hum;
    private String wind_dir;
    private String wind_sc;

    public String getCond_code() {
        return cond_code;
    }

    public String getCond_txt() {
        return cond_txt;
    }

    public String getTmp() {
        return tmp;
    }

    public String getHum() {
        return hum;
    }

    public String getWind_dir() {
        return wind_dir;
    }

    public String getWind_sc() {
        return wind_sc;
    }

    public void setCond_code(String cond_code) {
        this.cond_code = cond_code;
    }

    public void setCond_txt(String cond_txt) {
        this.cond_txt = cond_txt;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public void setWind_dir(String wind_dir) {
        this.wind_dir = wind_dir;
    }

    public void setWind_sc(String wind_sc) {
        this.wind_sc = wind_sc;
    }
}
