/*
 * Holds one day's sport totals for a band, user and device and renders them as the JSON object of
 * the request body. The setters fill fifteen independent fields, and toString writes them all in
 * declaration order: the four strings quoted, the int counts bare, and Calorie and Distance
 * through Java's double-to-text conversion.
 */
package com.lanvolia.heart.model.entry;


/**
 * Body of the "linksmart_day_sport" upload: the totals of one day.
 * Field names keep their capitalised form because toString() emits them verbatim as the
 * JSON keys of the request body.
 */
public class SportDayEntryModel {
    /**
     * String fields start empty, so an unset one goes out as an empty JSON string.
     */
    private String Band_num = "";
    private String Band_name = "";
    private String App = "";
    private String Device = "";
    /**
     * Ints default to 0, so an unset count or date part is sent as 0, not left out.
     */
    private int Uid;
    private int Year;
    private int Month;
    private int Day;
    private int Week;
    private int Sport_type;
    private int Steps;
    /**
     * Appended as text, these doubles always carry a decimal point, so 35 becomes 35.0, and values
     * of ten million or more switch to exponent form such as 1.2E7; JSON parsers read both as
     * numbers.
     */
    private double Calorie;
    private double Distance;
    private int Activity;
    private int Count;

    public SportDayEntryModel() {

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

    public String getDevice() {
        return Device;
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

    public int getSport_type() {
        return Sport_type;
    }

    public int getSteps() {
        return Steps;
    }

    public double getCalorie() {
        return Calorie;
    }

    public double getDistance() {
        return Distance;
    }

    public int getActivity() {
        return Activity;
    }

    public int getCount() {
        return Count;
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

    public void setDevice(String Device) {
        this.Device = Device;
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

    public void setSport_type(int Sport_type) {
        this.Sport_type = Sport_type;
    }

    public void setSteps(int Steps) {
        this.Steps = Steps;
    }

    public void setCalorie(double Calorie) {
        this.Calorie = Calorie;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public void setActivity(int Activity) {
        this.Activity = Activity;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"Band_num\":\"").append(Band_num).append("\",");
        sb.append("\"Band_name\":\"").append(Band_name).append("\",");
        sb.append("\"App\":\"").append(App).append("\",");
        // Device follows App here, before the numeric fields; the key order comes from these
        // appends, not from the field declarations.
        sb.append("\"Device\":\"").append(Device).append("\",");
        sb.append("\"Uid\":").append(Uid).append(",");
        sb.append("\"Year\":").append(Year).append(",");
        sb.append("\"Month\":").append(Month).append(",");
        sb.append("\"Day\":").append(Day).append(",");
        sb.append("\"Week\":").append(Week).append(",");
        sb.append("\"Sport_type\":").append(Sport_type).append(",");
        sb.append("\"Steps\":").append(Steps).append(",");
        sb.append("\"Calorie\":").append(Calorie).append(",");
        sb.append("\"Distance\":").append(Distance).append(",");
        sb.append("\"Activity\":").append(Activity).append(",");
        // Count is the only pair without a trailing comma, so a new field after it needs a leading
        // comma. With Steps 5000 and Count 3 the text reads ..."Steps":5000,...,"Count":3}.
        sb.append("\"Count\":").append(Count);
        sb.append('}');
        return sb.toString();
    }

}
