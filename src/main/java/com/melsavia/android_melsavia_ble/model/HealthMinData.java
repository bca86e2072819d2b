/*
 * Decodes one minute-level health frame. `parse` reads offsets 4 to 40, taking each field high
 * byte first through `ByteUtils.toInt`, and scales calories and fatigue. It also keeps the whole
 * frame as upper-case hex text in `cmd`. Unlike the daily record, the date is always shifted by
 * 2000 and by one, with no special case for 0xFF. Getters expose every field, and only the date
 * fields can be changed afterwards.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import java.util.Arrays;

/**
 * 分钟健康数据 (0x61, ctrl 1). Payload from offset 4: ctrl, seq (2), year-2000, month-1, day-1,
 * hour, minute, second, data type (bit 0 heart rate, bit 4 sleep, >= 32 sport), sport type,
 * steps (2), calories (2, 0.1 kcal), distance (2, metres), state type, reserve, minimum, maximum
 * and average bpm, level, sdnn (2), lf (2), hf (2), lf/hf (2), bpm_hr, systolic and diastolic
 * pressure, bpm, fatigue (0.1), minutes before (pre_minutes). 41 bytes in all.
 */
public class HealthMinData extends Result {
	private static final long serialVersionUID = 1L;

	private int ctrl;
	private int seq;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int second;
	private int data_type;
	private int sport_type;
	private int step;
	private float calorie;
	private float distance;
	private int state_type;
	private int reserve;
	private int min_bpm;
	private int max_bpm;
	private int avg_bpm;
	private int level;
	private int sdnn;
	private int lf;
	private int hf;
	private int lf_hf;
	private int bpm_hr;
	private int sbp;
	private int dbp;
	private int bpm;
	private double fatigue;
	private int pre_minutes;
	/**
	 * Hex of the entire frame, header bytes included, at two digits per byte, so a 41-byte frame
	 * gives 82 characters.
	 */
	private String cmd;

	public static HealthMinData parse(byte[] datas) {
		HealthMinData data = new HealthMinData();
		// `ctrl` is one byte and `seq` is two bytes read high byte first; the bytes 0x00, 0x05
		// give sequence 5.
		data.ctrl = ByteUtils.toInt(Arrays.copyOfRange(datas, 4, 5));
		data.seq = ByteUtils.toInt(Arrays.copyOfRange(datas, 5, 7));
		// The date is taken as sent: an empty record (date bytes 0xFF) reads as month and day 256.
		data.year = ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8)) + 2000;
		data.month = ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 9)) + 1;
		data.day = ByteUtils.toInt(Arrays.copyOfRange(datas, 9, 10)) + 1;
		// Hour, minute and second are stored as sent, with no offset added.
		data.hour = ByteUtils.toInt(Arrays.copyOfRange(datas, 10, 11));
		data.min = ByteUtils.toInt(Arrays.copyOfRange(datas, 11, 12));
		data.second = ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 13));
		// `data_type` is stored as the raw byte. The bit meanings listed in the class comment are
		// not applied during parsing.
		data.data_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 13, 14));
		data.sport_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 14, 15));
		// Steps take only two bytes in this record, so the maximum is 65535.
		data.step = ByteUtils.toInt(Arrays.copyOfRange(datas, 15, 17));
		// Calories come in tenths of a kcal; a raw 25 becomes 2.5f.
		data.calorie = ByteUtils.toInt(Arrays.copyOfRange(datas, 17, 19)) / 10f;
		// Distance is in metres, stored unscaled in a float.
		data.distance = ByteUtils.toInt(Arrays.copyOfRange(datas, 19, 21));
		data.state_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 21, 22));
		data.reserve = ByteUtils.toInt(Arrays.copyOfRange(datas, 22, 23));
		// Here the bpm order is minimum, maximum, average, the reverse of the daily record's
		// average, maximum, minimum.
		data.min_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 23, 24));
		data.max_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 24, 25));
		data.avg_bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 25, 26));
		data.level = ByteUtils.toInt(Arrays.copyOfRange(datas, 26, 27));
		// The four variability values are two bytes each, high byte first, from offset 27 to 34.
		data.sdnn = ByteUtils.toInt(Arrays.copyOfRange(datas, 27, 29));
		data.lf = ByteUtils.toInt(Arrays.copyOfRange(datas, 29, 31));
		data.hf = ByteUtils.toInt(Arrays.copyOfRange(datas, 31, 33));
		data.lf_hf = ByteUtils.toInt(Arrays.copyOfRange(datas, 33, 35));
		data.bpm_hr = ByteUtils.toInt(Arrays.copyOfRange(datas, 35, 36));
		data.sbp = ByteUtils.toInt(Arrays.copyOfRange(datas, 36, 37));
		data.dbp = ByteUtils.toInt(Arrays.copyOfRange(datas, 37, 38));
		data.bpm = ByteUtils.toInt(Arrays.copyOfRange(datas, 38, 39));
		// Fatigue is one byte in tenths, held as a double; a raw 37 gives 3.7.
		data.fatigue = ByteUtils.toInt(Arrays.copyOfRange(datas, 39, 40)) / 10.0;
		// The last field sits at offset 40, which is why a full record is 41 bytes.
		data.pre_minutes = ByteUtils.toInt(Arrays.copyOfRange(datas, 40, 41));
		// The whole record as hex text, one line per minute in the sleep input file.
		data.cmd = HexUtils.toHex(datas);
		return data;
	}

	public int getCtrl() {
		return ctrl;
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

	public int getData_type() {
		return data_type;
	}

	public int getSport_type() {
		return sport_type;
	}

	public int getStep() {
		return step;
	}

	public float getCalorie() {
		return calorie;
	}

	public float getDistance() {
		return distance;
	}

	public int getState_type() {
		return state_type;
	}

	public int getReserve() {
		return reserve;
	}

	public int getMin_bpm() {
		return min_bpm;
	}

	public int getMax_bpm() {
		return max_bpm;
	}

	public int getAvg_bpm() {
		return avg_bpm;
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

	public double getFatigue() {
		return fatigue;
	}

	public int getPre_minutes() {
		return pre_minutes;
	}

	public String getCmd() {
		return cmd;
	}

}
