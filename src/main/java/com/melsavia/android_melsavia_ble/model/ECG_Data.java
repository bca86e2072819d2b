/*
 * Decodes one ECG frame in place. Parse fills the sequence number, the capture date and time, and
 * an array of signed samples sized from the frame's own length byte. It then returns this, so the
 * call can be chained after construction.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 心电数据 (0x64, ctrl 1). Payload from offset 4: ctrl, seq (2), year-2000, month-1, day-1
 * (all 0xFF = today, kept as 255), hour, minute, second, then the samples, 2 bytes each, signed.
 */
public class ECG_Data extends Result {
	private static final long serialVersionUID = 1L;

	private int seq;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int second;
	private int[] ecg_raw_data;

	public ECG_Data() {
	}

	public ECG_Data parse(byte[] datas) {
		// Offset 4 holds the control byte and is skipped; the sequence number comes from bytes 5
		// and 6.
		seq = ByteUtils.toInt(Arrays.copyOfRange(datas, 5, 7));
		int y = ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8));
		int m = ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 9));
		int d = ByteUtils.toInt(Arrays.copyOfRange(datas, 9, 10));
		if (y == 0xff && m == 0xff && d == 0xff) {
			year = 0xff;
			month = 0xff;
			day = 0xff;
		} else {
			year = y + 2000;
			month = m + 1;
			day = d + 1;
		}
		hour = ByteUtils.toInt(Arrays.copyOfRange(datas, 10, 11));
		min = ByteUtils.toInt(Arrays.copyOfRange(datas, 11, 12));
		second = ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 13));
		// The sample area ends at the declared length plus the 4-byte header, capped by the array.
		// For example, 29 declared in a 40-byte frame gives end 33 and (33-13)/2 = 10 samples; an
		// odd trailing byte is dropped.
		int end = Math.min(datas.length, 4 + (datas[3] & 0xFF));
		ecg_raw_data = new int[Math.max(0, (end - 13) / 2)];
		for (int i = 0; i < ecg_raw_data.length; i++) {
			// The short cast makes each 16-bit value signed, so 65534 becomes -2.
			ecg_raw_data[i] = (short) ByteUtils.toInt(Arrays.copyOfRange(datas, 13 + i * 2, 15 + i * 2));
		}
		return this;
	}

	public int getSeq() {
		return seq;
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

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	public int getSecond() {
		return second;
	}

	public int[] getEcg_raw_data() {
		return ecg_raw_data;
	}
}
