/*
 * Shows DFUAct's Bluetooth-not-open state: it hides the loader, puts that message in errorText and
 * sets sleepView's arc to 0 to 720, like the other failure runnables.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;

class DfuNoNetworkRunnable implements Runnable {
	final DFUAct activity;

	DfuNoNetworkRunnable(DFUAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.metaballView.setVisibility(View.GONE);
		this.activity.errorText.setText(R.string.bluetooth_device_not_open);
		this.activity.errorText.setVisibility(View.VISIBLE);
		this.activity.sleepView.setCurrentArc(0, 720);
	}
}
