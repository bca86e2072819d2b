/*
 * Plain holder for one hour of heart-rate data. It carries the date, weekday, hour, an index, an
 * upload flag, a uid, a timestamp and an array of per-minute values. Everything is set from
 * outside through setters; nothing is parsed here. Some fields have only a setter and some only a
 * getter.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 小时心率 (0x53): 60 per-minute heart rates of one hour.
 */
public class TB_v3_heartRate_data_hours extends Result {
	private static final long serialVersionUID = 1L;

	private int index;
	private int year;
	private int month;
	private int day;
	private int week;
	private int hours;
	private int _uploaded;
	private long uid;
	private long time_stamp;
	/**
	 * Boxed Integer values, so an element can be null. The setter stores the caller's array
	 * reference, so later changes to that array show through `getDetail_data`.
	 */
	private Integer[] detail_data;

	public TB_v3_heartRate_data_hours() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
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

	public void setWeek(int week) {
		this.week = week;
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public void set_uploaded(int _uploaded) {
		this._uploaded = _uploaded;
	}

	public long getUid() {
		return uid;
	}

	public void setTime_stamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public Integer[] getDetail_data() {
		return detail_data;
	}

	public void setDetail_data(Integer[] detail_data) {
		this.detail_data = detail_data;
	}
}
