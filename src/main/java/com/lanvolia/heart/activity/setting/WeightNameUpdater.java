/*
 * Runnable that shows a picked weight on the weight screen, choosing the imperial or metric
 * template by imperialUnits, and records the value in selectedWeight.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.R;

class WeightNameUpdater implements Runnable {

	final GuideWeightWheelListener listener;
	final String weightText;
	final int weight;

	WeightNameUpdater(GuideWeightWheelListener listener, String weightText, int weight) {
		this.listener=listener;
		this.weightText=weightText;
		this.weight=weight;
	}

	@Override
	public void run() {
		if(listener.guideWeightAct.imperialUnits){
			listener.guideWeightAct.weightText.setText(listener.guideWeightAct.getResources().getString(R.string.weight_name_engish, weightText));

		}else {
			listener.guideWeightAct.weightText.setText(listener.guideWeightAct.getResources().getString(R.string.weight_name, weightText));
		}
		// weight holds the wheel index, so index 40 stores "70" whatever the unit setting.
		listener.guideWeightAct.selectedWeight = String.valueOf(weight + 30);
	}
}
