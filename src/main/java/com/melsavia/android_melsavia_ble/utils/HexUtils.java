package com.melsavia.android_melsavia_ble.utils;

/**
 * Older name of util.HexUtils; kept for callers that still use it.
 */
public class HexUtils {

	public static Object getSdkVersion() {
		return com.melsavia.android_melsavia_ble.util.HexUtils.getSdkVersion();
	}
}
