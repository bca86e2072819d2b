/*
 * Confirm handler for the update dialog opened by startFirmwareUpdate. It disables the dial,
 * closes the dialog, shows the scanning message, starts the update thread through startDfuThread,
 * then records the action with AppCleaner.
 */
package com.lanvolia.heart.util.i6update;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.AppCleaner;

class UpdateClickListener implements View.OnClickListener {
	final DeviceActivity activity;

	UpdateClickListener(DeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.sleepRoundView.setEnabled(false);
		this.activity.getDialog().dismiss();
		this.activity.errorText.setVisibility(View.VISIBLE);
		this.activity.errorText.setText(R.string.scanner_devices);
		this.activity.startDfuThread();
		AppCleaner appCleaner = new AppCleaner();
		appCleaner.recordActivity(activity.context, appCleaner.actTypeFour);
	}
}
