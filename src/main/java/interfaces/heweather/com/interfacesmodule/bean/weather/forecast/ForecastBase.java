/*
 * Holds one day of a forecast as seven raw Strings: a date, a code-and-text pair for day, a
 * code-and-text pair for night, and two temperatures. Each getter returns what its setter stored,
 * and null before that.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.forecast;

/**
 * 逐日预报，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class ForecastBase {
    private String date;
    /**
     * The day code and day text have separate setters, so nothing keeps them consistent with each
     * other; the same holds for the night pair.
     */
    private String cond_code_d;
    private String cond_txt_d;
    private String cond_code_n;
    private String cond_txt_n;
    /**
     * Text, not numbers, so callers must parse these before comparing them.
     */
    private String tmp_max;
    private String tmp_min;

    public String getDate() {
        return date;
    }

    public String getCond_code_d() {
        return cond_code_d;
    }

    public String getCond_txt_d() {
        return cond_txt_d;
    }

    public String getCond_code_n() {
        return cond_code_n;
    }

    public String getCond_txt_n() {
        return cond_txt_n;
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

    public void setCond_code_d(String cond_code_d) {
        this.cond_code_d = cond_code_d;
    }

    public void setCond_txt_d(String cond_txt_d) {
        this.cond_txt_d = cond_txt_d;
    }

    public void setCond_code_n(String cond_code_n) {
        this.cond_code_n = cond_code_n;
    }

    public void setCond_txt_n(String cond_txt_n) {
        this.cond_txt_n = cond_txt_n;
    }

    public void setTmp_max(String tmp_max) {
        this.tmp_max = tmp_max;
    }

    public void setTmp_min(String tmp_min) {
        this.tmp_min = tmp_min;
    }
}
