/*
 * Holds one reminder set once through the constructor; with no setters, a change means building a
 * new instance.
 */
package com.lanvolia.heart.model;


/**
 * One in-app sport reminder (time = minutes of the day)
 */
public class AlarmControllerModel {
    private String title;
    /**
     * For example 450 is 07:30 (7 × 60 + 30).
     */
    private int time;
    private int id;
    private boolean isDefault;

    public AlarmControllerModel(String title, int time, int id, boolean isDefault) {
        this.title = title;
        this.time = time;
        this.id = id;
        this.isDefault = isDefault;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }


}
