/*
 * Decodes a daily-totals reply into a value object. The static parse reads each field at a fixed
 * byte offset and turns the date bytes into a calendar date unless they mark today. It keeps the
 * step, calorie and distance totals as decimal strings rather than numbers, and each field is then
 * exposed through its setter and getter.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 日数据 (0x29). Payload from offset 4:
 * year-2000, month-1, day-1 (all 0xFF = today, kept as 255), sport type,
 * start time (2, minute of day), end time (2), count (2), activity time (2, minutes),
 * total steps (4), total calories (4, 0.1 kcal), sport steps (4), sport calories (4, 0.1 kcal),
 * sport distance (4, metres).
 */
public class CurrData_0x29 extends Result {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int sportType;
	private int startTime;
	private int endTime;
	private int count;
	private int activityTime;
	private String totalSteps;
	private String totalCalories;
	private String sportSteps;
	private String sportCalories;
	private String sportDistances;

	public CurrData_0x29() {
	}

	/**
	 * Reads up to offset 36, so the frame must hold at least 32 bytes or Arrays.copyOfRange
	 * throws; any bytes between the frame end and offset 36 are copied as zeros.
	 */
	public static CurrData_0x29 parse(byte[] datas, Context mContext) {
		CurrData_0x29 data = new CurrData_0x29();
		int y = ByteUtils.toInt(Arrays.copyOfRange(datas, 4, 5));
		int m = ByteUtils.toInt(Arrays.copyOfRange(datas, 5, 6));
		int d = ByteUtils.toInt(Arrays.copyOfRange(datas, 6, 7));
		// The 255 markers are kept only when all three bytes are 0xFF; any other combination is
		// shifted as a date.
		if (y == 0xff && m == 0xff && d == 0xff) {
			data.setYear(0xff);
			data.setMonth(0xff);
			data.setDay(0xff);
		} else {
			// The bytes are zero-based: a month byte of 0 becomes 1 and a day byte of 4 becomes 5,
			// while the year byte is added to 2000.
			data.setYear(y + 2000);
			data.setMonth(m + 1);
			data.setDay(d + 1);
		}
		data.setSportType(ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8)));
		// Start and end are minutes of the day, so a value of 480 stands for 08:00.
		data.setStartTime(ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 10)));
		data.setEndTime(ByteUtils.toInt(Arrays.copyOfRange(datas, 10, 12)));
		data.setCount(ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 14)));
		data.setActivityTime(ByteUtils.toInt(Arrays.copyOfRange(datas, 14, 16)));
		data.setTotalSteps(String.valueOf(ByteUtils.toInt(Arrays.copyOfRange(datas, 16, 20))));
		// Calories arrive in tenths of a kilocalorie, so a raw 1234 is divided by 10.0 and stored
		// as the string "123.4".
		data.setTotalCalories(String.valueOf(ByteUtils.toInt(Arrays.copyOfRange(datas, 20, 24)) / 10.0));
		data.setSportSteps(String.valueOf(ByteUtils.toInt(Arrays.copyOfRange(datas, 24, 28))));
		data.setSportCalories(String.valueOf(ByteUtils.toInt(Arrays.copyOfRange(datas, 28, 32)) / 10.0));
		// Distance is only widened to double, so a raw 1500 metres is stored as "1500.0", in the
		// same decimal-string form as the calorie fields.
		data.setSportDistances(String.valueOf((double) ByteUtils.toInt(Arrays.copyOfRange(datas, 32, 36))));
		return data;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getSportType() {
		return sportType;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setActivityTime(int activityTime) {
		this.activityTime = activityTime;
	}

	public String getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(String totalSteps) {
		this.totalSteps = totalSteps;
	}

	public String getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(String totalCalories) {
		this.totalCalories = totalCalories;
	}

	public String getSportSteps() {
		return sportSteps;
	}

	public void setSportSteps(String sportSteps) {
		this.sportSteps = sportSteps;
	}

	public String getSportCalories() {
		return sportCalories;
	}

	public void setSportCalories(String sportCalories) {
		this.sportCalories = sportCalories;
	}

	public String getSportDistances() {
		return sportDistances;
	}

	public void setSportDistances(String sportDistances) {
		this.sportDistances = sportDistances;
	}
}
