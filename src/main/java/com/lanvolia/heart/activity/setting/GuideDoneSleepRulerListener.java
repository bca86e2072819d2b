/*
 * Turns the sleep ruler value into the goal label and targetSleep, raising anything below 30 to
 * 30.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.ui.ScaleRulerView;

class GuideDoneSleepRulerListener implements ScaleRulerView.OnValueChangeListener {
	final GuideDoneSettingAct guideDoneAct;

	GuideDoneSleepRulerListener(GuideDoneSettingAct guideDoneAct) {
		this.guideDoneAct=guideDoneAct;
	}

	@Override
	public void onValueChanged(float value) {
        if(value<30){
            value=30;
        }
        // Value times ten is read as minutes: 30 gives 300, shown as "5H0M". The label truncates
        // value before multiplying, but targetSleep multiplies first.
        guideDoneAct.sleepGoalText.setText(((int) value*10/60) + "H" + ((int)value*10%60) + "M");
		if (value != 0.0f) {
			guideDoneAct.targetSleep = (int) (value * 10f);
		}
	}
}
