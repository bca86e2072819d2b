/*
 * Time-picker callback that stores the chosen end hour and minute on SedentaryAct and shows the
 * formatted time in its end-time label.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.DateUtils;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

/**
 * Sedentary结束时间选择监听器
 * 保存用户选择的结束时间并更新UI
 */
class SedentaryEndTimeListener implements TimePickerDialog.c {
    
    private final SedentaryAct activity;
    
    SedentaryEndTimeListener(SedentaryAct act) {
        this.activity = act;
    }
    
    @Override
    public void a(RadialPickerLayout view, int hourOfDay, int minute) {
        activity.endHour = hourOfDay;
        activity.endMinute = minute;
        // The time goes to DateUtils as minutes since midnight; for example, 22:30 becomes 22 * 60
        // + 30 = 1350, formatted according to is24HourFormat.
        String time = DateUtils.formatTime(hourOfDay * 60 + minute, activity.is24HourFormat);
        activity.endTimeText.setText(time);
    }
}
