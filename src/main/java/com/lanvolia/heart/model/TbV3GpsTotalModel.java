/*
 * Holds the totals of one GPS-tracked sport session as a serializable record whose table name,
 * tb_v3_gps_total_data, is given by the @Table annotation. It stores summed steps, calories, time
 * and distance, start and end times, average pace, speed and heart rate, the calendar fields and a
 * date. It only stores values: the 16-argument constructor fills the numbers, and the setters fill
 * the rest, including the sport name and detail text, which no constructor takes.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * GPS计算的总数据
 */
@Table(name = "tb_v3_gps_total_data")
public class TbV3GpsTotalModel implements Serializable {
    @Id(column = "id")
    private int id = 0;
    /**
     * All four totals are doubles, totalSteps included, so a step count comes back from
     * getTotalSteps as a double even though TbV3GpsModel keeps per-sample steps as int.
     */
    private double totalSteps = 0;
    private double totalCalories = 0;
    private double totalTime = 0;
    private double totalDistance = 0;
    private int sportId = 0;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int week = 0;
    private long start_time = 0;
    private long end_time = 0;
    /**
     * reserved is stored and returned as given; nothing in this class reads or changes it.
     */
    private int reserved = 0;
    /**
     * sportName and sportDetail start as null and change only through their setters.
     */
    private String sportName;
    private String sportDetail;
    private double avg_pace;//平均配速
    private double avg_speed;//平均
    private double avg_hr;//平均心率
    private long date;

    public TbV3GpsTotalModel() {

    }

    /**
     * Parameter order differs from declaration order: avg_pace, avg_speed and avg_hr follow
     * end_time, and reserved comes last after date. Neighbours of the same type, such as
     * start_time and end_time or totalCalories and totalTime, can be swapped without any compile
     * error, so callers must match positions carefully.
     */
    public TbV3GpsTotalModel(double totalSteps, double totalCalories, double totalTime, double totalDistance, int sportId,
                             int year, int month, int day, int week, long start_time, long end_time,
                             double avg_pace, double avg_speed, double avg_hr, long date, int reserved) {
        this.totalSteps = totalSteps;
        this.totalCalories = totalCalories;
        this.totalTime = totalTime;
        this.totalDistance = totalDistance;
        this.sportId = sportId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.start_time = start_time;
        this.end_time = end_time;
        this.avg_pace = avg_pace;
        this.avg_speed = avg_speed;
        this.avg_hr = avg_hr;
        this.date = date;
        this.reserved = reserved;
    }

    public double getAvg_hr() {
        return avg_hr;
    }

    public double getAvg_pace() {
        return avg_pace;
    }

    public double getAvg_speed() {
        return avg_speed;
    }

    public long getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public int getReserved() {
        return reserved;
    }

    public String getSportDetail() {
        return sportDetail;
    }

    public int getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public long getStart_time() {
        return start_time;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalSteps() {
        return totalSteps;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public void setAvg_hr(double avg_hr) {
        this.avg_hr = avg_hr;
    }

    public void setAvg_pace(double avg_pace) {
        this.avg_pace = avg_pace;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setSportDetail(String sportDetail) {
        this.sportDetail = sportDetail;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalSteps(double totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
