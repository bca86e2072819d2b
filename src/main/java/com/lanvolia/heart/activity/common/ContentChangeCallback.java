package com.lanvolia.heart.activity.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Delegate of the push-content length watcher: keeps the activity's content in step with the
 * field.
 */
class ContentChangeCallback implements TextWatcher {
	final AddDrinkAct addDrinkAct;

	ContentChangeCallback(AddDrinkAct addDrinkAct) {
		this.addDrinkAct = addDrinkAct;
	}

	/**
	 * Only the final text matters, so the before and during hooks stay empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored as typed; an emptied field gives an empty string, not null.
		addDrinkAct.content = s.toString();
	}
}
