/*
 * Holds one index entry as three raw Strings (a type, a brf and a txt) with plain accessors and no
 * parsing or checks.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle;

/**
 * 生活指数，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class LifestyleBase {
    private String type;
    private String brf;
    private String txt;

    public String getType() {
        return type;
    }

    public String getBrf() {
        return brf;
    }

    public String getTxt() {
        return txt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBrf(String brf) {
        this.brf = brf;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
