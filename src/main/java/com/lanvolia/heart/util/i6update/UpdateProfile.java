package com.lanvolia.heart.util.i6update;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * The band's firmware update profile: the GATT characteristics of the update service and the
 * "ProgressUpdate" broadcast that reports the update's state to the screen.
 */
public final class UpdateProfile {
	/** The band's ordinary service characteristic (kept in GattHolder). */
	public static final UUID SERVICE_CHAR_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	/** Control point: commands to the band, write. */
	public static final UUID CONTROL_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
	/** Firmware packets, write without response. */
	public static final UUID PACKET_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
	/** Update type of the band's boot loader, read. */
	public static final UUID VERSION_UUID = UUID.fromString("0000ff13-0000-1000-8000-00805f9b34fb");
	/** Answers of the band (opcode, result), notify. */
	public static final UUID STATUS_UUID = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb");
	/** Client characteristic configuration descriptor. */
	static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Progress in percent, data = percent. */
	public static final int STATUS_PROGRESS = 100;
	/** Progress in percent of a type 2 update, data = percent. */
	public static final int STATUS_PROGRESS_TYPE2 = 101;
	/** Error, data = error code. */
	public static final int STATUS_ERROR = 102;

	public static final String ACTION_PROGRESS = "ProgressUpdate";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_DATA = "data";

	private UpdateProfile() {
	}

	/**
	 * data is always a string, even for numbers. ProgressReceiver parses it with Integer.parseInt
	 * and ignores null.
	 */
	public static void sendStatus(Context context, int status, String data) {
		Intent intent = new Intent(ACTION_PROGRESS);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_DATA, data);
		context.sendBroadcast(intent);
	}
}
