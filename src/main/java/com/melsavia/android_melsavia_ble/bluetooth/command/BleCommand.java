package com.melsavia.android_melsavia_ble.bluetooth.command;

import android.content.Context;

/**
 * Older name of connection.command.BleCommand.
 */
public class BleCommand extends com.melsavia.android_melsavia_ble.connection.command.BleCommand {

	public BleCommand(Context context, byte[] data) {
		super(context, data);
	}
}
