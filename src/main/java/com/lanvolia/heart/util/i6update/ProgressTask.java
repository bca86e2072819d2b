package com.lanvolia.heart.util.i6update;

/**
 * Posted to the main looper with the progress captured at construction.
 */
class ProgressTask implements Runnable {
	final DeviceActivity activity;
	final int progress;

	ProgressTask(DeviceActivity activity, int progress) {
		this.activity = activity;
		// Captured at construction, so later progress does not change what this task shows.
		this.progress = progress;
	}

	@Override
	public void run() {
		this.activity.sleepRoundView.setProgress(progress);
	}
}
