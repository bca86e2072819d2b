/*
 * On final wheel selection, posts a HeightNameUpdater with the item text and index to the main
 * looper, so the label update runs on the UI thread.
 */
package com.lanvolia.heart.activity.setting;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.ui.WheelView;

class GuideHeightWheelListener implements WheelView.OnWheelViewListener {
	final GuideHeightSettingAct guideHeightAct;

	GuideHeightWheelListener(GuideHeightSettingAct guideHeightAct) {
		this.guideHeightAct=guideHeightAct;
	}

	@Override
	public void onSelected(int selectedIndex, final String item) {
		new Handler(Looper.getMainLooper()).post(new HeightNameUpdater(this, item, selectedIndex));

	}

	@Override
	public void onChanged(int selectedIndex, String item) {

	}
}
