/*
 * Carries a status string and a list of Basic entries, so one result may hold many Basic values;
 * the list is null until set and is returned without copying.
 */
package interfaces.heweather.com.interfacesmodule.bean.search;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;

import java.util.List;

public class Search {
    private List<Basic> basic;
    private String status;

    public List<Basic> getBasic() {
        return basic;
    }

    public String getStatus() {
        return status;
    }

    public void setBasic(List<Basic> basic) {
        this.basic = basic;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
