/*
 * Holds two time values as raw Strings with plain accessors; neither is parsed, so comparing them
 * requires the caller to parse them.
 */
package interfaces.heweather.com.interfacesmodule.bean.basic;

/**
 * 接口更新时间，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class Update {
    private String loc;
    private String utc;

    public String getLoc() {
        return loc;
    }

    public String getUtc() {
        return utc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }
}
