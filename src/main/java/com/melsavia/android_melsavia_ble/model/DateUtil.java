package com.melsavia.android_melsavia_ble.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public DateUtil() {
	}

	/** Today as yyyy-MM-dd (prefix of the daily log files). */
	public String getDate() {
		// Locale.US keeps ASCII digits in any device language. The default time zone decides the
		// day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
