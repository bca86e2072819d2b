package com.lanvolia.heart.util.i6update;

/**
 * Posted 1.5 s after the band accepted the update: begins sending the firmware.
 */
class DfuStartTask implements Runnable {
	final DeviceActivity activity;

	DfuStartTask(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Leads to the STEP_SEND broadcast, which starts the Transfer.
		this.activity.beginUpdate();
	}
}
