/*
 * Posted three seconds after checkConnection finds the bracelet disconnected; shows the
 * not-connected message, hides the loading animation and sets the dial arc to (0, 720).
 */
package com.lanvolia.heart.util.i6update;

import android.view.View;

import com.lanvolia.heart.R;

class NotConnectedTask implements Runnable {
	final DeviceActivity activity;

	NotConnectedTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.errorText.setText(R.string.pelmenex_not_connect);
		this.activity.errorText.setVisibility(View.VISIBLE);
		this.activity.metaballView.setVisibility(View.GONE);
		this.activity.sleepRoundView.setCurrentArc(0, 720);
	}
}
