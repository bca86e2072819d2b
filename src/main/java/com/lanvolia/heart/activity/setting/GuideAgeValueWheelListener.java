/*
 * When the wheel settles on a non-empty item, stores it as the age screen's birthYearName and asks
 * that screen to apply the birth date; scrolling updates do nothing.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.ui.WheelView;
import com.lanvolia.heart.util.BraceletUtils;

class GuideAgeValueWheelListener implements WheelView.OnWheelViewListener {
	final GuideAgeSettingAct guideAgeAct;

	GuideAgeValueWheelListener(GuideAgeSettingAct guideAgeAct) {
		this.guideAgeAct=guideAgeAct;
	}

	@Override
	public void onSelected(int selectedIndex, String item) {

		if (!BraceletUtils.isEmptyString(item)) {
			guideAgeAct.birthYearName = item;
			guideAgeAct.applyBirthDate();
		}
	}

	@Override
	public void onChanged(int selectedIndex, String item) {

	}
}
