/*
 * Holds one day's total for one sport type of a user and band as a mutable bean: total and sport
 * steps, calories and distance, activity and sleep time, a count, start and end times and goal
 * progress, with the day kept both as year, month, day and week and as a long date. Only the
 * no-arg constructor exists, so every value is filled in by setters, none of which validates or
 * computes anything. The total calorie figure is the one field whose accessor names differ from
 * the field name.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 运动汇总数据 (one day total per sport type; sportType 1 = the daily summary).
 * The total calories live in the column "calorie" (read back under that name by SportDataManager).
 */
@Table(name = "tb_v3_sport_total_data")
public class TbV3SportTotalModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the key column.
     */
    @Id(column = "id")
    private int id;
    private String uid = "";
    private String bluetoothDeviceId = "";
    private int year;
    private int month;
    private int day;
    private int week;
    private long date;
    /**
     * Tells the daily summary row (1, per the class comment) apart from per-sport rows; this class
     * does not enforce one row per day and type.
     */
    private int sportType;
    /**
     * A double even though steps are counted; a reader needing a whole number must round or cast
     * it.
     */
    private double totalSteps;
    /**
     * The field is named calorie while its accessors are getTotalCalories and setTotalCalories, so
     * anything working from field names sees calorie and code using accessors sees TotalCalories;
     * renaming either side needs both kept in mind.
     */
    private double calorie;
    private double sportSteps;
    private double sportCalories;
    private double sportDistances;
    /**
     * activity_time and sleepTime are ints with no unit fixed here.
     */
    private int activity_time;
    private int sleepTime;
    private int count;
    private int start_time;
    private int end_time;
    /**
     * No range check on the progress value.
     */
    private double complete_progress;

    public TbV3SportTotalModel() {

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

    public long getDate() {
        return date;
    }

    public int getSportType() {
        return sportType;
    }

    public double getTotalSteps() {
        return totalSteps;
    }

    /**
     * Reads the calorie field; there is no getCalorie, so this is the only accessor that returns
     * it.
     */
    public double getTotalCalories() {
        return calorie;
    }

    public double getSportSteps() {
        return sportSteps;
    }

    public double getSportCalories() {
        return sportCalories;
    }

    public double getSportDistances() {
        return sportDistances;
    }

    public int getActivity_time() {
        return activity_time;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getCount() {
        return count;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public double getComplete_progress() {
        return complete_progress;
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

    public void setDate(long date) {
        this.date = date;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setTotalSteps(double totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * Writes the calorie field; the parameter carries the field's name, not the method's.
     */
    public void setTotalCalories(double calorie) {
        this.calorie = calorie;
    }

    public void setSportSteps(double sportSteps) {
        this.sportSteps = sportSteps;
    }

    public void setSportCalories(double sportCalories) {
        this.sportCalories = sportCalories;
    }

    public void setSportDistances(double sportDistances) {
        this.sportDistances = sportDistances;
    }

    public void setActivity_time(int activity_time) {
        this.activity_time = activity_time;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setComplete_progress(double complete_progress) {
        this.complete_progress = complete_progress;
    }


}
