/*
 * Appends timestamped text lines to files in external storage through `HexUtils.writeBytes`, and
 * sends debug messages to logcat only while `a_2.a` is true.
 */
package com.melsavia.android_melsavia_ble.util;

import android.util.Log;

import com.melsavia.android_melsavia_ble.b.a.a_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BleLog {
	private static final String TAG = "BleLog";

	/** Appends one line "time msg" to external storage /dir/file. */
	public static void write(String msg, String file, String dir) {
		// A new formatter is made on each call, so concurrent callers never share one
		// `SimpleDateFormat`. `Locale.US` keeps the timestamp digits ASCII on any device. The line
		// is encoded as UTF-8 and appended.
		HexUtils.writeBytes(dir, file, HexUtils.toBytes(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n"));
	}

	/** Same as write. */
	public static void writeLog(String msg, String file, String dir) {
		write(msg, file, dir);
	}

	/**
	 * Nothing is logged while `a_2.a` is false.
	 */
	public static void debug(String msg) {
		if (a_2.a) {
			Log.d(TAG, msg);
		}
	}
}
