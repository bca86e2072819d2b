/*
 * Holds the goal and reminder settings for one sport type of one user and band as a mutable bean:
 * target count, duration and steps, a reminder switch and time, a weekday repeat mask, a default
 * marker, an overall calorie goal and seven per-day calorie goals. Only the no-arg constructor
 * exists, so every value is filled in through setters. Nothing ties goalCalorie to the seven daily
 * values or checks any range; each accessor just reads or writes its field.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 运动目标 (goal and reminder of one sport type; weekRepeat is a bit mask, bit 6 = Monday ... bit 0 = Sunday)
 */
@Table(name = "tb_v3_sport_group")
public class TbV3SportGroupModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the key column; with no full constructor it must be set like every other field.
     */
    @Id(column = "id")
    private int id;
    private String uid = "";
    private String bluetoothDeviceId = "";
    private int sportType;
    private int count;
    private int duration;
    private int sportSteps;
    /**
     * An int rather than a boolean, so any value can be stored; its meaning is left to callers.
     */
    private int clockSwitch;
    private int clockTime;
    /**
     * With the bit order in the class comment, Monday alone is 1<<6 = 64, Sunday alone is 1,
     * Monday to Friday is 64+32+16+8+4 = 124 and every day is 127; a day with index i (Monday = 0)
     * repeats when (weekRepeat >> (6 - i)) & 1 is 1.
     */
    private int weekRepeat;
    private int defaultSport;
    /**
     * Stored on its own and not computed from the per-day goals below.
     */
    private double goalCalorie;
    /**
     * The seven per-day goals run Monday to Sunday, the same order as the weekRepeat bits from
     * high to low; each starts at 0.0.
     */
    private double monGoalCal;
    private double tueGoalCal;
    private double wedGoalCal;
    private double thurGoalCal;
    private double friGoalCal;
    private double satGoalCal;
    private double sunGoalCal;

    public TbV3SportGroupModel() {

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

    public int getSportType() {
        return sportType;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    public int getSportSteps() {
        return sportSteps;
    }

    public int getClockSwitch() {
        return clockSwitch;
    }

    public int getClockTime() {
        return clockTime;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }

    public int getDefaultSport() {
        return defaultSport;
    }

    public double getGoalCalorie() {
        return goalCalorie;
    }

    public double getMonGoalCal() {
        return monGoalCal;
    }

    public double getTueGoalCal() {
        return tueGoalCal;
    }

    public double getWedGoalCal() {
        return wedGoalCal;
    }

    public double getThurGoalCal() {
        return thurGoalCal;
    }

    public double getFriGoalCal() {
        return friGoalCal;
    }

    public double getSatGoalCal() {
        return satGoalCal;
    }

    public double getSunGoalCal() {
        return sunGoalCal;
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

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSportSteps(int sportSteps) {
        this.sportSteps = sportSteps;
    }

    public void setClockSwitch(int clockSwitch) {
        this.clockSwitch = clockSwitch;
    }

    public void setClockTime(int clockTime) {
        this.clockTime = clockTime;
    }

    /**
     * No mask check: values above 127 or below 0 are stored as given.
     */
    public void setWeekRepeat(int weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    public void setDefaultSport(int defaultSport) {
        this.defaultSport = defaultSport;
    }

    public void setGoalCalorie(double goalCalorie) {
        this.goalCalorie = goalCalorie;
    }

    public void setMonGoalCal(double monGoalCal) {
        this.monGoalCal = monGoalCal;
    }

    public void setTueGoalCal(double tueGoalCal) {
        this.tueGoalCal = tueGoalCal;
    }

    public void setWedGoalCal(double wedGoalCal) {
        this.wedGoalCal = wedGoalCal;
    }

    public void setThurGoalCal(double thurGoalCal) {
        this.thurGoalCal = thurGoalCal;
    }

    public void setFriGoalCal(double friGoalCal) {
        this.friGoalCal = friGoalCal;
    }

    public void setSatGoalCal(double satGoalCal) {
        this.satGoalCal = satGoalCal;
    }

    public void setSunGoalCal(double sunGoalCal) {
        this.sunGoalCal = sunGoalCal;
    }


}
