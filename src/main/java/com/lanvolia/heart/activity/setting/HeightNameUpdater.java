/*
 * Runnable that shows a picked height on the height screen, choosing the imperial or metric
 * template by imperialUnits, and records the value in selectedHeight.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.R;

class HeightNameUpdater implements Runnable {
	final GuideHeightWheelListener listener;
	final String heightText;
	final int height;

	HeightNameUpdater(GuideHeightWheelListener listener, String heightText, int height) {
		this.listener=listener;
		this.heightText=heightText;
		this.height=height;
	}

	@Override
	public void run() {
		if(listener.guideHeightAct.imperialUnits){
			listener.guideHeightAct.heightText.setText(listener.guideHeightAct.getResources().getString(R.string.height_name_engish, heightText));
		}else{
			listener.guideHeightAct.heightText.setText(listener.guideHeightAct.getResources().getString(R.string.height_name, heightText));
		}
		// height holds the wheel index, so index 40 stores "170" whatever the unit setting.
		listener.guideHeightAct.selectedHeight = String.valueOf(height + 130);
	}
}
