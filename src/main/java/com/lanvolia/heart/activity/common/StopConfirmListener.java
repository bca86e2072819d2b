package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * "Don't save" in the stop dialog of a short session: stops recording without saving and closes
 * the screen.
 */
class StopConfirmListener implements View.OnClickListener {

    private final ShowGPSAct activity;

    StopConfirmListener(ShowGPSAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        // false: the record is not saved.
        activity.saveRecord(false);
        // Recording stops before -1 is sent; that message closes the screen.
        activity.handler.sendEmptyMessage(-1);
    }
}
