package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.util.DataUploader;

/**
 * OK in the "clean data" dialog: asks the server to erase this user's data. The answer comes back
 * as 1048660 and is shown by the screen's handler.
 */
class CleanDataListener implements View.OnClickListener {
	final AuthorizationActivity activity;

	CleanDataListener(AuthorizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first; the result arrives later as the 1048660 message, not here.
		activity.cleanDialog.dismiss();
		DataUploader.getInstance().clearUserData();
	}
}
