package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.DateUtils;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

/**
 * Reminder time chosen in the picker: kept in the activity's hour/minute and shown as clock time.
 */
class RemindTimeSetListener implements TimePickerDialog.c {

    final AddActivity activity;

    RemindTimeSetListener(AddActivity act) {
        this.activity = act;
    }

    @Override
    public void a(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Kept as hour and minute. The text below uses minutes since midnight, e.g. 19:30 gives 19
        // * 60 + 30 = 1170.
        activity.hour = hourOfDay;
        activity.minute = minute;
        // The clock time is minutes since midnight, as stored in the group model.
        activity.remindTimeView.setText(DateUtils.formatClockTime(hourOfDay * 60 + minute, activity.is24Hour));
    }
}
