/*
 * Holds one minute of GNSS points for a device and user as a row of tb_v3_gnss_data, with year
 * through min, minOfDay, a long date, the seq, freq, num and ctrl ints, and the points as JSON
 * text. The class only stores these values; it never parses gnssDataList and never recomputes
 * minOfDay from hour and min.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * GNSS数据 (gnssDataList is the JSON [[lon,lat,?,alt],...] of one minute)
 */
@Table(name = "tb_v3_gnss_data")
public class TbV3GNSSModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is set only by setId and stays 0 after construction.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceId = "";
    private String uid = "";
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int seq;
    private int freq;
    private int num;
    private int ctrl;
    /**
     * minOfDay is a constructor argument here, unlike TbV3MinHealthModel, whose constructor leaves
     * its minOfDay at 0.
     */
    private int minOfDay;
    /**
     * date, the calendar ints and minOfDay are separate fields, so changing one through its setter
     * does not change the others.
     */
    private long date;
    /**
     * Kept as the raw string passed in; nothing here checks its JSON shape or the number of values
     * in each point.
     */
    private String gnssDataList = "";

    public TbV3GNSSModel() {

    }

    /**
     * All 14 arguments are positional, and ten consecutive ints run from year to minOfDay, so a
     * misplaced argument compiles and is stored silently.
     */
    public TbV3GNSSModel(String bluetoothDeviceId, String uid, int year, int month, int day, int hour, int min, int seq, int freq, int num, int ctrl, int minOfDay, long date, String gnssDataList) {
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.seq = seq;
        this.freq = freq;
        this.num = num;
        this.ctrl = ctrl;
        this.minOfDay = minOfDay;
        this.date = date;
        this.gnssDataList = gnssDataList;
    }

    public int getId() {
        return id;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public String getUid() {
        return uid;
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

    public int getMin() {
        return min;
    }

    public int getSeq() {
        return seq;
    }

    public int getFreq() {
        return freq;
    }

    public int getNum() {
        return num;
    }

    public int getCtrl() {
        return ctrl;
    }

    public int getMinOfDay() {
        return minOfDay;
    }

    public long getDate() {
        return date;
    }

    public String getGnssDataList() {
        return gnssDataList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setMin(int min) {
        this.min = min;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
    }

    public void setMinOfDay(int minOfDay) {
        this.minOfDay = minOfDay;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setGnssDataList(String gnssDataList) {
        this.gnssDataList = gnssDataList;
    }


}
