/*
 * Mutable pair of strings, pcpn and time, stored unparsed; each instance is one entry of the list
 * that GridMinute.getPcpn_5m returns.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.rainminute;

public class GridMinutePcpn5m {
    private String pcpn;
    private String time;

    public String getPcpn() {
        return pcpn;
    }

    public String getTime() {
        return time;
    }

    public void setPcpn(String pcpn) {
        this.pcpn = pcpn;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
