/*
 * Holds the signed-in user's profile fields, the bound band's id, name, image path and firmware
 * details, and the step and sleep targets as one serializable object. Every String field starts as
 * the empty string and every number as zero. Values change only through the setters or the
 * seven-argument constructor. No method derives one field from another; each getter returns
 * exactly what was last stored.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

/**
 * 当前登录的用户和绑定的手环. Kept in the preferences under "PARAM_SESSION" (Java serialization),
 * so the class stays Serializable with a fixed serialVersionUID.
 */
public class Session implements Serializable {
    /**
     * Stored sessions deserialize only while this value matches; renaming a field or changing its
     * type makes old stored data lose that value or fail to load.
     */
    private static final long serialVersionUID = 1L;

    private boolean update;
    private int uid;
    /**
     * These initializers run only when the class is constructed, not when a stored session is
     * deserialized, so a field added after a session was saved reads back as null or zero rather
     * than the empty string.
     */
    private String nick_name = "";
    private String sex = "";
    private String birth = "";
    private String age = "";
    private String height = "";
    private String weight = "";
    private String englishHeight = "";
    private String englishWeight = "";
    private String bluetoothDeviceId = "";
    private String bluetoothDeviceName = "";
    private String deviceImagePath = "";
    private String cityId = "";
    private String city = "";
    private String firmware = "";
    private String firmwareFileName = "";
    private String url = "";
    /**
     * The targets are plain ints defaulting to 0; nothing here bounds them, so negative values are
     * kept as given.
     */
    private int targetSteps;
    private int targetSleep;
    private boolean runBind;

    public Session() {

    }

    /**
     * Sets only update, uid, nick_name, sex, birth, height and weight; every other field keeps its
     * empty-string or zero default.
     */
    public Session(boolean update, int uid, String nick_name, String sex, String birth, String height, String weight) {
        this.update = update;
        this.uid = uid;
        this.nick_name = nick_name;
        this.sex = sex;
        this.birth = birth;
        this.height = height;
        this.weight = weight;
    }

    public int getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getEnglishHeight() {
        return englishHeight;
    }

    public String getEnglishWeight() {
        return englishWeight;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public String getDeviceImagePath() {
        return deviceImagePath;
    }

    public String getCityId() {
        return cityId;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getFirmwareFileName() {
        return firmwareFileName;
    }

    public String getUrl() {
        return url;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public int getTargetSleep() {
        return targetSleep;
    }

    public boolean isRunBind() {
        return runBind;
    }

    /**
     * Setters store the passed value as is, so passing null replaces the empty-string default and
     * the matching getter then returns null.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setEnglishHeight(String englishHeight) {
        this.englishHeight = englishHeight;
    }

    public void setEnglishWeight(String englishWeight) {
        this.englishWeight = englishWeight;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public void setDeviceImagePath(String deviceImagePath) {
        this.deviceImagePath = deviceImagePath;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setFirmwareFileName(String firmwareFileName) {
        this.firmwareFileName = firmwareFileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public void setTargetSleep(int targetSleep) {
        this.targetSleep = targetSleep;
    }

    public void setRunBind(boolean runBind) {
        this.runBind = runBind;
    }


}
