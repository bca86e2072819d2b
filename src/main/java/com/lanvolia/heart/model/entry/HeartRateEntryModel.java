/*
 * Holds one heart rate record for upload: band number and name, app, user id, the calendar day,
 * start and end times, total energy, and for each of five zones a time, an energy and a heart rate
 * value. The no-arg constructor leaves everything empty or zero and setters fill it field by
 * field. toString then builds the JSON text by hand in field order, quoting only the three
 * strings. No accessor checks ranges or keeps the zone figures consistent with the totals.
 */
package com.lanvolia.heart.model.entry;


/**
 * Body of the "linksmart_sport_hr" upload: one heart rate record with its five zones.
 * Field names keep their capitalised form because toString() emits them verbatim as the
 * JSON keys of the request body.
 */
public class HeartRateEntryModel {
    /**
     * The three string fields start empty rather than null, so toString emits "" for any that were
     * never set.
     */
    private String Band_num = "";
    private String Band_name = "";
    private String App = "";
    /**
     * An int, so it is written unquoted in the JSON, unlike the band and app fields.
     */
    private int Uid;
    private int Year;
    private int Month;
    private int Day;
    private int Week;
    private int Start_time;
    private int End_time;
    /**
     * Energy and the zone energies are floats; StringBuilder appends them with Float.toString, so
     * 12.5f prints as 12.5, a whole 30f as 30.0, and values below 0.001 switch to exponent form
     * such as 1.0E-4.
     */
    private float Energy;
    /**
     * R1 to R5 are the five zones, and one index links a zone's Time, Energy and Hr fields: zone 3
     * is R3Time, R3Energy and R3Hr.
     */
    private int R1Time;
    private int R2Time;
    private int R3Time;
    private int R4Time;
    private int R5Time;
    private float R1Energy;
    private float R2Energy;
    private float R3Energy;
    private float R4Energy;
    private float R5Energy;
    /**
     * Heart rate per zone, stored as given with no range check.
     */
    private int R1Hr;
    private int R2Hr;
    private int R3Hr;
    private int R4Hr;
    private int R5Hr;

    public HeartRateEntryModel() {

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

    public float getEnergy() {
        return Energy;
    }

    public int getR1Time() {
        return R1Time;
    }

    public int getR2Time() {
        return R2Time;
    }

    public int getR3Time() {
        return R3Time;
    }

    public int getR4Time() {
        return R4Time;
    }

    public int getR5Time() {
        return R5Time;
    }

    public float getR1Energy() {
        return R1Energy;
    }

    public float getR2Energy() {
        return R2Energy;
    }

    public float getR3Energy() {
        return R3Energy;
    }

    public float getR4Energy() {
        return R4Energy;
    }

    public float getR5Energy() {
        return R5Energy;
    }

    public int getR1Hr() {
        return R1Hr;
    }

    public int getR2Hr() {
        return R2Hr;
    }

    public int getR3Hr() {
        return R3Hr;
    }

    public int getR4Hr() {
        return R4Hr;
    }

    public int getR5Hr() {
        return R5Hr;
    }

    /**
     * Passing null here makes toString print the text null between quotes, as "Band_num":"null",
     * not a JSON null.
     */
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

    public void setEnergy(float Energy) {
        this.Energy = Energy;
    }

    public void setR1Time(int R1Time) {
        this.R1Time = R1Time;
    }

    public void setR2Time(int R2Time) {
        this.R2Time = R2Time;
    }

    public void setR3Time(int R3Time) {
        this.R3Time = R3Time;
    }

    public void setR4Time(int R4Time) {
        this.R4Time = R4Time;
    }

    public void setR5Time(int R5Time) {
        this.R5Time = R5Time;
    }

    public void setR1Energy(float R1Energy) {
        this.R1Energy = R1Energy;
    }

    public void setR2Energy(float R2Energy) {
        this.R2Energy = R2Energy;
    }

    public void setR3Energy(float R3Energy) {
        this.R3Energy = R3Energy;
    }

    public void setR4Energy(float R4Energy) {
        this.R4Energy = R4Energy;
    }

    public void setR5Energy(float R5Energy) {
        this.R5Energy = R5Energy;
    }

    public void setR1Hr(int R1Hr) {
        this.R1Hr = R1Hr;
    }

    public void setR2Hr(int R2Hr) {
        this.R2Hr = R2Hr;
    }

    public void setR3Hr(int R3Hr) {
        this.R3Hr = R3Hr;
    }

    public void setR4Hr(int R4Hr) {
        this.R4Hr = R4Hr;
    }

    public void setR5Hr(int R5Hr) {
        this.R5Hr = R5Hr;
    }

    @Override
    public String toString() {
        // Built by plain concatenation: string values go between double quotes exactly as stored,
        // with no escaping, and numbers go in bare.
        final StringBuilder sb = new StringBuilder("{");
        // Keys match the field names verbatim, capitals included, so a record with Band_num "A1"
        // and Uid 42 starts {"Band_num":"A1","Band_name":"","App":"","Uid":42,...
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
        sb.append("\"Energy\":").append(Energy).append(",");
        sb.append("\"R1Time\":").append(R1Time).append(",");
        sb.append("\"R2Time\":").append(R2Time).append(",");
        sb.append("\"R3Time\":").append(R3Time).append(",");
        sb.append("\"R4Time\":").append(R4Time).append(",");
        sb.append("\"R5Time\":").append(R5Time).append(",");
        sb.append("\"R1Energy\":").append(R1Energy).append(",");
        sb.append("\"R2Energy\":").append(R2Energy).append(",");
        sb.append("\"R3Energy\":").append(R3Energy).append(",");
        sb.append("\"R4Energy\":").append(R4Energy).append(",");
        sb.append("\"R5Energy\":").append(R5Energy).append(",");
        sb.append("\"R1Hr\":").append(R1Hr).append(",");
        sb.append("\"R2Hr\":").append(R2Hr).append(",");
        sb.append("\"R3Hr\":").append(R3Hr).append(",");
        sb.append("\"R4Hr\":").append(R4Hr).append(",");
        // The last pair has no trailing comma before the closing brace; a field added after R5Hr
        // needs a comma appended here first.
        sb.append("\"R5Hr\":").append(R5Hr);
        sb.append('}');
        return sb.toString();
    }

}
