package com.melsavia.android_melsavia_ble.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class HexUtils {
	/** Version of this SDK, shown beside the app version. */
	public static final String SDK_VERSION = "1.0.0";

	public static Object getSdkVersion() {
		return SDK_VERSION;
	}

	/** ASCII text of the bytes; trailing zero bytes (padding) are dropped. */
	public static String toAscii(byte[] b) {
		int end = b.length;
		// Only trailing zero bytes are dropped; zeros in the middle stay in the text.
		while (end > 0 && b[end - 1] == 0) {
			end--;
		}
		// Bytes above 0x7F are not ASCII and decode to the replacement character.
		return new String(b, 0, end, Charset.forName("US-ASCII"));
	}

	public static byte[] toBytes(String s) {
		// UTF-8, so non-ASCII text in log lines keeps all its characters.
		return s.getBytes(Charset.forName("UTF-8"));
	}

	/** Upper-case hex digits, two per byte, no separators. */
	public static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	/** Appends the bytes to external storage /dir/name, creating the folder. */
	public static void writeBytes(String dir, String name, byte[] data) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// The result of mkdirs is not checked. If the folder is still missing, opening the file
		// throws, and the catch below prints the error.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// true opens the file for appending, so each call adds to the end of the file.
			out = new FileOutputStream(new File(folder, name), true);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// out is null when opening failed. Otherwise the stream is closed even if write threw.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
