/*
 * Holds five heart-rate parameter values that are filled only through setters. The class itself
 * parses nothing and exposes no getters.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 心率参数 (0x50)
 */
public class HeartRateParams extends Result {
	private static final long serialVersionUID = 1L;

	private int heartrateExist;
	private int strong;
	private int time;
	private int statue;
	private int version;

	/**
	 * Every field starts at zero until its setter is called.
	 */
	public HeartRateParams() {
	}

	public void setHeartrateExist(int heartrateExist) {
		this.heartrateExist = heartrateExist;
	}

	public void setStrong(int strong) {
		this.strong = strong;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
