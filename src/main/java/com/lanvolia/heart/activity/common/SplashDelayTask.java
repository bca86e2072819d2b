package com.lanvolia.heart.activity.common;

import android.content.Intent;

import com.lanvolia.heart.util.SharedPrefUtil;

/**
 * Runs 2 s after the splash started. A first run, where the profile wizard has not finished, goes
 * to the introduction pages (which lead into the wizard); afterwards the splash goes to the main
 * screen. The splash closes itself, so a second post of this task finds it finishing and does
 * nothing.
 */
class SplashDelayTask implements Runnable {

	final SplshAct activity;

	SplashDelayTask(SplshAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Also covers a user who left the splash early, so no screen is started after finishing.
		if (activity.isFinishing()) {
			return;
		}
		// Written true by GuideDoneSettingAct when the wizard's last page is confirmed.
		boolean guideDone = SharedPrefUtil.getBoolean2(activity, "PARAM_GUIDE_SETTING_DONE", false);
		if (guideDone) {
			activity.startActivity(new Intent(activity, NewFrameAct.class));
		} else {
			activity.startActivity(new Intent(activity, GuideAct.class));
		}
		// Finished after starting the next screen, so the splash is not left in the back stack.
		activity.finish();
	}
}
