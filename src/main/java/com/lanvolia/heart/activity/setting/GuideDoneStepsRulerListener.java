/*
 * Turns the steps ruler value into a daily step goal by multiplying by 1000, raising anything
 * below 2 to 2.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.ScaleRulerView;

class GuideDoneStepsRulerListener implements ScaleRulerView.OnValueChangeListener {

	final GuideDoneSettingAct guideDoneAct;

	GuideDoneStepsRulerListener(GuideDoneSettingAct guideDoneAct) {
		this.guideDoneAct=guideDoneAct;
	}

	@Override
	public void onValueChanged(float value) {
		if(value<2){
			value=2;
		}
		// For example, 3.5 shows "3500" plus the day_steps text and sets targetSteps to 3500.
		guideDoneAct.sportGoalText.setText((int)(value*1000) + guideDoneAct.getResources().getString(R.string.day_steps));
		if (value != 0f) {
			guideDoneAct.targetSteps = (int) (value *1000f);
		}
	}
}
