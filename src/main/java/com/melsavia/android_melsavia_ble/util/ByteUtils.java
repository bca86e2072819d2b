package com.melsavia.android_melsavia_ble.util;

/**
 * Byte helpers for the band's frames. Fields of an incoming frame are read with toInt (high byte
 * first); toIntLE reads the fields that the band sends low byte first (firmware version, heart-rate
 * parameter version).
 */
public class ByteUtils {

	/** Unsigned value of the bytes, high byte first; {0x01, 0x02} gives 258. */
	public static int toInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF makes bytes 0x80–0xFF count as 128–255. An empty array gives 0,
			// and bytes beyond four shift the first ones out.
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/** Same reading as toInt (the models' older name for it). */
	public static int bytesToInt(byte[] b) {
		return toInt(b);
	}

	/** Unsigned value of the bytes, low byte first; {0x01, 0x02} gives 513. */
	public static int toIntLE(byte[] b) {
		int value = 0;
		for (int i = b.length - 1; i >= 0; i--) {
			// Same masking as toInt, but reads from the last byte down, so the first byte ends up
			// lowest.
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/** Six address bytes as 12 upper-case hex digits without separators, e.g. "AABBCCDDEEFF". */
	public static String toMac(byte[] six) {
		StringBuilder sb = new StringBuilder();
		for (byte b : six) {
			// %02X keeps the leading zero, so 0x0A becomes "0A" and the result is always 12
			// characters for six bytes.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
