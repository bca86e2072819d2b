/*
 * Mutable holder for storage figures. Total, remaining and used sizes are each kept twice, as a
 * long and as display text, plus a remaining-share string. Setters store values exactly as given,
 * and nothing keeps the fields consistent with each other.
 */
package org.belveto.framework.model.controlMode.imp;

/**
 * 存储空间信息：总量、剩余、已用（字节数与格式化文字）和剩余比例。
 */
public class StorageMdl {

    /**
     * Numeric fields start at 0 and text fields at null until their setters run.
     */
    private long allStorageData;
    private String allStorageStr;
    private long remainStorageData;
    private String remainStorageStr;
    private long usedStorageData;
    private String usedStorageStr;
    /**
     * Holds text rather than a number, so any formatting is up to whoever sets it.
     */
    private String persent;

    public long getAllStorageData() {
        return allStorageData;
    }

    public void setAllStorageData(long allStorageData) {
        this.allStorageData = allStorageData;
    }

    public String getAllStorageStr() {
        return allStorageStr;
    }

    public void setAllStorageStr(String allStorageStr) {
        this.allStorageStr = allStorageStr;
    }

    public long getRemainStorageData() {
        return remainStorageData;
    }

    public void setRemainStorageData(long remainStorageData) {
        this.remainStorageData = remainStorageData;
    }

    public String getRemainStorageStr() {
        return remainStorageStr;
    }

    public void setRemainStorageStr(String remainStorageStr) {
        this.remainStorageStr = remainStorageStr;
    }

    public long getUsedStorageData() {
        return usedStorageData;
    }

    public void setUsedStorageData(long usedStorageData) {
        this.usedStorageData = usedStorageData;
    }

    public String getUsedStorageStr() {
        return usedStorageStr;
    }

    public void setUsedStorageStr(String usedStorageStr) {
        this.usedStorageStr = usedStorageStr;
    }

    public String getPersent() {
        return persent;
    }

    public void setPersent(String persent) {
        this.persent = persent;
    }
}
