/*
 * Starts the DFU service for DFUAct, reached through the DfuUpgradeWatchTask that posted this
 * task. It uses the scanned device and the downloaded firmware file. The intent carries address,
 * name and path, plus MIME type, file type code and URI for .hex or .zip files.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.net.Uri;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dfu.DfuService;

import java.io.File;

class DfuStartTask implements Runnable {
    final DfuUpgradeWatchTask watchTask;

    DfuStartTask(DfuUpgradeWatchTask watchTask) {
        this.watchTask = watchTask;
    }

    @Override
    public void run() {
        watchTask.activity.errorText.setText(R.string.dfu_updateing);
        Intent intent = new Intent(watchTask.activity, DfuService.class);
        File firmware = new File(watchTask.activity.firmwarePath);
        Uri firmwareUri = Uri.fromFile(firmware);
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", watchTask.activity.device.getAddress());
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", watchTask.activity.device.getName());
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmware.getPath());
        // The extension is taken after the last dot, so fw.hex gives hex. A path with no dot
        // yields the whole path and matches neither branch.
        String extension = firmware.getPath().substring(firmware.getPath().lastIndexOf(".") + 1);
        if ("hex".equals(extension)) {
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", firmwareUri);
        } else if ("zip".equals(extension)) {
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", firmwareUri);
        }
        // Other extensions reach the service without a MIME type, type code or URI.
        watchTask.activity.startService(intent);
    }
}
