/*
 * Runnable that writes the given age into the age screen's tvAge label and copies the buffer's
 * text, as it is when run, into that screen's birthDate.
 */
package com.lanvolia.heart.activity.setting;

import com.lanvolia.heart.R;

class AgeNameUpdater implements Runnable {
	final GuideAgeSettingAct ageAct;
	final int age;
	final StringBuffer ageName;

	AgeNameUpdater(GuideAgeSettingAct guideAgeSettingAct, int age, StringBuffer ageName) {
		this.ageAct=guideAgeSettingAct;
		this.age=age;
		this.ageName=ageName;
	}

	@Override
	public void run() {
		ageAct.tvAge.setText(ageAct.getResources().getString(
				R.string.age_name,
				age + " "));
		ageAct.birthDate = ageName.toString();
	}
}
