package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GNSS 分钟数据 (0x62, ctrl 1). Payload from offset 4: ctrl, index (2), year-2000, month-1, day-1
 * (all 0xFF = today, kept as 255), hour, minute, sampling frequency, number of points, then per
 * point 12 bytes: longitude (4, signed, 1e-6 degree), latitude (4, signed, 1e-6 degree),
 * speed (2, 0.1 km/h), altitude (2, signed, metres).
 */
public class GnssMinData extends Result {
	private static final long serialVersionUID = 1L;

	private int ctrl;
	private int index;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int freq;
	private int num;
	private List<a> gnssMinDataList = new ArrayList<a>();

	public GnssMinData() {
	}

	/**
	 * A frame under 13 bytes throws. Parsing again reuses this object.
	 */
	public GnssMinData parse(byte[] datas) {
		ctrl = ByteUtils.toInt(Arrays.copyOfRange(datas, 4, 5));
		index = ByteUtils.toInt(Arrays.copyOfRange(datas, 5, 7));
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
		freq = ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 13));
		// num is the band's count, and the list may hold fewer. num 5 in a 50-byte frame gives 3
		// points.
		num = ByteUtils.toInt(Arrays.copyOfRange(datas, 13, 14));
		// Cleared in place, so a list taken earlier from getGnssMinDataList changes too.
		gnssMinDataList.clear();
		// Points that the frame does not hold in full are not read.
		for (int i = 0; i < num && 14 + (i + 1) * 12 <= datas.length; i++) {
			int off = 14 + i * 12;
			a point = new a();
			// The int cast reads the value as signed before scaling; raw 1500000 gives 1.5.
			point.longitude = (int) ByteUtils.toInt(Arrays.copyOfRange(datas, off, off + 4)) / 1000000.0;
			point.latitude = (int) ByteUtils.toInt(Arrays.copyOfRange(datas, off + 4, off + 8)) / 1000000.0;
			// Raw 123 gives 12.3 km/h.
			point.speed = ByteUtils.toInt(Arrays.copyOfRange(datas, off + 8, off + 10)) / 10.0;
			// The short cast makes altitude signed: 65535 becomes -1.
			point.altitude = (short) ByteUtils.toInt(Arrays.copyOfRange(datas, off + 10, off + 12));
			gnssMinDataList.add(point);
		}
		return this;
	}

	public int getCtrl() {
		return ctrl;
	}

	public int getIndex() {
		return index;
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

	public int getFreq() {
		return freq;
	}

	public int getNum() {
		return num;
	}

	public List<a> getGnssMinDataList() {
		return gnssMinDataList;
	}

	/** One point: a() longitude, b() latitude, c() speed (km/h), d() altitude (m). */
	public class a {
		private double longitude;
		private double latitude;
		private double speed;
		private int altitude;

		public double a() {
			return longitude;
		}

		public double b() {
			return latitude;
		}

		public double c() {
			return speed;
		}

		public int d() {
			return altitude;
		}
	}
}
