/*
 * Takes a chosen hour and minute, stores both on the alarm screen and shows them in its time label
 * through formatTime, forwarding the isStart flag fixed at construction.
 */
package com.lanvolia.heart.activity.setting;

import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

class AlarmTimeSetListener implements TimePickerDialog.c {
	final AlarmAddAct alarmAct;
	final boolean isStart;

	AlarmTimeSetListener(AlarmAddAct alarmAddAct, boolean b) {
		this.alarmAct=alarmAddAct;
		this.isStart=b;
	}

	@Override
	public void a(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
		String hour = hourOfDay + ":";
		if (minute >= 0 && minute < 10) {
			hour += "0" + minute;
		} else {
			hour += minute;
		}

		// Stored as raw numbers; all display formatting is left to formatTime.
		alarmAct.hour = hourOfDay;
		alarmAct.minute = minute;
		alarmAct.timeText.setText(alarmAct.formatTime(hourOfDay, minute,isStart));
	}
}
