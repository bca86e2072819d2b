/*
 * Holds one alarm entry as id, flag, repeat, hour and minute, each written through its own setter;
 * no getter is defined here, so the values are only stored.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 闹钟 (0x15)
 */
public class Alerm extends Result {
	private static final long serialVersionUID = 1L;

	private int id;
	private int flag;
	private int repeat;
	private int hour;
	private int min;

	public Alerm() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMin(int min) {
		this.min = min;
	}
}
