/*
 * Maps response status strings to constants, each of which carries its code and a readable text.
 * `toEnum` scans the constants in declaration order, compares codes without regard to case, and
 * falls back to `UNKNOWN_CODE` when nothing matches.
 */
package interfaces.heweather.com.interfacesmodule.bean;

/**
 * 接口状态码：每条返回数据的 status 与 OK 的 code 比较（忽略大小写）
 */
public enum Code {
    /** 数据正常 */
    OK("ok", "数据正常"),
    /** 返回了未定义的状态 */
    UNKNOWN_CODE("unknown code", "未知的状态码"),
    /** SDK 内部未知错误 */
    SDK_UNKNOWN_ERROR("sdk unknown error", "SDK 未知错误");

    /**
     * Both values are final and set once by the constructor.
     */
    private final String code;
    private final String txt;

    Code(String code, String txt) {
        this.code = code;
        this.txt = txt;
    }

    public String getCode() {
        return code;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * 按 code 查找（忽略大小写），找不到时为 UNKNOWN_CODE
     */
    public static Code toEnum(String code) {
        // `equalsIgnoreCase` returns false for a null argument, so a null status maps to
        // `UNKNOWN_CODE`; "OK" and "Ok" both map to `OK`.
        for (Code item : values()) {
            if (item.code.equalsIgnoreCase(code)) {
                return item;
            }
        }
        return UNKNOWN_CODE;
    }
}
