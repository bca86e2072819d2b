/*
 * Holds one monitoring-station air reading as raw Strings: the same six fields as the city-level
 * holder plus a station field. Each getter returns what its setter last stored, or null if the
 * setter never ran.
 */
package interfaces.heweather.com.interfacesmodule.bean.air.now;

/**
 * 监测站实时空气质量，字段名与返回的 JSON 键一致，值为原始字符串
 */
public class AirNowStation {
    /**
     * This is the only field the city-level holder lacks. The two classes share no supertype, so
     * code that handles both cannot pass one where the other is expected.
     */
    private String air_sta;
    private String pub_time;
    private String aqi;
    private String qlty;
    private String main;
    private String pm25;
    private String pm10;

    public String getAir_sta() {
        return air_sta;
    }

    public String getPub_time() {
        return pub_time;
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

    public String getPm25() {
        return pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public void setAir_sta(String air_sta) {
        this.air_sta = air_sta;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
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

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }
}
