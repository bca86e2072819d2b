/*
 * Flat holder of seven string fields (status, info, infocode, province, city, adcode and
 * rectangle), each read and written only through its own getter and setter.
 */
package interfaces.heweather.com.interfacesmodule.bean;

/**
 * Unlike the weather beans it does not extend Base, so it has no Basic or Update. Every field
 * stays null until its setter runs, and the setters accept any string, including null or empty,
 * without checking or parsing it.
 */
public class GDBean {

    private String status;
    private String info;
    private String infocode;
    private String province;
    private String city;
    private String adcode;
    private String rectangle;

    public String getAdcode() {
        return adcode;
    }

    public String getCity() {
        return city;
    }

    public String getInfo() {
        return info;
    }

    public String getInfocode() {
        return infocode;
    }

    public String getProvince() {
        return province;
    }

    public String getRectangle() {
        return rectangle;
    }

    public String getStatus() {
        return status;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
