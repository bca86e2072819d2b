/*
 * Holds the basic description of one location as eight raw String fields, each written only by its
 * setter and read back unchanged by its getter; a field that was never set is null.
 */
package interfaces.heweather.com.interfacesmodule.bean.basic;

/**
 * 城市基础信息，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class Basic {
    /**
     * The all-areas warning holder carries a field with this same name and type.
     */
    private String cid;
    private String location;
    private String parent_city;
    private String admin_area;
    private String cnty;
    /**
     * Coordinates are Strings, not numbers, so a caller that needs arithmetic must parse them and
     * handle null or malformed text itself.
     */
    private String lat;
    private String lon;
    private String tz;

    public String getCid() {
        return cid;
    }

    public String getLocation() {
        return location;
    }

    public String getParent_city() {
        return parent_city;
    }

    public String getAdmin_area() {
        return admin_area;
    }

    public String getCnty() {
        return cnty;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTz() {
        return tz;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setParent_city(String parent_city) {
        this.parent_city = parent_city;
    }

    public void setAdmin_area(String admin_area) {
        this.admin_area = admin_area;
    }

    public void setCnty(String cnty) {
        this.cnty = cnty;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
}
