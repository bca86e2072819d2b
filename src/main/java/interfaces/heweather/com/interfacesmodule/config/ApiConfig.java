package interfaces.heweather.com.interfacesmodule.config;

/**
 * API地址配置信息
 */

public class ApiConfig {
    /** API的访问地址**/
    public static String baseUrl = "https://api.heweather.com/s6/";
    /** 城市搜索的访问地址**/
    public static String searchBaseUrl = "https://search.heweather.com/";


}
