/*
 * Retry handler: disables the sleep view, dismisses the dialog, shows the status text again and
 * calls postScanResult on DFUAidAct.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final DFUAidAct activity;

    RetryClickListener(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.sleepView.setEnabled(false);
        activity.getDialog().dismiss();
        activity.errorText.setVisibility(View.VISIBLE);
        activity.postScanResult();
    }
}
