/*
 * Grid hourly response holding only a GridBasic, an Update and a status string, each null until
 * set.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.hourly;

import interfaces.heweather.com.interfacesmodule.bean.basic.GridBasic;
import interfaces.heweather.com.interfacesmodule.bean.basic.Update;

/**网格逐小时*/
public class GridHourly{

    /** 基础信息 */
    private GridBasic basic;

    /** 更新时间 */
    private Update update;

    /** 数据状态 */
    private String status;

    public GridBasic getBasic() {
        return basic;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
