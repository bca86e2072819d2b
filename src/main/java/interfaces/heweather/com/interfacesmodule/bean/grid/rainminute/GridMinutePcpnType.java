/*
 * Wraps the single pcpn_type string that GridMinute holds; the value is stored and returned as is.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.rainminute;

public class GridMinutePcpnType {
    private String pcpn_type;

    public String getPcpn_type() {
        return pcpn_type;
    }

    public void setPcpn_type(String pcpn_type) {
        this.pcpn_type = pcpn_type;
    }
}
