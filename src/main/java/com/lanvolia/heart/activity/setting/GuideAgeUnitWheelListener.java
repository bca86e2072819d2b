/*
 * When the wheel settles on a non-empty item, stores it as the age screen's birthMonthName and
 * asks that screen to apply the birth date; scrolling updates do nothing.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.ui.WheelView;
import com.lanvolia.heart.util.BraceletUtils;

class GuideAgeUnitWheelListener implements WheelView.OnWheelViewListener {

	final GuideAgeSettingAct guideAgeAct;

	GuideAgeUnitWheelListener(GuideAgeSettingAct guideAgeAct) {
		this.guideAgeAct=guideAgeAct;
	}

	@Override
	public void onSelected(int selectedIndex, String item) {
		if (!BraceletUtils.isEmptyString(item)) {
			guideAgeAct.birthMonthName = item;
			guideAgeAct.applyBirthDate();
		}
	}

	@Override
	public void onChanged(int selectedIndex, String item) {

	}
}
