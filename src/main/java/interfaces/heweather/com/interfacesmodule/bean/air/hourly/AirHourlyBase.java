/*
 * Plain bean for one hour of air-quality forecast. It holds the time, AQI, quality and main
 * pollutant as unparsed strings, and each stays null until its setter runs.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.hourly;

/**
 * 空气质量逐小时预报，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class AirHourlyBase {
    /**
     * All four values are raw text, so callers must parse the time and the AQI themselves.
     */
    private String time;
    private String aqi;
    private String qlty;
    private String main;

    public String getTime() {
        return time;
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

    public void setTime(String time) {
        this.time = time;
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
