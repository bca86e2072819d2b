/*
 * Receives the firmware download result. A positive what counts as success: its obj is stored as
 * the firmware path, and the sleep view is re-enabled with a ready message.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Message;

import com.lanvolia.heart.R;

class DfuAidHandler extends Handler {
    final DFUAidAct activity;

    DfuAidHandler(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message message) {
        // A zero or negative what is ignored, leaving the path and view untouched.
        if (message.what > 0) {
            activity.firmwarePath = (String) message.obj;
            activity.errorText.setText(activity.getString(R.string.add_ready));
            activity.sleepView.setEnabled(true);
        }
    }
}
