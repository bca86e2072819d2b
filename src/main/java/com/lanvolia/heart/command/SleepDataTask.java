/*
 * Background body of SleepDataCmd. It reads key, data_value and YEAR from the HashMap payload and
 * gathers averages and totals from SleepDataManager for week and month keys. It then asks the
 * owner for daily points and chart values. Everything is returned as one HashMap of mostly string
 * values. A payload that is not a HashMap, or any exception, leaves the map empty, because every
 * put comes after the last call that can throw.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.json.JSONArray;

class SleepDataTask implements ComplexCmd.OnRunInNewThread<Object>{
	final SleepDataCmd owner;

	SleepDataTask(SleepDataCmd sleepDataCmd){
		this.owner = sleepDataCmd;
	}

	@Override
	public Object run(Object data) {
		HashMap combine = new HashMap();
		int dDuring_light_sleep_time = 0;
		int dDuring_deep_sleep_time = 0;
		int dStart_time = 0;
		int dEnd_time = 0;
		int dLong = 0;
		int dShort = 0;

		try {
			if (data != null && data instanceof HashMap) {
				HashMap sleepDay = (HashMap)data;
				String mKey = sleepDay.get("key").toString();
				String sumQuantity = sleepDay.get("data_value").toString();
				// YEAR must hold an Integer; any other type throws ClassCastException and the
				// result map stays empty.
				int weekMonth = ((Integer)sleepDay.get("YEAR")).intValue();
				int value;
				// Keys other than TAG_DATE_WEEK and TAG_DATE_MONTH skip the manager queries, so
				// DEEPLIGHT, the two totals, START_TIME, END_TIME, LONG and SHORT all stay 0.
				if (!mKey.equals("TAG_DATE_WEEK") && !mKey.equals("TAG_DATE_MONTH")) {
					value = 0;
				} else {
					value = SleepDataManager.getInstance().getAverageDuring(mKey, BraceletUtils.parseLongOr(sumQuantity, 0L), weekMonth);
					dDuring_light_sleep_time = SleepDataManager.getInstance().getActivityTotal(mKey, BraceletUtils.parseLongOr(sumQuantity, 0L), weekMonth, 4);
					dDuring_deep_sleep_time = SleepDataManager.getInstance().getActivityTotal(mKey, BraceletUtils.parseLongOr(sumQuantity, 0L), weekMonth, 3);
					dEnd_time = SleepDataManager.getInstance().getAverageSleepTime(mKey, Long.valueOf(BraceletUtils.parseLongOr(sumQuantity, 0L)), Integer.valueOf(weekMonth), Integer.valueOf(2));
					// Steps back value minutes from dEnd_time on the 1440-minute clock. For
					// example, value 480 with dEnd_time 420 gives 1380.
					dStart_time = this.owner.diffMinutes(value, dEnd_time);
					Map rs = SleepDataManager.getInstance().getLongShortDuring(mKey, BraceletUtils.parseLongOr(sumQuantity, 0L), weekMonth);
					// A null map leaves LONG and SHORT at 0. A map missing either key yields the
					// string "null", whose parse throws and empties the result.
					if (rs != null) {
						dLong = Integer.parseInt(String.valueOf(rs.get("Long")));
						dShort = Integer.parseInt(String.valueOf(rs.get("Short")));
					}

				}
				// points is null unless mKey is TAG_DATE_MONTH.
				float[] points = this.owner.getMonthlySleepPoints(mKey, sumQuantity, weekMonth);
				String x_point = "";
				String y_point = this.owner.buildChartJson(mKey, sumQuantity, weekMonth);
				// The chart JSON string is parsed back into a float array for y_point.
				JSONArray array = new JSONArray(y_point);
				float[] y_point_array = BraceletUtils.toFloatArray(BraceletUtils.toStringArray(array));
				combine.put("POINT", points);
				combine.put("x_point", x_point);
				combine.put("y_point", y_point_array);
				combine.put("DEEPLIGHT", String.valueOf(value));
				combine.put("DURING_DEEP_SLEEP_TIME", String.valueOf(dDuring_deep_sleep_time));
				combine.put("DURING_LIGHT_SLEEP_TIME", String.valueOf(dDuring_light_sleep_time));
				combine.put("START_TIME", String.valueOf(dStart_time));
				combine.put("END_TIME", String.valueOf(dEnd_time));
				combine.put("WAKE", String.valueOf(0));
				combine.put("LONG",String.valueOf(dLong));
				combine.put("SHORT",String.valueOf(dShort));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return combine;
	}
}
