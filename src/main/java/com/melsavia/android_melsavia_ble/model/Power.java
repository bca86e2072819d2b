package com.melsavia.android_melsavia_ble.model;

/**
 * 电量 (0x01): the battery level in percent.
 */
public class Power extends Result {
	private static final long serialVersionUID = 1L;

	private int keyCode;

	/**
	 * The battery level is kept in the field named keyCode, and getKeyCode returns it.
	 */
	public Power(int level) {
		this.keyCode = level;
	}

	/** The battery level. */
	public int getKeyCode() {
		return keyCode;
	}
}
