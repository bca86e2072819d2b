/*
 * Runs 5 s after ConnectCheckTask sends its request. If DFUAct's deviceModel is still null, it
 * hides the loader, shows the timeout message and re-enables sleepView.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;

class ConnectTimeoutTask implements Runnable {
	final ConnectCheckTask task;

	ConnectTimeoutTask(ConnectCheckTask connectCheckTask) {
		this.task = connectCheckTask;
	}

	@Override
	public void run() {
		if (this.task.activity.deviceModel == null) {
			this.task.activity.metaballView.setVisibility(View.GONE);
			this.task.activity.errorText.setText(R.string.connect_time_out);
			this.task.activity.errorText.setVisibility(View.VISIBLE);
			// sleepView gets tag 4097 and is enabled again, and its arc is set to 0 to 720, the
			// same arc the other failure paths set.
			this.task.activity.sleepView.setTag(Integer.valueOf(4097));
			this.task.activity.sleepView.setEnabled(true);
			this.task.activity.sleepView.setCurrentArc(0, 720);
		}
	}
}
