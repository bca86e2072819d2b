/*
 * Confirms the firmware update from DFUAct's dialog. It dismisses the dialog, shows the scanning
 * message, starts the firmware download and records the action through AppCleaner.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.AppCleaner;

/**
 * OK in the "sure_update" dialog: starts the firmware update and counts it.
 */
class ScanClickListener implements View.OnClickListener {

    final DFUAct activity;

    ScanClickListener(DFUAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.getDialog().dismiss();
        this.activity.errorText.setVisibility(View.VISIBLE);
        this.activity.errorText.setText(R.string.scanner_devices);
        this.activity.startFirmwareDownload();
        // A new AppCleaner is made on each click, and its actTypeFour field selects the type that
        // is recorded.
        AppCleaner appCleaner = new AppCleaner();
        appCleaner.recordActivity(activity.context, appCleaner.actTypeFour);
    }
}
