/*
 * Holds one day's heart-rate summary for one band and user and renders it as the JSON object sent
 * as the request body. Values go in through the setters, and toString writes all ten fields in
 * declaration order, the three strings inside quotes and the numbers bare.
 */
package com.lanvolia.heart.model.entry;


/**
 * Body of the "linksmart_day_hr" upload: the average and median heart rate of one day.
 * Field names keep their capitalised form because toString() emits them verbatim as the
 * JSON keys of the request body.
 */
public class HeartRateHourEntryModel {
    /**
     * The string fields start empty rather than null, so an unset one goes out as an empty JSON
     * string.
     */
    private String Band_num = "";
    private String Band_name = "";
    private String App = "";
    private int Uid;
    private int Year;
    private int Month;
    private int Day;
    private int Week;
    /**
     * Primitive, so it reads 0 until set and is always written as a number.
     */
    private int Hr_aver;
    /**
     * Boxed and preset to 0; if it is set to null, toString appends the bare word null, which JSON
     * still accepts as a value.
     */
    private Integer Hr_mid = 0;

    public HeartRateHourEntryModel() {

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

    public int getHr_aver() {
        return Hr_aver;
    }

    public Integer getHr_mid() {
        return Hr_mid;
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

    public void setHr_aver(int Hr_aver) {
        this.Hr_aver = Hr_aver;
    }

    public void setHr_mid(Integer Hr_mid) {
        this.Hr_mid = Hr_mid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Every pair but the last ends with a comma, so a new field has to go before Hr_mid or
        // bring its own leading comma, or the text stops being valid JSON.
        sb.append("\"Band_num\":\"").append(Band_num).append("\",");
        sb.append("\"Band_name\":\"").append(Band_name).append("\",");
        sb.append("\"App\":\"").append(App).append("\",");
        sb.append("\"Uid\":").append(Uid).append(",");
        sb.append("\"Year\":").append(Year).append(",");
        sb.append("\"Month\":").append(Month).append(",");
        sb.append("\"Day\":").append(Day).append(",");
        sb.append("\"Week\":").append(Week).append(",");
        sb.append("\"Hr_aver\":").append(Hr_aver).append(",");
        // With Hr_aver 72 and Hr_mid 70 the object ends ..."Hr_aver":72,"Hr_mid":70}.
        sb.append("\"Hr_mid\":").append(Hr_mid);
        sb.append('}');
        return sb.toString();
    }

}
