package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvolia.heart.R;

/**
 * Main-looper handler of the authorization screen: 1048660 means the server has erased the
 * user's data.
 */
class ApkDownloadCallback extends Handler {
	final AuthorizationActivity activity;

	ApkDownloadCallback(AuthorizationActivity activity, Looper looper) {
		// Bound to the looper passed in, so showToast runs on that looper's thread.
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the erase reply gives the user feedback; every other code is ignored.
		switch (msg.what) {
		case 1048660:
			activity.showToast(R.string.clear_success);
			break;
		default:
			break;
		}
	}
}
