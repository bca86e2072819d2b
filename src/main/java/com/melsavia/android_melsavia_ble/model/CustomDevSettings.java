/*
 * Unpacks a custom-settings reply into one integer per payload byte.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 自定义设置 (0x4F): one value per payload byte, in the band's order.
 */
public class CustomDevSettings extends Result {
	private static final long serialVersionUID = 1L;

	private int[] values;

	public CustomDevSettings() {
	}

	public CustomDevSettings parseData(byte[] datas) {
		// Length byte 3 is capped by the bytes after the header: 10 declared in a 12-byte frame
		// yields 8 values.
		int len = Math.max(0, Math.min(datas[3] & 0xFF, datas.length - 4));
		values = new int[len];
		for (int i = 0; i < len; i++) {
			values[i] = ByteUtils.toInt(Arrays.copyOfRange(datas, 4 + i, 5 + i));
		}
		return this;
	}
}
