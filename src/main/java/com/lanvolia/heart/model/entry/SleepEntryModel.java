/*
 * Holds one sleep record of one band and user and renders it as the JSON object of the request
 * body. The setters fill the twelve fields one by one, nothing ties them together, and toString
 * writes them in declaration order, strings quoted and numbers bare.
 */
package com.lanvolia.heart.model.entry;


/**
 * Body of the "linksmart_sleep" upload: one sleep record.
 * Field names keep their capitalised form because toString() emits them verbatim as the
 * JSON keys of the request body.
 */
public class SleepEntryModel {
    /**
     * Strings start empty, so an unset one is sent as an empty JSON string.
     */
    private String Band_num = "";
    private String Band_name = "";
    private String App = "";
    /**
     * The int fields default to 0 and are never left out, so an unset one is sent as 0 rather than
     * missing.
     */
    private int Uid;
    private int Year;
    private int Month;
    private int Day;
    private int Week;
    /**
     * Start_time and End_time are written exactly as set; no code here checks that End_time
     * follows Start_time or matches the date fields.
     */
    private int Start_time;
    private int End_time;
    private int Sleep_type;
    private int Activity;

    public SleepEntryModel() {

    }

    public String getBand_num() {
        return Band_num;
    }

    public String getBand_name() {
        return Band_name;
    }

    public String getApp() {
        return App;
    }

    public int getUid() {
        return Uid;
    }

    public int getYear() {
        return Year;
    }

    public int getMonth() {
        return Month;
    }

    public int getDay() {
        return Day;
    }

    public int getWeek() {
        return Week;
    }

    public int getStart_time() {
        return Start_time;
    }

    public int getEnd_time() {
        return End_time;
    }

    public int getSleep_type() {
        return Sleep_type;
    }

    public int getActivity() {
        return Activity;
    }

    public void setBand_num(String Band_num) {
        this.Band_num = Band_num;
    }

    public void setBand_name(String Band_name) {
        this.Band_name = Band_name;
    }

    public void setApp(String App) {
        this.App = App;
    }

    public void setUid(int Uid) {
        this.Uid = Uid;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }

    public void setMonth(int Month) {
        this.Month = Month;
    }

    public void setDay(int Day) {
        this.Day = Day;
    }

    public void setWeek(int Week) {
        this.Week = Week;
    }

    public void setStart_time(int Start_time) {
        this.Start_time = Start_time;
    }

    public void setEnd_time(int End_time) {
        this.End_time = End_time;
    }

    public void setSleep_type(int Sleep_type) {
        this.Sleep_type = Sleep_type;
    }

    public void setActivity(int Activity) {
        this.Activity = Activity;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Each pair except Activity ends with a comma; a field added after Activity needs a comma
        // in front of it to keep the JSON valid.
        sb.append("\"Band_num\":\"").append(Band_num).append("\",");
        sb.append("\"Band_name\":\"").append(Band_name).append("\",");
        sb.append("\"App\":\"").append(App).append("\",");
        sb.append("\"Uid\":").append(Uid).append(",");
        sb.append("\"Year\":").append(Year).append(",");
        sb.append("\"Month\":").append(Month).append(",");
        sb.append("\"Day\":").append(Day).append(",");
        sb.append("\"Week\":").append(Week).append(",");
        sb.append("\"Start_time\":").append(Start_time).append(",");
        sb.append("\"End_time\":").append(End_time).append(",");
        sb.append("\"Sleep_type\":").append(Sleep_type).append(",");
        // With Sleep_type 2 and Activity 15 the object closes as ..."Sleep_type":2,"Activity":15}.
        sb.append("\"Activity\":").append(Activity);
        sb.append('}');
        return sb.toString();
    }

}
