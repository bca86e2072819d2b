package com.melsavia.android_melsavia_ble.utils;

/**
 * Older name of util.ByteUtils; kept for callers that still use it.
 */
public class ByteUtils {

	public static int bytesToInt(byte[] b) {
		return com.melsavia.android_melsavia_ble.util.ByteUtils.toInt(b);
	}
}
