/*
 * Posted by DfuAidScanTask once its retries run out; it shows the can't-scan message on the DFU
 * aid screen.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.R;

class ScanFailedTask implements Runnable{
    final DfuAidScanTask scanTask;

    ScanFailedTask(DfuAidScanTask task) {
        this.scanTask = task;
    }

    @Override
    public void run() {
        scanTask.activity.errorText.setText(scanTask.activity.getString(R.string.can_not_scan));
    }
}
