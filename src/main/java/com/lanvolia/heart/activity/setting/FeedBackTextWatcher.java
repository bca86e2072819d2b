/*
 * Live character counter for the feedback screen: on each text change it shows the length against
 * 500 and turns the counter red once that limit is passed.
 */
package com.lanvolia.heart.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvolia.heart.R;

class FeedBackTextWatcher implements TextWatcher {
	final FeedBackAct feedBackAct;

	FeedBackTextWatcher(FeedBackAct feedBackAct) {
		this.feedBackAct=feedBackAct;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than s, and keeps the count in the activity's temp field.
		feedBackAct.temp = feedBackAct.et_content.getText()
				.toString().length();
		feedBackAct.tv_sum.setText(feedBackAct.temp + "/500");
		// 500 characters stays in colorglay; 501 shows "501/500" in red.
		if (feedBackAct.temp > 500) {
			feedBackAct.tv_sum.setTextColor(feedBackAct.getResources().getColor(R.color.red));
		} else {
			feedBackAct.tv_sum.setTextColor(feedBackAct.getResources().getColor(R.color.colorglay));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
