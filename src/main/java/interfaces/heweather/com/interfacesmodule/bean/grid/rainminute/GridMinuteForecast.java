/*
 * Mutable pair of strings, date and txt, kept exactly as set; nothing parses date, so any format
 * or null passes through.
 */
package interfaces.heweather.com.interfacesmodule.bean.grid.rainminute;

public class GridMinuteForecast {
    private String date;
    private String txt;

    public String getDate() {
        return date;
    }

    public String getTxt() {
        return txt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
