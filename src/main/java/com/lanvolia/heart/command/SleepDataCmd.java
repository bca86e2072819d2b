/*
 * Produces sleep statistics for a week or month view on a background thread. excute keeps the
 * request and runs SleepDataTask, which calls back into this class. buildChartJson fetches chart
 * rows from SleepDataManager and renders them through ChartDataHelper, getMonthlySleepPoints
 * scores each day of a month, and diffMinutes does clock arithmetic on a 1440-minute day.
 * handleCompleted sends the task's map as RES_GET_TOP_SPORT_OR_SLEEP_DATA to the requesting
 * mediator.
 */
package com.lanvolia.heart.command;

import android.util.Log;

import com.lanvolia.heart.chart.ChartDataHelper;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class SleepDataCmd extends ComplexCmd {
	private INotification notification;

	// Minutes from km to sn, wrapping past midnight
	final int diffMinutes(int km, int sn) {
		int time = sn - km;
		// Example: km 1380 and sn 420 give -960, then 1440 - 960 = 480. Results fall in 0..1439
		// only when both inputs do.
		if (time < 0) {
			try {
				time = 1440 - Math.abs(time);
			} catch (Exception e) {
				e.printStackTrace();
				time = 0;
			}
		}

		return time;
	}

	/**
	 * Reads the target_yingzhi setting for the session's Bluetooth device and passes it to
	 * ChartDataHelper. TAG_DATE_WEEK selects MODE_WEEK and every other key selects MODE_DEFAULT.
	 * This needs a non-null session.
	 */
	public String buildChartJson(String key, String YEAR, int mont) {
		Session userModel = MelsaviaMyApplication.getInstance().getSession();
		String res_array;
		boolean isYING = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), userModel.getBluetoothDeviceId(), "target_yingzhi");
		if (key.equals("TAG_DATE_WEEK")) {
			ArrayList<HashMap<String, Object>> arrayList = SleepDataManager.getInstance().getChartData(key, BraceletUtils.parseLongOr(YEAR, 0L), mont);
			ChartDataHelper chartDataHelper = new ChartDataHelper(arrayList, SportType.SPORT_SLEEP_TIME);
			res_array = chartDataHelper.buildJson(ChartDataHelper.MODE_WEEK, isYING);
		} else {
			ArrayList arrayList = SleepDataManager.getInstance().getChartData(key, BraceletUtils.parseLongOr(YEAR, 0L), mont);
			ChartDataHelper chartDataHelper = new ChartDataHelper(arrayList, SportType.SPORT_SLEEP_TIME);
			Log.d("beautiful",": ssss"+arrayList);
			res_array = chartDataHelper.buildJson(ChartDataHelper.MODE_DEFAULT, isYING);
		}

		return res_array;
	}

	public float[] getMonthlySleepPoints(String key, String YEAR, int mont) {
		float[] points = null;
		float score;
		// Only TAG_DATE_MONTH yields points, and any other key returns null. YEAR must parse as an
		// int, or NumberFormatException propagates to the caller.
		if (key.equals("TAG_DATE_MONTH")) {
			// One slot per day, sized by DateUtils.getDaysInMonth.
			int max = DateUtils.getDaysInMonth(mont, Integer.parseInt(YEAR) - 1);
			points = new float[max];

			for (int index = 0; index < max; ++index) {
				// The day key is mont, then YEAR padded to two digits, then the day padded to two
				// digits. For mont 7, YEAR "5" and index 0, it is "70501".
				String chartData = "";
				if (Integer.parseInt(YEAR) < 10) {
					chartData = chartData + mont + "0" + YEAR;
				} else {
					chartData = chartData + mont + YEAR;
				}

				if (index + 1 < 10) {
					chartData = chartData + "0" + (index + 1);
				} else {
					chartData = chartData + (index + 1);
				}

				HashMap currentSleep = SleepDataManager.getInstance().getSleepSummary("TAG_DATE_DAY", Long.valueOf(BraceletUtils.parseLongOr(chartData, 0L)));
				// DURING, START_TIME and END_TIME must be present in the summary, since each is
				// dereferenced with toString.
				int totalMinutes = BraceletUtils.parseIntOr(currentSleep.get("DURING").toString(), 0);
				int deepVal = SleepDataManager.getInstance().getActivityTotal("TAG_DATE_DAY", BraceletUtils.parseLongOr(chartData, 0L), 4);
				int lightVal = SleepDataManager.getInstance().getActivityTotal("TAG_DATE_DAY", BraceletUtils.parseLongOr(chartData, 0L), 3);
				int to = BraceletUtils.parseIntOr(currentSleep.get("START_TIME").toString(), 0);
				int up = BraceletUtils.parseIntOr(currentSleep.get("END_TIME").toString(), 0);
				HashMap hashMap = new HashMap();
				hashMap.put("to", to);
				hashMap.put("up", up);
				hashMap.put("deep", lightVal);
				hashMap.put("light", deepVal);
				hashMap.put("total", totalMinutes);
				hashMap.put("wakeList", SleepDataManager.getInstance().getWakeIntervals(chartData));

				// A day with no recorded duration scores 0 without calling calculateSleepScore.
				if(totalMinutes==0){
					score=0;
				}else {
					score = SleepDataManager.getInstance().calculateSleepScore(hashMap);
				}
				points[index] = score;
			}
		}

		return points;
	}

	@Override
	public void excute(INotification notification) {
		// Kept so handleCompleted can address the same mediator. A later excute on this instance
		// replaces it.
		this.notification = notification;
		SleepDataTask task = new SleepDataTask(this);
		this.doRunNewThread(notification.getObj(), task);
	}

	@Override
	public void handleCompleted(Object result) {
		Notification notification = new Notification("RES_GET_TOP_SPORT_OR_SLEEP_DATA", this.notification.getMediatorName(), result);
		this.addComplexResult(notification);
	}
}
