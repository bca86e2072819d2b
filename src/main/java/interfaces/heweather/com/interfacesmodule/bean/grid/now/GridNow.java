/*
 * Current grid weather response made of a GridBasic, an Update, a status string and one
 * GridNowBase snapshot, each with a plain getter and setter.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.now;

import interfaces.heweather.com.interfacesmodule.bean.basic.GridBasic;
import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

/**网格实况*/
public class GridNow{

    /** 基础信息 */
    private GridBasic basic;

    /** 更新时间 */
    private Update update;

    /** 数据状态 */
    private String status;
    /** 实况 */
    private GridNowBase grid_now;

    public GridBasic getBasic() {
        return basic;
    }

    public GridNowBase getGrid_now() {
        return grid_now;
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

    public void setGrid_now(GridNowBase grid_now) {
        this.grid_now = grid_now;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
