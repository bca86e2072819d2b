/*
 * Holds one minute record from the band as a row of tb_v3_min_health_data. Besides the device id
 * and uid, it has a time split into year, month, day, hour, min and second plus a long date and
 * minOfDay. It also carries ctrl, seq, a cmd string and pre_min, the activity values data_type,
 * sport_type, state_type, steps, calorie and distance, the same heart values as the daily model,
 * and a double fatigue. The class stores values only; it derives none of them and checks no
 * ranges.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 分钟健康数据 (one minute record of the band)
 */
@Table(name = "tb_v3_min_health_data")
public class TbV3MinHealthModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id stays 0 until setId; the constructor does not accept it.
     */
    @Id(column = "id")
    private int id;
    private String bluetoothDeviceId = "";
    private String uid = "";
    private int ctrl;
    private int seq;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int data_type;
    private int sport_type;
    /**
     * calorie and distance are floats separated only by the int steps in the constructor, so
     * swapping calorie and distance compiles without warning.
     */
    private float calorie;
    private int steps;
    private float distance;
    private int state_type;
    /**
     * reserve is a required positional constructor argument between state_type and min_bpm.
     */
    private int reserve;
    /**
     * Declared min, max, avg, and taken by the constructor in that order, the reverse of the avg,
     * max, min constructor order in TbV3DailyHealthModel; copying between the two by position
     * mixes them up.
     */
    private int min_bpm;
    private int max_bpm;
    private int avg_bpm;
    private int level;
    private int sdnn;
    private int lf;
    private int hf;
    private int lf_hf;
    private int bpm_hr;
    private int sbp;
    private int dbp;
    private int bpm;
    private String cmd = "";
    /**
     * date is kept apart from year through second and from minOfDay; setting one does not update
     * the others, so they can disagree.
     */
    private long date;
    private int second;
    /**
     * fatigue is the only double in the model; the other fractional values, calorie and distance,
     * are floats.
     */
    private double fatigue;
    private int pre_min;
    /**
     * minOfDay is not a constructor argument, so objects built with the 33-argument constructor
     * hold 0 here until setMinOfDay is called, unlike TbV3GNSSModel.
     */
    private int minOfDay;

    public TbV3MinHealthModel() {

    }

    /**
     * All 33 arguments are positional, so their order must match this signature exactly. The long
     * runs of ints, ctrl to sport_type and then state_type to bpm, mean a misplaced argument still
     * compiles. date is the only long and comes after cmd, near the end.
     */
    public TbV3MinHealthModel(String bluetoothDeviceId, String uid, int ctrl, int seq, int year, int month, int day, int hour, int min, int data_type, int sport_type, float calorie, int steps, float distance, int state_type, int reserve, int min_bpm, int max_bpm, int avg_bpm, int level, int sdnn, int lf, int hf, int lf_hf, int bpm_hr, int sbp, int dbp, int bpm, String cmd, long date, int second, double fatigue, int pre_min) {
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.ctrl = ctrl;
        this.seq = seq;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.data_type = data_type;
        this.sport_type = sport_type;
        this.calorie = calorie;
        this.steps = steps;
        this.distance = distance;
        this.state_type = state_type;
        this.reserve = reserve;
        this.min_bpm = min_bpm;
        this.max_bpm = max_bpm;
        this.avg_bpm = avg_bpm;
        this.level = level;
        this.sdnn = sdnn;
        this.lf = lf;
        this.hf = hf;
        this.lf_hf = lf_hf;
        this.bpm_hr = bpm_hr;
        this.sbp = sbp;
        this.dbp = dbp;
        this.bpm = bpm;
        this.cmd = cmd;
        this.date = date;
        this.second = second;
        this.fatigue = fatigue;
        this.pre_min = pre_min;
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

    public int getCtrl() {
        return ctrl;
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

    public int getData_type() {
        return data_type;
    }

    public int getSport_type() {
        return sport_type;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public int getState_type() {
        return state_type;
    }

    public int getReserve() {
        return reserve;
    }

    public int getMin_bpm() {
        return min_bpm;
    }

    public int getMax_bpm() {
        return max_bpm;
    }

    public int getAvg_bpm() {
        return avg_bpm;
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

    public String getCmd() {
        return cmd;
    }

    public long getDate() {
        return date;
    }

    public int getSecond() {
        return second;
    }

    public double getFatigue() {
        return fatigue;
    }

    public int getPre_min() {
        return pre_min;
    }

    public int getMinOfDay() {
        return minOfDay;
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

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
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

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setState_type(int state_type) {
        this.state_type = state_type;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public void setMin_bpm(int min_bpm) {
        this.min_bpm = min_bpm;
    }

    public void setMax_bpm(int max_bpm) {
        this.max_bpm = max_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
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

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFatigue(double fatigue) {
        this.fatigue = fatigue;
    }

    public void setPre_min(int pre_min) {
        this.pre_min = pre_min;
    }

    /**
     * This setter is the only way to fill minOfDay, so call it after construction whenever the
     * field is needed.
     */
    public void setMinOfDay(int minOfDay) {
        this.minOfDay = minOfDay;
    }


}
