/*
 * Holds one heart-rate session record as a serializable model whose table name,
 * tb_v3_heart_rate_data, is given by the @Table annotation. Each record carries a type, device and
 * user identifiers, start and end times, a total energy, and five groups r1 to r5, each with its
 * own time, energy and heart-rate value. The week, year, month, day, date and reserved fields
 * complete it. It only stores values: the 27-argument constructor fills every field except id, and
 * the getters return them unchanged.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 心率数据
 */
@Table(name = "tb_v3_heart_rate_data")
public class TbV3HeartRateModel implements Serializable {
    @Id(column = "id")
    private int id = 0;
    private int type = 0;
    /**
     * bluetoothDeviceId and uid start as empty strings rather than null, but the constructor and
     * setters store whatever they are given, null included.
     */
    private String bluetoothDeviceId = "";
    private String uid = "";
    /**
     * startTime and endTime are int while date is long, and the class stores each as given without
     * relating them to one another.
     */
    private int startTime = 0;
    private int endTime = 0;
    /**
     * energy is a single stored total; r1Energy to r5Energy are kept in separate fields and are
     * never summed into it here.
     */
    private float energy = 0;
    /**
     * Group times are int, while the group energies and heart-rate values are float.
     */
    private int r1Time = 0;
    private int r2Time = 0;
    private int r3Time = 0;
    private int r4Time = 0;
    private int r5Time = 0;
    private float r1Energy = 0;
    private float r2Energy = 0;
    private float r3Energy = 0;
    private float r4Energy = 0;
    private float r5Energy = 0;
    /**
     * The group heart-rate values are float, unlike the int average kept by
     * TbV3HeartRateHourModel.
     */
    private float r1Hr = 0;
    private float r2Hr = 0;
    private float r3Hr = 0;
    private float r4Hr = 0;
    private float r5Hr = 0;
    /**
     * The calendar fields are plain ints stored as given; nothing derives them from date, so
     * callers must fill both consistently.
     */
    private int week = 0;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private long date = 0;
    /**
     * reserved is stored and returned as given; nothing in this class reads or changes it.
     */
    private int reserved = 0;

    /** For FinalDb, which builds the rows it reads with the no-argument constructor. */
    public TbV3HeartRateModel() {
    }

    /**
     * The order of the arguments matters: the time, energy and heart-rate groups each run r1 to r5, followed by the
     * week, year, month, day order, which is not the order the fields are declared in.
     */
    public TbV3HeartRateModel(int type,
                              String bluetoothDeviceId,
                              String uid,
                              int startTime,
                              int endTime,
                              float energy,
                              int r1Time,
                              int r2Time,
                              int r3Time,
                              int r4Time,
                              int r5Time,
                              float r1Energy,
                              float r2Energy,
                              float r3Energy,
                              float r4Energy,
                              float r5Energy,
                              float r1Hr,
                              float r2Hr,
                              float r3Hr,
                              float r4Hr,
                              float r5Hr,
                              int week,
                              int year,
                              int month,
                              int day,
                              long date,
                              int reserved) {
        // Each argument goes to the field of the same name, with no checks or conversions.
        this.type = type;
        this.bluetoothDeviceId = bluetoothDeviceId;
        this.uid = uid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.energy = energy;
        // Each of the r1 to r5 time, energy and heart-rate arguments lands in its own field, so
        // swapping two arguments of one group compiles without error and silently exchanges their
        // values.
        this.r1Time = r1Time;
        this.r2Time = r2Time;
        this.r3Time = r3Time;
        this.r4Time = r4Time;
        this.r5Time = r5Time;
        this.r1Energy = r1Energy;
        this.r2Energy = r2Energy;
        this.r3Energy = r3Energy;
        this.r4Energy = r4Energy;
        this.r5Energy = r5Energy;
        this.r1Hr = r1Hr;
        this.r2Hr = r2Hr;
        this.r3Hr = r3Hr;
        this.r4Hr = r4Hr;
        this.r5Hr = r5Hr;
        this.week = week;
        // month is assigned before year, which changes nothing because each assignment is
        // independent.
        this.month = month;
        this.year = year;
        this.day = day;
        this.date = date;
        // id is not a parameter, so a record built here keeps id 0 until setId is called.
        this.reserved = reserved;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public long getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getEndTime() {
        return endTime;
    }

    public float getEnergy() {
        return energy;
    }

    public int getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public float getR1Energy() {
        return r1Energy;
    }

    public float getR1Hr() {
        return r1Hr;
    }

    public int getR1Time() {
        return r1Time;
    }

    public float getR2Energy() {
        return r2Energy;
    }

    public float getR2Hr() {
        return r2Hr;
    }

    public int getR2Time() {
        return r2Time;
    }

    public float getR3Energy() {
        return r3Energy;
    }

    public float getR3Hr() {
        return r3Hr;
    }

    public int getR3Time() {
        return r3Time;
    }

    public float getR4Energy() {
        return r4Energy;
    }

    public float getR4Hr() {
        return r4Hr;
    }

    public int getR4Time() {
        return r4Time;
    }

    public float getR5Energy() {
        return r5Energy;
    }

    public float getR5Hr() {
        return r5Hr;
    }

    public int getR5Time() {
        return r5Time;
    }

    public int getReserved() {
        return reserved;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * type is returned exactly as stored; this class gives its values no meaning.
     */
    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * setEndTime stores the value without comparing it to startTime.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setR1Energy(float r1Energy) {
        this.r1Energy = r1Energy;
    }

    public void setR1Hr(float r1Hr) {
        this.r1Hr = r1Hr;
    }

    public void setR1Time(int r1Time) {
        this.r1Time = r1Time;
    }

    public void setR2Energy(float r2Energy) {
        this.r2Energy = r2Energy;
    }

    public void setR2Hr(float r2Hr) {
        this.r2Hr = r2Hr;
    }

    public void setR2Time(int r2Time) {
        this.r2Time = r2Time;
    }

    public void setR3Energy(float r3Energy) {
        this.r3Energy = r3Energy;
    }

    public void setR3Hr(float r3Hr) {
        this.r3Hr = r3Hr;
    }

    public void setR3Time(int r3Time) {
        this.r3Time = r3Time;
    }

    public void setR4Energy(float r4Energy) {
        this.r4Energy = r4Energy;
    }

    public void setR4Hr(float r4Hr) {
        this.r4Hr = r4Hr;
    }

    public void setR4Time(int r4Time) {
        this.r4Time = r4Time;
    }

    public void setR5Energy(float r5Energy) {
        this.r5Energy = r5Energy;
    }

    public void setR5Hr(float r5Hr) {
        this.r5Hr = r5Hr;
    }

    public void setR5Time(int r5Time) {
        this.r5Time = r5Time;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
