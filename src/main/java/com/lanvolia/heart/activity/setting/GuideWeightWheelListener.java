/*
 * On final wheel selection, posts a WeightNameUpdater with the item text and index to the main
 * looper, so the label update runs on the UI thread.
 */
package com.lanvolia.heart.activity.setting;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.ui.WheelView;

class GuideWeightWheelListener implements WheelView.OnWheelViewListener {
	final GuideWeightSettingAct guideWeightAct;
	GuideWeightWheelListener(GuideWeightSettingAct guideWeightAct) {
		this.guideWeightAct=guideWeightAct;
	}

	@Override
	public void onSelected(int selectedIndex, final String item) {
		new Handler(Looper.getMainLooper()).post(new WeightNameUpdater(this, item, selectedIndex));

	}

	@Override
	public void onChanged(int selectedIndex, String item) {

	}
}
