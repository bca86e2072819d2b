package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * "Continue" in the stop dialog: closes the dialog and the session keeps recording.
 */
class StopContinueListener implements View.OnClickListener {

    private final ShowGPSAct activity;

    StopContinueListener(ShowGPSAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Nothing else is called, so the session is neither stopped nor saved.
        activity.confirmDialog.dismiss();
    }
}
