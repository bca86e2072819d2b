/*
 * Turns an epoch-millisecond time into text in one of fourteen fixed layouts, chosen by comparing
 * the caller's format string against the FORMAT constants. getCurrentTime and getTimeFormat both
 * pass their input to formatTime, which reads each field from a Calendar in the default time zone
 * and builds the text by hand; the constants serve only as keys and are never given to a date
 * formatter. getFormatTime works on its own: it parses a millisecond count from a string and
 * formats it with SimpleDateFormat.
 */
package org.belveto.framework.controller.util.imp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	// 默认显示格式
	public static final String FORMAT1 = "YYYY-MM-DD hh:mm:ss";
	// YY/MM/DD hh:mm:ss
	public static final String FORMAT2 = "YY/MM/DD hh:mm:ss";
	// YYYY-MM-DD
	public static final String FORMAT3 = "YYYY-MM-DD";
	// YY/MM/DD
	public static final String FORMAT4 = "YY/MM/DD";
	// hh:mm:ss
	public static final String FORMAT5 = "hh:mm:ss";
	// hh:mm
	public static final String FORMAT6 = "hh:mm";
	// YY/MM/DD hh:mm
	public static final String FORMAT7 = "YY/MM/DD hh:mm";
	// YYYY-MM-DD hh:mm
	public static final String FORMAT8 = "YYYY-MM-DD hh:mm";
	// MM-DD
	public static final String FORMAT9 = "MM-DD";
	// MM/DD
	public static final String FORMAT10 = "MM/DD";
	// MM-DD hh:mm:ss
	public static final String FORMAT11 = "MM-DD hh:mm:ss";
	// MM-DD hh:mm
	public static final String FORMAT12 = "MM-DD hh:mm";
	// MM/DD hh:mm:ss
	public static final String FORMAT13 = "MM/DD hh:mm:ss";
	// MM/DD hh:mm
	public static final String FORMAT14 = "MM/DD hh:mm";

	/**
	 * Every field but the year is padded to two digits before a branch is chosen, so each branch
	 * only joins ready strings with separators.
	 */
	private static String formatTime(String format, long time) {
		StringBuffer timeStr = new StringBuffer();
		// 取得 Calendar, 这里可以输入 TimeZone
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// 将系统格式转换为程序员理解的即 时分秒
		int year = cal.get(Calendar.YEAR);

		// Calendar.MONTH counts from 0, so adding 1 gives the calendar month; March becomes 3.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY runs 0 to 23, so the output is 24-hour time even though the keys say hh.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// A "0" is prefixed below 10 so month 3 becomes "03"; with hour 9, minute 5 and second 2,
		// the FORMAT5 branch yields "09:05:02".
		String _month = (month < 10 ? "0" : "") + month;
		String _date = (day < 10 ? "0" : "") + day;
		String _hour = (hour < 10 ? "0" : "") + hour;
		String _minute = (minute < 10 ? "0" : "") + minute;
		String _second = (second < 10 ? "0" : "") + second;
		// equals is called on the argument, so a null format throws NullPointerException instead
		// of reaching the default layout.
		if (format.equals(FORMAT2)) {
			// The short-year layouts append year % 100 without padding, so 2024 gives 24.
			timeStr.append(year % 100).append("/").append(_month).append("/")
					.append(_date).append(" ").append(_hour).append(":")
					.append(_minute).append(":").append(_second);
		} else if (format.equals(FORMAT3)) {
			timeStr.append(year).append("-").append(_month).append("-")
					.append(_date);
		} else if (format.equals(FORMAT4)) {
			timeStr.append(year % 100).append("/").append(_month).append("/")
					.append(_date);
		} else if (format.equals(FORMAT5)) {
			timeStr.append(_hour).append(":").append(_minute).append(":")
					.append(_second);
		} else if (format.equals(FORMAT6)) {
			timeStr.append(_hour).append(":").append(_minute);
		} else if (format.equals(FORMAT7)) {
			timeStr.append(year % 100).append("/").append(_month).append("/")
					.append(_date).append(" ").append(_hour).append(":")
					.append(_minute);
		} else if (format.equals(FORMAT8)) {
			timeStr.append(year).append("-").append(_month).append("-")
					.append(_date).append(" ").append(_hour).append(":")
					.append(_minute);
		} else if (format.equals(FORMAT9)) {
			timeStr.append(_month).append("-").append(_date);
		} else if (format.equals(FORMAT10)) {
			timeStr.append(_month).append("/").append(_date);
		} else if (format.equals(FORMAT11)) {
			timeStr.append(_month).append("-").append(_date).append(" ")
					.append(_hour).append(":").append(_minute).append(":")
					.append(_second);
		} else if (format.equals(FORMAT12)) {
			timeStr.append(_month).append("-").append(_date).append(" ")
					.append(_hour).append(":").append(_minute);
		} else if (format.equals(FORMAT13)) {
			timeStr.append(_month).append("/").append(_date).append(" ")
					.append(_hour).append(":").append(_minute).append(":")
					.append(_second);
		} else if (format.equals(FORMAT14)) {
			timeStr.append(_month).append("/").append(_date).append(" ")
					.append(_hour).append(":").append(_minute);
		} else {
			timeStr.append(year).append("-").append(_month).append("-")
					.append(_date).append(" ").append(_hour).append(":")
					.append(_minute).append(":").append(_second);
		}
		return timeStr.toString();
	}

	public static String getCurrentTime(String format) {
		// Reads the device clock at the moment of the call.
		return formatTime(format, System.currentTimeMillis());
	}

	/**
	 * time must hold a decimal millisecond count, or Long.parseLong throws NumberFormatException;
	 * a new SimpleDateFormat is built on each call.
	 */
	public static String getFormatTime(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date(Long.parseLong(time)));
	}
	
	public static String getTimeFormat(String format,long time){
		return formatTime(format,time);
	}

}
