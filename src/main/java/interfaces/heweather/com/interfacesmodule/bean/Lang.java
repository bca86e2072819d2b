/*
 * Lists supported languages with the code sent in requests. English, with code "en", is the only
 * entry.
 */
package interfaces.heweather.com.interfacesmodule.bean;

/**
 * 多语言：code 作为请求参数 lang 发送
 */
public enum Lang {
    /** 英文 */
    ENGLISH("en");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
