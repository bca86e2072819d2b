/*
 * Holds one block of ECG samples for a device and user as a row of tb_v3_ecg_data, with a seq
 * number, a time split into year through second, a long date and the samples as text. ecg_raw_data
 * stays a plain String that this class never parses, so whoever reads the samples must parse the
 * JSON.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 心电数据 (ecg_raw_data is a JSON int array)
 */
@Table(name = "tb_v3_ecg_data")
public class TbV3ECGModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id stays 0 until setId; the constructor does not set it.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceId = "";
    private String uid = "";
    /**
     * seq is the first int argument of the constructor, just ahead of year, so the two can be
     * swapped without a compile error.
     */
    private int seq;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;
    /**
     * date is stored independently of the year through second ints, and nothing keeps them in
     * step.
     */
    private long date;
    /**
     * Whatever text is passed is kept as is; the class does not check that it is a JSON array.
     */
    private String ecg_raw_data = "";

    public TbV3ECGModel() {

    }

    public TbV3ECGModel(String bluetoothDeviceId, String uid, int seq, int year, int month, int day, int hour, int min, int second, long date, String ecg_raw_data) {
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.seq = seq;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.second = second;
        this.date = date;
        this.ecg_raw_data = ecg_raw_data;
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

    public int getSeq() {
        return seq;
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

    public int getSecond() {
        return second;
    }

    public long getDate() {
        return date;
    }

    public String getEcg_raw_data() {
        return ecg_raw_data;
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

    public void setSeq(int seq) {
        this.seq = seq;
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

    public void setSecond(int second) {
        this.second = second;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setEcg_raw_data(String ecg_raw_data) {
        this.ecg_raw_data = ecg_raw_data;
    }


}
