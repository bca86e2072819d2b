/*
 * Holds one sport record for a user and band as plain mutable fields: identity strings, a date
 * split into year, month and day, a week number, a sport type, start and end times, and counters
 * such as calorie, steps, distance and progress. Callers fill it through the setters and read it
 * back through the getters. Nothing is checked or derived, so every value is stored exactly as
 * given. toString renders all seventeen fields as a JSON-style object.
 */
package com.lanvolia.heart.model.entry;

public class SportEntryModel {
    /**
     * Fields have no access modifier, so code in the same package can read and write them directly
     * without going through the accessors.
     */
    String Band_num;
    String Band_name;
    String App;
    int Year;
    int Month;
    int Day;
    int Sport_type;
    int Week;
    double Calorie;
    int Start_time;
    int End_time;
    int Progress;
    int Steps;
    double Distance;
    int Activity;
    int Count;
    int Uid;

    public int getActivity() {
        return Activity;
    }

    public String getApp() {
        return App;
    }

    public String getBand_name() {
        return Band_name;
    }

    public String getBand_num() {
        return Band_num;
    }

    public double getCalorie() {
        return Calorie;
    }

    public int getCount() {
        return Count;
    }

    public int getDay() {
        return Day;
    }

    public double getDistance() {
        return Distance;
    }

    public int getEnd_time() {
        return End_time;
    }

    public int getMonth() {
        return Month;
    }

    public int getProgress() {
        return Progress;
    }

    public int getSport_type() {
        return Sport_type;
    }

    public int getStart_time() {
        return Start_time;
    }

    public int getSteps() {
        return Steps;
    }

    public int getUid() {
        return Uid;
    }

    public int getWeek() {
        return Week;
    }

    public int getYear() {
        return Year;
    }

    public void setActivity(int activity) {
        Activity = activity;
    }

    public void setApp(String app) {
        App = app;
    }

    public void setBand_name(String band_name) {
        Band_name = band_name;
    }

    public void setBand_num(String band_num) {
        Band_num = band_num;
    }

    public void setCalorie(double calorie) {
        Calorie = calorie;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setDay(int day) {
        Day = day;
    }

    /**
     * Takes a boxed Double that is unboxed into the primitive field, so passing null throws
     * NullPointerException; the other numeric setters take primitives.
     */
    public void setDistance(Double distance) {
        Distance = distance;
    }

    public void setEnd_time(int end_time) {
        End_time = end_time;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setSport_type(int sport_type) {
        Sport_type = sport_type;
    }

    public void setStart_time(int start_time) {
        Start_time = start_time;
    }

    public void setSteps(int steps) {
        Steps = steps;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public void setWeek(int week) {
        Week = week;
    }

    public void setYear(int year) {
        Year = year;
    }

    /**
     * Builds the JSON-style text by hand. String fields are wrapped in quotes without escaping, so
     * a null prints as "null" inside quotes and a quote inside a value passes through unchanged;
     * numbers are appended bare.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"Band_num\":\"").append(Band_num).append("\",");
        sb.append("\"Band_name\":\"").append(Band_name).append("\",");
        sb.append("\"App\":\"").append(App).append("\",");
        sb.append("\"Year\":").append(Year).append(",");
        sb.append("\"Month\":").append(Month).append(",");
        sb.append("\"Day\":").append(Day).append(",");
        sb.append("\"Sport_type\":").append(Sport_type).append(",");
        sb.append("\"Week\":").append(Week).append(",");
        sb.append("\"Start_time\":").append(Start_time).append(",");
        sb.append("\"End_time\":").append(End_time).append(",");
        // Start_time and End_time are written before Calorie, so the key order differs from the
        // field order; with Calorie 12.5 this step adds "Calorie":12.5, using Java's default
        // double formatting.
        sb.append("\"Calorie\":").append(Calorie).append(",");
        sb.append("\"Progress\":").append(Progress).append(",");
        sb.append("\"Steps\":").append(Steps).append(",");
        sb.append("\"Distance\":").append(Distance).append(",");
        sb.append("\"Activity\":").append(Activity).append(",");
        sb.append("\"Count\":").append(Count).append(",");
        sb.append("\"Uid\":").append(Uid);
        sb.append('}');
        return sb.toString();
    }
}
