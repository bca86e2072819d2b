/*
 * Holds one day's fatigue reading as a date string plus average, highest and lowest values, set
 * either all at once by the four-argument constructor or one by one through setters.
 */
package com.lanvolia.heart.model.entry;


/**
 * The fatigue values of one day (FatigueAct / FatigueView).
 */
public class FatigueValue {
    /**
     * Free text that is null after the no-arg constructor; nothing checks that min <= avg <= max.
     */
    private String date;
    private int avg;
    private int max;
    private int min;

    public FatigueValue() {

    }

    public FatigueValue(String date, int avg, int max, int min) {
        this.date = date;
        this.avg = avg;
        this.max = max;
        this.min = min;
    }

    public String getDate() {
        return date;
    }

    public int getAvg() {
        return avg;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }


}
