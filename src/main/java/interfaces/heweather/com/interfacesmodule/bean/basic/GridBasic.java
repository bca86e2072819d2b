/*
 * Holds the location and coordinates of a grid point as three raw Strings; unlike the full
 * location holder, it carries no id, area or zone fields.
 */
package interfaces.heweather.com.interfacesmodule.bean.basic;

/**
 * 格点基础信息，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class GridBasic {
    private String location;
    private String lat;
    private String lon;

    public String getLocation() {
        return location;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
