package interfaces.heweather.com.interfacesmodule.bean;

/**
 * 单位选择：code 作为请求参数 unit 发送
 */
public enum Unit {
    /** 公制 */
    METRIC("m"),
    /** 英制 */
    IMPERIAL("i");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    /**
     * Returns "m" or "i", which is the value sent, not the enum name.
     */
    public String getCode() {
        return code;
    }
}
