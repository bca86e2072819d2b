/*
 * Plain bean for one day of air-quality forecast. It holds the date, AQI, quality and main
 * pollutant as unparsed strings, and each stays null until its setter runs.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.forecast;

/**
 * 空气质量逐日预报，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class AirForecastBase {
    /**
     * All four values are raw text, so callers must parse numbers such as the AQI themselves.
     */
    private String date;
    private String aqi;
    private String qlty;
    private String main;

    public String getDate() {
        return date;
    }

    public String getAqi() {
        return aqi;
    }

    public String getQlty() {
        return qlty;
    }

    public String getMain() {
        return main;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setQlty(String qlty) {
        this.qlty = qlty;
    }

    public void setMain(String main) {
        this.main = main;
    }
}
