/*
 * Records one ECG recording's index range for a device and user as a row of tb_v3_ecg_index_data,
 * together with the calendar day, a long date and an int type. It only stores values and computes
 * nothing from them.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 心电索引 (sequence range of one ECG recording)
 */
@Table(name = "tb_v3_ecg_index_data")
public class TbV3ECGIndexModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is not a constructor argument and remains 0 until setId.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceId = "";
    private String uid = "";
    private int year;
    private int month;
    private int day;
    /**
     * The class does not enforce start_index <= end_index; both ints are stored exactly as passed.
     */
    private int start_index;
    private int end_index;
    /**
     * date and the year, month and day ints are independent fields; setting one does not update
     * the others, so they can disagree.
     */
    private long date;
    private int type;

    public TbV3ECGIndexModel() {

    }

    /**
     * Arguments are positional: start_index and end_index sit between day and date among other
     * ints, so swapping them still compiles.
     */
    public TbV3ECGIndexModel(String bluetoothDeviceId, String uid, int year, int month, int day, int start_index, int end_index, long date, int type) {
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.year = year;
        this.month = month;
        this.day = day;
        this.start_index = start_index;
        this.end_index = end_index;
        this.date = date;
        this.type = type;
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

    public int getStart_index() {
        return start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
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

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }


}
