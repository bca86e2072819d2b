/*
 * Mutable bean for one band alarm or sedentary reminder, built empty and filled through setters;
 * Serializable so it can pass through Java serialization.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

/**
 * 闹钟 / 久坐提醒 of the band (week is a bit mask, bit 7 = enabled)
 */
public class AlarmModel implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private int alarmId;
    private int hour;
    private int minute;
    /**
     * Bit 7 is the value 128, so test enabled with (week & 0x80) != 0; a mask holding only that
     * bit reads 128.
     */
    private int week;
    private boolean isCheck;
    /**
     * Starts as an empty string, so getDay returns null only after setDay(null).
     */
    private String day = "";
    /**
     * The start and end fields form a time window set apart from hour and minute.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public AlarmModel() {

    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getWeek() {
        return week;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getDay() {
        return day;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }


}
