/*
 * Holds one sleep segment of a band as a mutable bean: owner uid, band id, sleep type, activity,
 * source, the calendar day split into year, month, day and week, the start and end minute, and a
 * long date. The full constructor copies all fields except id in parameter order, so id stays 0
 * until setId or the storage layer fills it in. The no-arg constructor leaves every string empty
 * and every number zero. Getters and setters do no checks.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 睡眠数据 (start_time/end_time are minutes of the day)
 */
@Table(name = "tb_v3_sleep_date")
public class TbV3SleepModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the key column and the only field the full constructor does not take.
     */
    @Id(column = "id")
    private int id;
    private String uid = "";
    private int sleep_type;
    private String bluetoothDeviceId = "";
    private int activity;
    private String data_from = "";
    private int year;
    private int month;
    private int day;
    private int week;
    /**
     * Per the class comment these are minutes of the day, so 23:30 is stored as 23*60+30 = 1410
     * and 06:15 as 375; nothing checks the order, and a segment running past midnight would have
     * end_time below start_time.
     */
    private int start_time;
    private int end_time;
    /**
     * A String rather than a boolean, holding whatever callers store; it starts empty.
     */
    private String _uploaded = "";
    private String reserved = "";
    /**
     * date is held apart from year, month and day, and nothing here keeps them in step, so a
     * caller setting one must set the other.
     */
    private long date;

    public TbV3SleepModel() {

    }

    /**
     * Parameters follow the field order without id; start_time and end_time, like year, month, day
     * and week, are adjacent ints, so a swapped pair compiles and silently stores wrong values.
     */
    public TbV3SleepModel(String uid, int sleep_type, String bluetoothDeviceId, int activity, String data_from, int year, int month, int day, int week, int start_time, int end_time, String _uploaded, String reserved, long date) {
        this.uid = uid;
        this.sleep_type = sleep_type;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.activity = activity;
        this.data_from = data_from;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.start_time = start_time;
        this.end_time = end_time;
        this._uploaded = _uploaded;
        this.reserved = reserved;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getSleep_type() {
        return sleep_type;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public int getActivity() {
        return activity;
    }

    public String getData_from() {
        return data_from;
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

    public int getWeek() {
        return week;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String get_uploaded() {
        return _uploaded;
    }

    public String getReserved() {
        return reserved;
    }

    public long getDate() {
        return date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSleep_type(int sleep_type) {
        this.sleep_type = sleep_type;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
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

    public void setWeek(int week) {
        this.week = week;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void set_uploaded(String _uploaded) {
        this._uploaded = _uploaded;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setDate(long date) {
        this.date = date;
    }


}
