/*
 * Stores the band's clock as six separate integer fields, year through second, each written by its
 * own setter; nothing here parses a frame or checks ranges, so callers supply values that are
 * already decoded.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 手环时间 (0x11)
 */
public class BandTime extends Result {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	public BandTime() {
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
