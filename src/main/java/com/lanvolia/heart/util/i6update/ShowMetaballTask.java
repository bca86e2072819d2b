/*
 * Shows DeviceActivity's loading animation; checkConnection posts it to the main looper when a
 * check starts.
 */
package com.lanvolia.heart.util.i6update;

import android.view.View;

class ShowMetaballTask implements Runnable {
	final DeviceActivity activity;

	ShowMetaballTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.metaballView.setVisibility(View.VISIBLE);
	}
}
