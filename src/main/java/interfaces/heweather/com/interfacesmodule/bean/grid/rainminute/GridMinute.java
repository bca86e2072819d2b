/*
 * Holds one grid result as a mutable bean: a GridBasic, a GridMinuteForecast, a list of
 * GridMinutePcpn5m entries, a GridMinutePcpnType, a status string and an Update. Every field
 * starts null and changes only through its setter. Each getter returns the stored reference
 * without copying, so edits to the returned list show up in this object.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.rainminute;

import interfaces.heweather.com.interfacesmodule.bean.basic.GridBasic;
import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

import java.util.List;

public class GridMinute {
    private GridBasic basic;
    private GridMinuteForecast grid_minute_forecast;
    /**
     * The getter and setter hand this list reference through unchanged; null stays null, and there
     * is no empty-list default.
     */
    private List<GridMinutePcpn5m> pcpn_5m;
    private GridMinutePcpnType pcpn_type;
    private String status;
    private Update update;

    public GridBasic getBasic() {
        return basic;
    }

    public GridMinuteForecast getGrid_minute_forecast() {
        return grid_minute_forecast;
    }

    public List<GridMinutePcpn5m> getPcpn_5m() {
        return pcpn_5m;
    }

    public GridMinutePcpnType getPcpn_type() {
        return pcpn_type;
    }

    public String getStatus() {
        return status;
    }

    public Update getUpdate() {
        return update;
    }

    public void setBasic(GridBasic basic) {
        this.basic = basic;
    }

    public void setGrid_minute_forecast(GridMinuteForecast grid_minute_forecast) {
        this.grid_minute_forecast = grid_minute_forecast;
    }

    public void setPcpn_5m(List<GridMinutePcpn5m> pcpn_5m) {
        this.pcpn_5m = pcpn_5m;
    }

    public void setPcpn_type(GridMinutePcpnType pcpn_type) {
        this.pcpn_type = pcpn_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
