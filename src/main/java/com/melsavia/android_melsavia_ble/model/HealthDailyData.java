/*
 * Decodes one daily health frame into a flat object. `parse` reads fixed offsets 4 to 35, and each
 * field is an unsigned value read high byte first by `ByteUtils.toInt`. Only the calorie value is
 * scaled. The date bytes are shifted to calendar values unless all three are 0xFF, in which case
 * 255 is kept in each. If the frame is shorter than a field's start offset, `Arrays.copyOfRange`
 * throws. A field that runs past the end is padded with zero bytes.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 日健康数据 (0x60). Payload from offset 4: year-2000, month-1, day-1 (all 0xFF = today, kept as
 * 255), data type, steps (4), distance (4, metres), calories (4, 0.1 kcal), average,
 * maximum and minimum bpm, level, sdnn (2), lf (2), hf (2), lf/hf (2), bpm_hr, systolic and
 * diastolic pressure, bpm.
 */
public class HealthDailyData extends Result {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int data_type;
	private int steps;
	private float distance;
	private float calorie;
	private int avg_bpm;
	private int max_bpm;
	private int min_bpm;
	private int level;
	private int sdnn;
	private int lf;
	private int hf;
	private int lf_hf;
	private int bpm_hr;
	private int sbp;
	private int dbp;
	private int bpm;

	public static HealthDailyData parse(byte[] datas) {
		HealthDailyData data = new HealthDailyData();
		// The three raw date bytes are read before any offset is added, so the all-0xFF check sees
		// the values exactly as sent.
		int y = ByteUtils.toInt(Arrays.copyOfRange(datas, 4, 5));
		int m = ByteUtils.toInt(Arrays.copyOfRange(datas, 5, 6));
		int d = ByteUtils.toInt(Arrays.copyOfRange(datas, 6, 7));
		if (y == 0xff && m == 0xff && d == 0xff) {
			data.year = 0xff;
			data.month = 0xff;
			data.day = 0xff;
		} else {
			data.year = y + 2000;
			data.month = m + 1;
			data.day = d + 1;
		}
		data.data_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8));
		// Steps take four bytes here, so the maximum is larger than in the two-byte minute record.
		data.steps = ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 12));
		// Distance is the raw metre count stored in a float without scaling.
		data.distance = ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 16));
		// The band sends calories in tenths of a kcal, so a raw 1234 becomes 123.4f.
		data.calorie = ByteUtils.toInt(Arrays.copyOfRange(datas, 16, 20)) / 10f;
		data.avg_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 20, 21));
		data.max_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 21, 22));
		data.min_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 22, 23));
		data.level = ByteUtils.toInt(Arrays.copyOfRange(datas, 23, 24));
		// The heart-rate-variability values take two bytes each, high byte first; the bytes 0x01,
		// 0x2C give 300.
		data.sdnn = ByteUtils.toInt(Arrays.copyOfRange(datas, 24, 26));
		data.lf = ByteUtils.toInt(Arrays.copyOfRange(datas, 26, 28));
		data.hf = ByteUtils.toInt(Arrays.copyOfRange(datas, 28, 30));
		data.lf_hf = ByteUtils.toInt(Arrays.copyOfRange(datas, 30, 32));
		// The last four fields are single bytes. The final one sits at offset 35, so a full frame
		// is 36 bytes.
		data.bpm_hr = ByteUtils.toInt(Arrays.copyOfRange(datas, 32, 33));
		data.sbp = ByteUtils.toInt(Arrays.copyOfRange(datas, 33, 34));
		data.dbp = ByteUtils.toInt(Arrays.copyOfRange(datas, 34, 35));
		data.bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 35, 36));
		return data;
	}

	/**
	 * Only the three date fields have setters; every other field is written only by `parse`.
	 */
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

	public int getData_type() {
		return data_type;
	}

	public int getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}

	public float getCalorie() {
		return calorie;
	}

	public int getAvg_bpm() {
		return avg_bpm;
	}

	public int getMax_bpm() {
		return max_bpm;
	}

	public int getMin_bpm() {
		return min_bpm;
	}

	public int getLevel() {
		return level;
	}

	public int getSdnn() {
		return sdnn;
	}

	public int getLf() {
		return lf;
	}

	public int getHf() {
		return hf;
	}

	public int getLf_hf() {
		return lf_hf;
	}

	public int getBpm_hr() {
		return bpm_hr;
	}

	public int getSbp() {
		return sbp;
	}

	public int getDbp() {
		return dbp;
	}

	public int getBpm() {
		return bpm;
	}

}
