/*
 * Holds one GPS sample of a sport session as a plain serializable record whose table name,
 * tb_v3_gps_data, is given by the @Table annotation. Each record carries position, speed, pace,
 * time span, steps, calories, distance and altitude, with year, month, day and week stored beside
 * the long date and timestamp. It computes nothing: values go in through the 15-argument
 * constructor or the setters and come back unchanged through the getters. toString prints every
 * field in declaration order.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * GPS数据
 */
@Table(name = "tb_v3_gps_data")
public class TbV3GpsModel implements Serializable {
    @Id(column = "id")
    private int id;
    private int sportId = 0;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int week = 0;
    /**
     * Latitude and longitude are kept as text that nothing here parses or range-checks, so any
     * string, null included, is stored exactly as given.
     */
    private String latitude;
    private String longitude;
    private double speed;
    private long date;
    private double pace;//配速
    private long span_time;//指定间隔的时长
    private long timestamp;// 时间戳
    private int steps;//次
    private double calorie;//卡路里
    private double distance;//距离
    /**
     * state, activityId and Altitude are not parameters of the 15-argument constructor, so they
     * keep false, 0 and 0.0 unless their setters are used.
     */
    private boolean state;
    private int activityId;
    private double Altitude;

    /**
     * Leaves every field at its default, so a record built this way has null latitude and
     * longitude and zero or false everywhere else.
     */
    public TbV3GpsModel() {

    }

    /**
     * Parameters follow the field order from sportId to distance, while id, state, activityId and
     * Altitude stay at their defaults. Neighbours of the same type, such as span_time and
     * timestamp or calorie and distance, can be swapped without any compile error, so callers must
     * match positions carefully.
     */
    public TbV3GpsModel(int sportId, int year, int month, int day, int week, String latitude, String longitude, double speed,
                        long date, double pace, long span_time, long timestamp, int steps, double calorie, double distance) {
        this.sportId = sportId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.date = date;
        this.pace = pace;
        this.span_time = span_time;
        this.timestamp = timestamp;
        this.steps = steps;
        this.calorie = calorie;
        this.distance = distance;
    }

    public int getActivityId() {
        return activityId;
    }

    public double getAltitude() {
        return Altitude;
    }

    public double getCalorie() {
        return calorie;
    }

    public long getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public double getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMonth() {
        return month;
    }

    public double getPace() {
        return pace;
    }

    public long getSpan_time() {
        return span_time;
    }

    public double getSpeed() {
        return speed;
    }

    public int getSportId() {
        return sportId;
    }

    public int getSteps() {
        return steps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public boolean isState() {
        return state;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * The field is spelled Altitude with a capital letter while the parameter is altitude, so the
     * plain assignment reaches the field without this.
     */
    public void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public void setSpan_time(long span_time) {
        this.span_time = span_time;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed raw, so a null
        // latitude shows as latitude='null'.
        return "TbV3GpsModel{" +
                "id=" + id +
                ", sportId=" + sportId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", week=" + week +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", speed=" + speed +
                ", date=" + date +
                ", pace=" + pace +
                ", span_time=" + span_time +
                ", timestamp=" + timestamp +
                ", steps=" + steps +
                ", calorie=" + calorie +
                ", distance=" + distance +
                ", state=" + state +
                ", activityId=" + activityId +
                ", Altitude=" + Altitude +
                '}';
    }
}
