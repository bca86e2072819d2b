package com.melsavia.android_melsavia_ble.config.global;

/**
 * Older name of config.AppConfig's flag; kept for callers that still use it.
 */
public class AppConfig {
	public static boolean sendingSettings;
}
