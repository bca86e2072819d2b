/*
 * Click handler that starts the firmware download. It disables the round view, dismisses the
 * activity's dialog, shows the scanning text and calls startDownload. It then records the action
 * through a new AppCleaner with actTypeFour.
 */
package com.lanvolia.heart.util.dw038update;

import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.AppCleaner;

class ScanClickListener implements View.OnClickListener {

    final DeviceActivity038 deviceActivity;

    ScanClickListener(DeviceActivity038 deviceActivity) {
        this.deviceActivity = deviceActivity;
    }

    @Override
    public void onClick(View v) {
        this.deviceActivity.sleepRoundView.setEnabled(false);
        this.deviceActivity.getDialog().dismiss();
        this.deviceActivity.errorText.setVisibility(View.VISIBLE);
        this.deviceActivity.errorText.setText(R.string.scanner_devices);
        this.deviceActivity.startDownload();
        AppCleaner appCleaner = new AppCleaner();
        appCleaner.recordActivity(this.deviceActivity.context, appCleaner.actTypeFour);
    }
}
