/*
 * Stores one drink reminder for a user and device as a row of tb_v3_drink_data: an int enable
 * flag, a year, month, day, hour and minute, a remark and the push content text. It only holds
 * values; nothing here schedules or sends the reminder.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 喝水提醒
 */
@Table(name = "tb_v3_drink_data")
public class TbV3DrinkModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id stays 0 until setId; the constructor does not take it.
     */
    @Id(column = "id")
    private int id;
    private String uid = "";
    private String bluetoothDeviceId = "";
    /**
     * enable is an int here, unlike the String enable of TbV3BraceletDeviceModel.
     */
    private int enable;
    private int year;
    private int month;
    private int day;
    /**
     * hour and minute are stored without range checks, so values such as 24 or 60 are kept as
     * given.
     */
    private int hour;
    private int minute;
    private String remark = "";
    private String pushContent = "";

    public TbV3DrinkModel() {

    }

    /**
     * Takes uid before bluetoothDeviceId, the opposite of the other health models' constructors;
     * both are Strings, so swapping them compiles without error.
     */
    public TbV3DrinkModel(String uid, String bluetoothDeviceId, int enable, int year, int month, int day, int hour, int minute, String remark, String pushContent) {
        this.uid = uid;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.enable = enable;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.remark = remark;
        this.pushContent = pushContent;
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public int getEnable() {
        return enable;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getRemark() {
        return remark;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }


}
