/*
 * Time-picker callback that stores the chosen start hour and minute on SedentaryAct and shows the
 * formatted time in its start-time label.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.DateUtils;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

/**
 * Sedentary开始时间选择监听器
 * 保存用户选择的开始时间并更新UI
 */
class SedentaryStartTimeListener implements TimePickerDialog.c {
    
    private final SedentaryAct activity;
    
    SedentaryStartTimeListener(SedentaryAct act) {
        this.activity = act;
    }
    
    @Override
    public void a(RadialPickerLayout view, int hourOfDay, int minute) {
        activity.startHour = hourOfDay;
        activity.startMinute = minute;
        // The time goes to DateUtils as minutes since midnight; for example, 8:15 becomes 8 * 60 +
        // 15 = 495, formatted according to is24HourFormat.
        String time = DateUtils.formatTime(hourOfDay * 60 + minute, activity.is24HourFormat);
        activity.startTimeText.setText(time);
    }
}
