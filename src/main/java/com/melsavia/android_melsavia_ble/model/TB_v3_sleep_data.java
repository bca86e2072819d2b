/*
 * Decodes a sleep-segment frame. `parse` reads the date at offsets 6 to 8 with the all-0xFF rule,
 * then the sleep type at 10, the two-byte start and end at 11 and 13, and the activity at 15. It
 * tags the record with the source taken from the `BleGattManager` instance for the given context.
 * The index at offset 4 and the kind byte at 9 are not stored. `_uploaded` and `reserved` are
 * never set here, so they stay zero.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.connection.BleGattManager;
import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 睡眠分段 (0x28 with byte 9 = 0). Payload from offset 4: index (2), year-2000, month-1, day-1
 * (all 0xFF = today, kept as 255), kind 0, sleep type, start (2, minute of day), end (2),
 * activity.
 */
public class TB_v3_sleep_data extends Result {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int sleep_type;
	private int activity;
	private String data_from;
	private int start_time;
	private int end_time;
	private int _uploaded;
	private int reserved;

	public static TB_v3_sleep_data parse(byte[] datas, Context mContext) {
		TB_v3_sleep_data data = new TB_v3_sleep_data();
		// The date starts at offset 6, after the two-byte index at 4.
		int y = ByteUtils.toInt(Arrays.copyOfRange(datas, 6, 7));
		int m = ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8));
		int d = ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 9));
		// Only when all three bytes are 0xFF is 255 kept in each field. If only some bytes are
		// 0xFF, they are shifted like any other value, so a lone 0xFF month byte becomes 256.
		if (y == 0xff && m == 0xff && d == 0xff) {
			data.setYear(0xff);
			data.setMonth(0xff);
			data.setDay(0xff);
		} else {
			data.setYear(y + 2000);
			data.setMonth(m + 1);
			data.setDay(d + 1);
		}
		// Offset 9, the kind byte, is skipped.
		data.sleep_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 10, 11));
		// Start and end are two bytes, high byte first, giving the minute of the day; the bytes
		// 0x01, 0xE0 give 480, which is 08:00.
		data.start_time = ByteUtils.toInt(Arrays.copyOfRange(datas, 11, 13));
		data.end_time = ByteUtils.toInt(Arrays.copyOfRange(datas, 13, 15));
		data.activity = ByteUtils.toInt(Arrays.copyOfRange(datas, 15, 16));
		// The source is read from the manager when `parse` runs.
		data.data_from = BleGattManager.getInstance(mContext).getSource();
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

	public int getSleep_type() {
		return sleep_type;
	}

	public int getActivity() {
		return activity;
	}

	public String getData_from() {
		return data_from;
	}

	public int getStart_time() {
		return start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public int get_uploaded() {
		return _uploaded;
	}

	public int getReserved() {
		return reserved;
	}

	@Override
	public String toString() {
		// `_uploaded` and `reserved` are left out of the text.
		return "TB_v3_sleep_data [year=" + year + ", month=" + month + ", day=" + day
				+ ", sleep_type=" + sleep_type + ", activity=" + activity + ", data_from=" + data_from
				+ ", start_time=" + start_time + ", end_time=" + end_time + "]";
	}
}
