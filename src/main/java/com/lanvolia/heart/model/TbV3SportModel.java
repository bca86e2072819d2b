/*
 * Holds one recorded sport session of a band as a mutable bean: owner, band, sport type, source,
 * calories burned, progress toward the goal, the calendar day, start and end times, a JSON detail
 * string, an upload marker and a long date. The full constructor copies every field except id in
 * parameter order; the no-arg one leaves strings empty and numbers zero. No accessor validates or
 * derives anything, so calorie, progress and detail_data are only as consistent as the caller
 * makes them.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 运动数据 (one sport session of the band; detail_data is the JSON {"count","activity","step","distance"})
 */
@Table(name = "tb_v3_sport_data")
public class TbV3SportModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the key column and is not a constructor parameter, so it stays 0 until setId or the
     * storage layer assigns it.
     */
    @Id(column = "id")
    private int id;
    private String uid = "";
    private int sport_type;
    private String bluetoothDeviceId = "";
    private String data_from = "";
    private double calorie;
    /**
     * No range check, and the bean does not fix whether this is a fraction or a percentage.
     */
    private double complete_progress;
    private int year;
    private int month;
    private int day;
    private int week;
    /**
     * Plain ints with no unit fixed here and no check that end_time follows start_time.
     */
    private int start_time;
    private int end_time;
    /**
     * Kept as raw text and never parsed here; it starts as the empty string, which is not valid
     * JSON, so a reader must handle that case before parsing the keys named in the class comment.
     */
    private String detail_data = "";
    /**
     * A String rather than a boolean, holding whatever callers store.
     */
    private String _uploaded = "";
    private String reserved = "";
    /**
     * Held apart from year, month and day and not kept in step with them.
     */
    private long date;

    public TbV3SportModel() {

    }

    /**
     * Arguments must follow the field order: calorie and complete_progress are adjacent doubles,
     * and year, month, day, week, start_time and end_time are adjacent ints, so a swap compiles
     * but stores wrong values.
     */
    public TbV3SportModel(String uid, int sport_type, String bluetoothDeviceId, String data_from, double calorie, double complete_progress, int year, int month, int day, int week, int start_time, int end_time, String detail_data, String _uploaded, String reserved, long date) {
        this.uid = uid;
        this.sport_type = sport_type;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.data_from = data_from;
        this.calorie = calorie;
        this.complete_progress = complete_progress;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.start_time = start_time;
        this.end_time = end_time;
        this.detail_data = detail_data;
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

    public int getSport_type() {
        return sport_type;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public String getData_from() {
        return data_from;
    }

    public double getCalorie() {
        return calorie;
    }

    public double getComplete_progress() {
        return complete_progress;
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

    public String getDetail_data() {
        return detail_data;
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

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setComplete_progress(double complete_progress) {
        this.complete_progress = complete_progress;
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

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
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
