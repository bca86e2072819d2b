/*
 * Describes one band bound to a user as a row of tb_v3_device_data: its Bluetooth name, id, model
 * and version, the time it was added, the owning uid, an enable marker, an image path and an
 * original device name. All values are Strings except the int id. The class only stores values; it
 * neither validates them nor derives one from another.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 绑定的手环 (enable "1" = the band in use)
 */
@Table(name = "tb_v3_device_data")
public class TbV3BraceletDeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Neither constructor sets id, so a new object holds 0 here until setId is called.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceName = "";
    private String bluetoothDeviceId = "";
    private String bluetoothDeviceModel = "";
    private String bluetoothDeviceVersion = "";
    private String addTime = "";
    /**
     * uid is a String here while Session keeps uid as an int, so comparing the two needs a
     * conversion.
     */
    private String uid = "";
    /**
     * enable is a String, so compare it with equals rather than ==; TbV3DrinkModel stores its
     * enable flag as an int instead.
     */
    private String enable = "";
    private String path = "";
    /**
     * Set by neither constructor; it is filled only through setOriginalDeviceName.
     */
    private String originalDeviceName = "";

    public TbV3BraceletDeviceModel() {

    }

    /**
     * Leaves path and originalDeviceName at the empty string; the eight-argument constructor below
     * differs only by also setting path. The name comes before the id, and both are Strings, so
     * swapping them still compiles.
     */
    public TbV3BraceletDeviceModel(String bluetoothDeviceName, String bluetoothDeviceId, String bluetoothDeviceModel, String bluetoothDeviceVersion, String addTime, String uid, String enable) {
        this.bluetoothDeviceName = bluetoothDeviceName;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.bluetoothDeviceModel = bluetoothDeviceModel;
        this.bluetoothDeviceVersion = bluetoothDeviceVersion;
        this.addTime = addTime;
        this.uid = uid;
        this.enable = enable;
    }

    public TbV3BraceletDeviceModel(String bluetoothDeviceName, String bluetoothDeviceId, String bluetoothDeviceModel, String bluetoothDeviceVersion, String addTime, String uid, String enable, String path) {
        this.bluetoothDeviceName = bluetoothDeviceName;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.bluetoothDeviceModel = bluetoothDeviceModel;
        this.bluetoothDeviceVersion = bluetoothDeviceVersion;
        this.addTime = addTime;
        this.uid = uid;
        this.enable = enable;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public String getBluetoothDeviceModel() {
        return bluetoothDeviceModel;
    }

    public String getBluetoothDeviceVersion() {
        return bluetoothDeviceVersion;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUid() {
        return uid;
    }

    public String getEnable() {
        return enable;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalDeviceName() {
        return originalDeviceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setBluetoothDeviceModel(String bluetoothDeviceModel) {
        this.bluetoothDeviceModel = bluetoothDeviceModel;
    }

    public void setBluetoothDeviceVersion(String bluetoothDeviceVersion) {
        this.bluetoothDeviceVersion = bluetoothDeviceVersion;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOriginalDeviceName(String originalDeviceName) {
        this.originalDeviceName = originalDeviceName;
    }


}
