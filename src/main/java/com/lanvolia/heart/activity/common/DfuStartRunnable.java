package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * Posted to the main looper because it changes a view: shows the loader while the band is checked.
 */
class DfuStartRunnable implements Runnable {
	final DFUAct activity;

	DfuStartRunnable(DFUAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Hidden again by the timeout and failure tasks.
		this.activity.metaballView.setVisibility(View.VISIBLE);
	}
}
