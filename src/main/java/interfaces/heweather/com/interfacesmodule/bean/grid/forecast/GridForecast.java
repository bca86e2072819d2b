/*
 * Grid forecast response made of a GridBasic, an Update, a status string and a list of
 * GridForecastBase entries, each with a plain getter and setter.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.forecast;

import interfaces.heweather.com.interfacesmodule.bean.basic.GridBasic;
import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

import java.util.List;

/**网格预报*/
public class GridForecast{

    /** 基础信息 */
    private GridBasic basic;

    /** 更新时间 */
    private Update update;

    /** 数据状态 */
    private String status;
    /** 预报 */
    private List<GridForecastBase> grid_forecast;

    public GridBasic getBasic() {
        return basic;
    }

    public List<GridForecastBase> getGrid_forecast() {
        return grid_forecast;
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

    public void setGrid_forecast(List<GridForecastBase> grid_forecast) {
        this.grid_forecast = grid_forecast;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
