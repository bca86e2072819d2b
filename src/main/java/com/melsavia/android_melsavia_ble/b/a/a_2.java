package com.melsavia.android_melsavia_ble.b.a;

/**
 * Debug output switch of the SDK: when set, BleLog.debug prints to logcat.
 */
public class a_2 {
	/**
	 * False by default, so debug output is off until set.
	 */
	public static boolean a;
}
