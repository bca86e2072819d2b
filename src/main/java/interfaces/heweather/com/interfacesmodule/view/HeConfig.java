package interfaces.heweather.com.interfacesmodule.view;

/**
 * 用户认证信息：用户 ID（public id）与私钥（key），请求签名时读取
 */
public class HeConfig {

    /**
     * Both stay null until init, and a later init replaces them for all following requests.
     */
    private static String userId;
    private static String key;

    /**
     * 初始化，在发出任何请求之前调用
     *
     * @param userId 用户 ID
     * @param key    私钥
     */
    public static void init(String userId, String key) {
        HeConfig.userId = userId;
        HeConfig.key = key;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getKey() {
        return key;
    }
}
