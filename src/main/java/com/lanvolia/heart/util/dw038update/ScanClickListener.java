package com.lanvolia.heart.util.dw038update;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.AppCleaner;

/**
 * Starts a new scan and disables the button until the scan ends.
 */
class ScanClickListener implements View.OnClickListener {

    final DeviceActivity038 deviceActivity;

    ScanClickListener(DeviceActivity038 deviceActivity) {
        this.deviceActivity = deviceActivity;
    }

    @Override
    public void onClick(View v) {
        this.deviceActivity.progressView.setEnabled(false);
        this.deviceActivity.getDialog().dismiss();
        this.deviceActivity.statusView.setVisibility(View.VISIBLE);
        this.deviceActivity.statusView.setText(R.string.scanner_devices);
        this.deviceActivity.startScan();
        AppCleaner appCleaner = new AppCleaner();
        // The scan target and mode come from the activity and the cleaner respectively.
        appCleaner.execute(this.deviceActivity.scanTarget, appCleaner.scanMode);
    }
}
