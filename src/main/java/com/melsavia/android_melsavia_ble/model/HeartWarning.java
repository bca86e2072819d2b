/*
 * Holds heart-rate alert settings read from a device packet: an enable flag, high and low
 * heart-rate thresholds, a timeout value and a reminder interval. Parse fills the current instance
 * in place and returns it, so it can be chained right after construction.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

public class HeartWarning extends Result{
	
	private int enable;//1表示启动，0表示禁止
	private int interval;//表示多长时间提醒一次
	private int threshold_high;//表示心率最高阈值
	private int threshold_low;//表示心率最低阈值
	private int time_out;//表示超时提醒
	public int getEnable() {
		return enable;
	}
	public int getInterval() {
		return interval;
	}
	
	public int getThreshold_high() {
		return threshold_high;
	}
	public int getThreshold_low() {
		return threshold_low;
	}
	public int getTime_out() {
		return time_out;
	}
	/**
	 * Reads one byte each from offsets 4 to 8. Interval comes last in the packet (byte 8) even
	 * though it is declared second. The packet needs at least 9 bytes for every field to come from
	 * real data.
	 */
	public HeartWarning parse(byte[] datas){
		setEnable(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 4, 5)));
		setThreshold_high(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 5, 6)));
		setThreshold_low(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 6, 7)));
		setTime_out(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 7, 8)));
		setInterval(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 8, 9)));
		
		return this;
		
		
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setThreshold_high(int threshold_high) {
		this.threshold_high = threshold_high;
	}
	public void setThreshold_low(int threshold_low) {
		this.threshold_low = threshold_low;
	}

	public void setTime_out(int time_out) {
		this.time_out = time_out;
	}

	
}
