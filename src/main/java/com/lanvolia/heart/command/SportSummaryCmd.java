/*
 * Builds the figures for a personal summary screen from SportTotalManager on a background thread.
 * excute records the requesting mediator and runs SportSummaryTask, which calls buildSummary.
 * handleCompleted wraps the returned map as RES_MY_DATA for that mediator. All queries are scoped
 * to the current session's uid and Bluetooth device, and the step-target counts use the session's
 * target steps.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class SportSummaryCmd extends ComplexCmd {
	/**
	 * Starts empty, so a result delivered before excute has run is addressed to an empty mediator
	 * name.
	 */
	private String mediatorName = "";

	/**
	 * Every value comes from the session, SportTotalManager and the current time, so a non-null
	 * session is required. Counts are boxed as Integer and all other figures as Double.
	 */
	final Object buildSummary(Object data) {
		Session userModel = MelsaviaMyApplication.getInstance().getSession();
		double walkSteps = SportTotalManager.getInstance().getTodayTotal(userModel.getUid(), userModel.getBluetoothDeviceId(), SportType.SPORT_STEPS);
		double todayMileage = SportTotalManager.getInstance().getTodayTotal(userModel.getUid(), userModel.getBluetoothDeviceId(), SportType.SPORT_DISTANCE);
		double todaySleep = SportTotalManager.getInstance().getAverageSleepTime(userModel.getUid(), userModel.getBluetoothDeviceId());
		int todayCompleat = SportTotalManager.getInstance().countStepsAbove(userModel.getUid(), userModel.getTargetSteps(), userModel.getBluetoothDeviceId());
		int currentYear = DateUtils.getDateField(System.currentTimeMillis(), 2);
		int currentmMonth = DateUtils.getDateField(System.currentTimeMillis(), 1);
		int currentDay = DateUtils.getDateField(System.currentTimeMillis(), 5);
		int doneDays = SportTotalManager.getInstance().getMaxStreakDays(currentYear, currentmMonth, userModel.getUid(), userModel.getTargetSteps(), userModel.getBluetoothDeviceId());
		// Day key for the calorie lookup, built from currentmMonth and the padTwoDigits forms of
		// currentYear and currentDay, then passed to parseLongOr.
		long todayTime = BraceletUtils.parseLongOr(currentmMonth + BraceletUtils.padTwoDigits(currentYear) + BraceletUtils.padTwoDigits(currentDay), 0L);
		double todayKcal = SportTotalManager.getInstance().getDailyCalories(todayTime, String.valueOf(userModel.getUid()), userModel.getBluetoothDeviceId());
		HashMap hashMap = new HashMap();
		hashMap.put("totalSteps", Double.valueOf(walkSteps));
		hashMap.put("totalDistance", Double.valueOf(todayMileage));
		hashMap.put("sleepTime", Double.valueOf(todaySleep));
		hashMap.put("doneCount", Integer.valueOf(todayCompleat));
		hashMap.put("lianXuCount", Integer.valueOf(doneDays));
		hashMap.put("todayKcal", Double.valueOf(todayKcal));
		return hashMap;
	}

	@Override
	public void excute(INotification notification) {
		this.mediatorName = notification.getMediatorName();
		SportSummaryTask task = new SportSummaryTask(this);
		this.doRunNewThread(notification.getObj(), task);
	}

	@Override
	public void handleCompleted(Object result) {
		// A failure while building or posting the notification is printed and the result is
		// dropped, so the mediator then gets no reply.
		try {
			Notification notification = new Notification("RES_MY_DATA", this.mediatorName, result);
			this.addComplexResult(notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
