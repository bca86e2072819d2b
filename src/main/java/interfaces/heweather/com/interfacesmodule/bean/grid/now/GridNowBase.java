/*
 * Holds a grid point's current condition code, its text and the temperature as three raw Strings;
 * a field that was never set reads back as null.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.now;

/**
 * 格点实况天气，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class GridNowBase {
    private String cond_code;
    private String cond_txt;
    private String tmp;

    public String getCond_code() {
        return cond_code;
    }

    public String getCond_txt() {
        return cond_txt;
    }

    public String getTmp() {
        return tmp;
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
}
