/*
 * Holds one entry of the all-areas warning listing as raw Strings: the five fields of the
 * single-area warning holder plus cid and location, each read back unchanged and null until set.
 */
package interfaces.heweather.com.interfacesmodule.bean.alarm;

/**
 * 全部地区的灾害预警，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class AlarmAllBase {
    /**
     * cid and location exist here but not in the single-area holder, and the two classes are
     * unrelated types, so neither can stand in for the other.
     */
    private String cid;
    private String location;
    private String title;
    private String stat;
    private String level;
    private String type;
    private String txt;

    public String getCid() {
        return cid;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getStat() {
        return stat;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getTxt() {
        return txt;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
