/*
 * Holds one day's band totals as a row of tb_v3_daily_health_data, tied to a device id and a uid
 * and dated by separate year, month and day ints. It carries steps, a float distance and calorie,
 * avg, max and min bpm, the level, sdnn, lf, hf, lf_hf, bpm_hr, sbp, dbp and bpm values, and a
 * data_type code. Unlike the ECG, GNSS and minute models, it has no long date field, so the day
 * exists only as the three ints. Values are stored as given, with no validation.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 每日健康数据 (daily totals of the band)
 */
@Table(name = "tb_v3_daily_health_data")
public class TbV3DailyHealthModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is not a constructor argument and stays 0 until setId.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceId = "";
    private String uid = "";
    private int year;
    /**
     * year, month and day are not checked against each other, so an impossible date such as month
     * 13 is stored as given.
     */
    private int month;
    private int day;
    private int data_type;
    private int steps;
    private float distance;
    private float calorie;
    /**
     * Declared avg, max, min, and taken by the constructor in that order, the reverse of the min,
     * max, avg constructor order in TbV3MinHealthModel; copying between the two by position mixes
     * them up.
     */
    private int avg_bpm;
    private int max_bpm;
    private int min_bpm;
    private int level;
    private int sdnn;
    private int lf;
    private int hf;
    private int lf_hf;
    private int bpm_hr;
    private int sbp;
    private int dbp;
    private int bpm;

    public TbV3DailyHealthModel() {

    }

    /**
     * All 21 arguments are positional and most are adjacent ints, so swapping two of them still
     * compiles and silently stores the wrong value; distance and calorie are the only floats.
     */
    public TbV3DailyHealthModel(String bluetoothDeviceId, String uid, int year, int month, int day, int data_type, int steps, float distance, float calorie, int avg_bpm, int max_bpm, int min_bpm, int level, int sdnn, int lf, int hf, int lf_hf, int bpm_hr, int sbp, int dbp, int bpm) {
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.year = year;
        this.month = month;
        this.day = day;
        this.data_type = data_type;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.avg_bpm = avg_bpm;
        this.max_bpm = max_bpm;
        this.min_bpm = min_bpm;
        this.level = level;
        this.sdnn = sdnn;
        this.lf = lf;
        this.hf = hf;
        this.lf_hf = lf_hf;
        this.bpm_hr = bpm_hr;
        this.sbp = sbp;
        this.dbp = dbp;
        this.bpm = bpm;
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

    public int getData_type() {
        return data_type;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getAvg_bpm() {
        return avg_bpm;
    }

    public int getMax_bpm() {
        return max_bpm;
    }

    public int getMin_bpm() {
        return min_bpm;
    }

    public int getLevel() {
        return level;
    }

    public int getSdnn() {
        return sdnn;
    }

    public int getLf() {
        return lf;
    }

    public int getHf() {
        return hf;
    }

    public int getLf_hf() {
        return lf_hf;
    }

    public int getBpm_hr() {
        return bpm_hr;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public int getBpm() {
        return bpm;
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

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public void setMax_bpm(int max_bpm) {
        this.max_bpm = max_bpm;
    }

    public void setMin_bpm(int min_bpm) {
        this.min_bpm = min_bpm;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSdnn(int sdnn) {
        this.sdnn = sdnn;
    }

    public void setLf(int lf) {
        this.lf = lf;
    }

    public void setHf(int hf) {
        this.hf = hf;
    }

    public void setLf_hf(int lf_hf) {
        this.lf_hf = lf_hf;
    }

    public void setBpm_hr(int bpm_hr) {
        this.bpm_hr = bpm_hr;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }


}
