/*
 * Decodes a sport-segment frame. `parse` reads the date at 6 to 8 with the all-0xFF rule, the
 * sport type at 9, the two-byte start and end times, calories in tenths, and four-byte steps and
 * distance. Steps and distance are not kept as fields: they go only into the JSON text in
 * `detail_data`. Steps also set `complete_progress` against the `goal` passed in. The source tag
 * comes from the `BleGattManager` instance for the context.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.connection.BleGattManager;
import com.melsavia.android_melsavia_ble.util.ByteUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 运动分段 (0x28 with byte 9 != 0). Payload from offset 4: index (2), year-2000, month-1, day-1
 * (all 0xFF = today, kept as 255), sport type, start (2, minute of day), end (2),
 * calories (2, 0.1 kcal), steps (4), distance (4, metres). Steps and distance go into detail_data
 * as JSON {"step", "distance"}; complete_progress is steps in percent of the goal, at most 100.
 */
public class TB_v3_sport_data extends Result {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int sport_type;
	private String data_from;
	private double calorie;
	private int complete_progress;
	private int start_time;
	private int end_time;
	private String detail_data;
	private int _uploaded;
	private int reserved;

	public static TB_v3_sport_data parse(byte[] datas, Context mContext, int goal) {
		TB_v3_sport_data data = new TB_v3_sport_data();
		// The date is read at offsets 6 to 8, after the two-byte index, and shifted only when not
		// all three bytes are 0xFF.
		int y = ByteUtils.toInt(Arrays.copyOfRange(datas, 6, 7));
		int m = ByteUtils.toInt(Arrays.copyOfRange(datas, 7, 8));
		int d = ByteUtils.toInt(Arrays.copyOfRange(datas, 8, 9));
		if (y == 0xff && m == 0xff && d == 0xff) {
			data.setYear(0xff);
			data.setMonth(0xff);
			data.setDay(0xff);
		} else {
			data.setYear(y + 2000);
			data.setMonth(m + 1);
			data.setDay(d + 1);
		}
		// Byte 9 is read as the sport type; in the sleep layout that position holds the kind byte.
		data.sport_type = ByteUtils.toInt(Arrays.copyOfRange(datas, 9, 10));
		data.start_time = ByteUtils.toInt(Arrays.copyOfRange(datas, 10, 12));
		data.end_time = ByteUtils.toInt(Arrays.copyOfRange(datas, 12, 14));
		// Calories arrive in tenths of a kcal; a raw 456 becomes 45.6.
		data.calorie = ByteUtils.toInt(Arrays.copyOfRange(datas, 14, 16)) / 10.0;
		int steps = ByteUtils.toInt(Arrays.copyOfRange(datas, 16, 20));
		int distance = ByteUtils.toInt(Arrays.copyOfRange(datas, 20, 24));
		// A `goal` of zero or less gives 0, so there is no division by zero. Multiplying as a long
		// keeps steps * 100 from overflowing an int. For a goal of 10000, 7500 steps give 75 and
		// 15000 steps give 150, which is capped to 100.
		data.complete_progress = goal > 0 ? Math.min(100, (int) (steps * 100L / goal)) : 0;
		// Steps and distance exist only in this JSON, as numbers under the keys "step" and
		// "distance".
		JSONObject detail = new JSONObject();
		try {
			detail.put("step", (double) steps);
			detail.put("distance", (double) distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.detail_data = detail.toString();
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

	public int getSport_type() {
		return sport_type;
	}

	public String getData_from() {
		return data_from;
	}

	public double getCalorie() {
		return calorie;
	}

	public int getComplete_progress() {
		return complete_progress;
	}

	public int getStart_time() {
		return start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public String getDetail_data() {
		return detail_data;
	}

	public int get_uploaded() {
		return _uploaded;
	}

	public int getReserved() {
		return reserved;
	}

	@Override
	public String toString() {
		// `data_from`, `_uploaded` and `reserved` are left out of the text.
		return "TB_v3_sport_data [year=" + year + ", month=" + month + ", day=" + day
				+ ", sport_type=" + sport_type + ", calorie=" + calorie + ", complete_progress="
				+ complete_progress + ", start_time=" + start_time + ", end_time=" + end_time
				+ ", detail_data=" + detail_data + "]";
	}
}
