package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;

/**
 * Failure path for a band that is not connected. It hides the loader shown by DfuStartRunnable.
 */
class DfuDisconnectedRunnable implements Runnable {
	final DFUAct activity;

	DfuDisconnectedRunnable(DFUAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs 3 s after the check and reports that the band is not connected.
		this.activity.errorText.setText(R.string.pelmenex_not_connect);
		this.activity.errorText.setVisibility(View.VISIBLE);
		this.activity.metaballView.setVisibility(View.GONE);
		this.activity.sleepView.setCurrentArc(0, 720);
	}
}
