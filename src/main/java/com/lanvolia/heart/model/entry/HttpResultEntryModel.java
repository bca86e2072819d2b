/*
 * Holds the parsed version-check reply; every field starts as null until its setter runs, and
 * code, version and path can be read back while serial has only a setter.
 */
package com.lanvolia.heart.model.entry;


/**
 * Reply of the firmware / version check: {"code","version","serial","path"}
 */
public class HttpResultEntryModel {
    /**
     * Boxed, so a reply that never set it leaves null, and unboxing that null throws.
     */
    private Integer code;
    private String version;
    private String serial;
    private String path;

    public HttpResultEntryModel() {

    }

    public Integer getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
