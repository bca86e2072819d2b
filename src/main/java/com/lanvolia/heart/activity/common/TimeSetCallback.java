package com.lanvolia.heart.activity.common;

import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

/**
 * Time chosen in the picker: kept in the activity and shown in its 12/24-hour format.
 */
class TimeSetCallback implements TimePickerDialog.c {
	final AddDrinkAct addDrinkAct;

	TimeSetCallback(AddDrinkAct addDrinkAct) {
		this.addDrinkAct = addDrinkAct;
	}

	@Override
	public void a(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
		addDrinkAct.hour = hourOfDay;
		addDrinkAct.minute = minute;
		// The format follows use24Hour. The stored hour and minute are the raw picker values in
		// either format.
		addDrinkAct.timeText.setText(addDrinkAct.formatTime(hourOfDay, minute, addDrinkAct.use24Hour));
	}
}
