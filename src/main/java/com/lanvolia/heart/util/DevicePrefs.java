package com.lanvolia.heart.util;

import android.content.Context;

/**
 * Values kept per band: stored in the device settings under the band's id.
 */
public class DevicePrefs {

    public static void putString(Context context, String deviceId, String key, String value) {
        // Stored under deviceId, so each band keeps its own values.
        SettingsJsonHelper.putSetting(context, deviceId, key, value);
    }
}
