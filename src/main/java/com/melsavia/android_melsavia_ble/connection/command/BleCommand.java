package com.melsavia.android_melsavia_ble.connection.command;

import android.content.Context;

/**
 * One frame to write to the band.
 */
public class BleCommand {
	private final Context context;
	private final byte[] data;

	public BleCommand(Context context, byte[] data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Returns the stored array itself; CommandManager copies its pieces out while sending.
	 */
	public byte[] getData() {
		return data;
	}
}
