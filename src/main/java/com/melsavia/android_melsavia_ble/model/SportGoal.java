package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 运动目标 (0x1C): the same layout the app writes for a weekday group: group id, then per sport
 * goal (low byte, high byte) and sport type.
 */
public class SportGoal extends Result {
	private static final long serialVersionUID = 1L;

	private int group;
	private int[] goals;
	private int[] sportTypes;

	public SportGoal() {
	}

	public SportGoal parse0x1C(byte[] datas) {
		// len is the length byte at index 3, capped by the bytes actually present so the loop
		// never reads past the array.
		int len = Math.min(datas[3] & 0xFF, datas.length - 4);
		group = ByteUtils.toInt(Arrays.copyOfRange(datas, 4, 5));
		// One group byte, then 3 bytes per sport. For example, len 10 gives 3 sports, and len 0 or
		// 1 gives none.
		int count = Math.max(0, (len - 1) / 3);
		goals = new int[count];
		sportTypes = new int[count];
		for (int i = 0; i < count; i++) {
			int off = 5 + i * 3;
			// The goal comes low byte first: {0x10, 0x27} gives 10000.
			goals[i] = ByteUtils.toIntLE(Arrays.copyOfRange(datas, off, off + 2));
			sportTypes[i] = ByteUtils.toInt(Arrays.copyOfRange(datas, off + 2, off + 3));
		}
		return this;
	}
}
