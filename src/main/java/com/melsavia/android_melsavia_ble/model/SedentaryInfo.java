/*
 * Carries a list of sedentary records, each holding a timestamp, step count, calories, distance
 * and heart rate in public fields. SedentaryItem and its subclass Item are inner classes, so they
 * must be created through a SedentaryInfo instance. Item objects can go in the same list because
 * they extend SedentaryItem.
 */
package com.melsavia.android_melsavia_ble.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐数据
 */
public class SedentaryInfo  extends Result{
	
	private static final long serialVersionUID = 1L;
	
    /**
     * This is public and not final, so any code can change this shared count at run time.
     */
    public static int CALLBACK_ITEM_COUNT=3;//item 数量
	private List<SedentaryItem> mList=new ArrayList<SedentaryInfo.SedentaryItem>();
	public List<SedentaryItem> getList() {
		return mList;
	}
	/**
	 * Keeps the caller's list object itself, so later changes by either side are visible to both.
	 */
	public void setList(List<SedentaryItem> list) {
		this.mList = list;
	}
	 /**封装内部类*/
	 public class SedentaryItem{
		public int timeStamp;
		public int stepCount;
		public int calories;
		public int distance;
		public int heartRate;
		public void setTimeStamp(int timeStamp) {
			this.timeStamp = timeStamp;
		}
		public void setStepCount(int stepCount) {
			this.stepCount = stepCount;
		}
		public void setCalories(int calories) {
			this.calories = calories;
		}
		public void setDistance(int distance) {
			this.distance = distance;
		}
		public void setHeartRate(int heartRate) {
			this.heartRate = heartRate;
		}
		
		
	}
	/** 久坐提醒时段 (0x17): one period as the band reports it. */
	public class Item extends SedentaryItem {
		/**
		 * Adds a type, start hour, start minute, duration and steps on top of the inherited record
		 * fields; these are private and can only be set through the setters below.
		 */
		private int type;
		private int startHour;
		private int startMinute;
		private int duration;
		private int steps;
		public void setType(int type) {
			this.type = type;
		}
		public void setStartHour(int startHour) {
			this.startHour = startHour;
		}
		public void setStartMinute(int startMinute) {
			this.startMinute = startMinute;
		}
		public void setDuration(int duration) {
			this.duration = duration;
		}
		public void setSteps(int steps) {
			this.steps = steps;
		}
	}
}
