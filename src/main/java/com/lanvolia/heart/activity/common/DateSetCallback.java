/*
 * Stores the picked date in AddDrinkAct's year, month and day and shows it in dateText as
 * year-month-day, with month and day passed through DateUtils.padZero.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.DateUtils;
import com.zenkun.datetimepicker.date.DatePickerDialog;

/**
 * Date chosen in the picker. The picker counts months from 0, the activity from 1.
 */
class DateSetCallback implements DatePickerDialog.b {
	final AddDrinkAct addDrinkAct;

	DateSetCallback(AddDrinkAct addDrinkAct) {
		this.addDrinkAct = addDrinkAct;
	}

	@Override
	public void a(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
		addDrinkAct.year = year;
		// The stored month is one more than the picker's value, so March arrives as 2 and is kept
		// as 3; dateText is built from this shifted value.
		addDrinkAct.month = monthOfYear + 1;
		addDrinkAct.day = dayOfMonth;
		addDrinkAct.dateText.setText(year + "-" + DateUtils.padZero(addDrinkAct.month) + "-" + DateUtils.padZero(dayOfMonth));
	}
}
