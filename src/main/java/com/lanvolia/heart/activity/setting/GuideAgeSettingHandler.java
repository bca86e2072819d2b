/*
 * Handler holding the age setting screen; every message goes straight to the base Handler's
 * default handling.
 */
package com.lanvolia.heart.activity.setting;

import android.os.Handler;
import android.os.Message;

class GuideAgeSettingHandler extends Handler {
	final GuideAgeSettingAct guideAgeAct;

	GuideAgeSettingHandler(GuideAgeSettingAct guideAgeAct) {
		this.guideAgeAct=guideAgeAct;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
