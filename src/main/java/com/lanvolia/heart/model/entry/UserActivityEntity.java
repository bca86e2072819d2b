/*
 * Stores one per-day activity status for a user: the user id, a date split into year, month and
 * day, a Stat string and an app name. It implements Serializable so instances can be written with
 * Java object serialization. All fields are private and are reached only through the getters and
 * setters.
 */
package com.lanvolia.heart.model.entry;

import java.io.Serializable;

public class UserActivityEntity implements Serializable {
    private int Uid;
    private int Year;
    private int Month;
    private int Day;
    private String Stat;
    private String App;

    public String getApp() {
        return App;
    }

    public int getDay() {
        return Day;
    }

    public int getMonth() {
        return Month;
    }

    public String getStat() {
        return Stat;
    }

    public int getUid() {
        return Uid;
    }

    public int getYear() {
        return Year;
    }

    public void setApp(String app) {
        App = app;
    }

    public void setDay(int day) {
        Day = day;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public void setStat(String stat) {
        Stat = stat;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public void setYear(int year) {
        Year = year;
    }

    /**
     * Stat is appended without quotes while App is quoted, so a text Stat makes the output invalid
     * JSON; for example, a Stat of ok prints as "Stat" :ok.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"Uid\" :").append(Uid).append(", ");
        sb.append("\"Year\" :").append(Year).append(", ");
        sb.append("\"Month\":").append(Month).append(", ");
        sb.append("\"Day\" :").append(Day).append(", ");
        sb.append("\"Stat\" :").append(Stat).append(", ");
        sb.append("\"App\" :\"").append(App).append("\"");
        sb.append('}');
        return sb.toString();
    }
}
