package com.lanvolia.heart.util.dw038update;

import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvolia.heart.util.MelsaviaMyApplication;

/**
 * Whether this phone can use the wearable's LE link (API 18 and a Bluetooth LE feature).
 */
public final class WearableSupport {

	private WearableSupport() {
	}

	public static boolean isSupported() {
		// The version test comes first, so the feature lookup runs only on API 18 and above.
		return Build.VERSION.SDK_INT >= 18 && MelsaviaMyApplication.getInstance().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
}
