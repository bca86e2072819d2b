/*
 * Posted on the main looper by FirmwareDownloadTask once the firmware check answers; it switches
 * the DFU aid status text to uploading.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.R;

class UploadingStatusTask implements Runnable {
    final FirmwareDownloadTask downloadTask;

    UploadingStatusTask(FirmwareDownloadTask task) {
        this.downloadTask = task;
    }

    @Override
    public void run() {
        downloadTask.activity.errorText.setText(downloadTask.activity.getString(R.string.uploading));
    }
}
