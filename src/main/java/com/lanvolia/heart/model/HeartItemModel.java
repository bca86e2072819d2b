package com.lanvolia.heart.model;

import android.content.Context;
import java.util.List;

/**
 * One day of the heart rate history (date yyyyMMdd, its display text and the 24 hourly values)
 */
public class HeartItemModel {
    private String date;
    private String weekday;
    private List<Integer> list;

    public String getDate() {
        return date;
    }

    public String getWeekday() {
        return weekday;
    }

    public List<Integer> getList() {
        return list;
    }

    /**
     * context is not stored. list is kept as the caller's own list, so later changes to it show
     * here.
     */
    public HeartItemModel(String date, String weekday, List<Integer> list, Context context) {
        this.date = date;
        this.weekday = weekday;
        this.list = list;
    }

}
