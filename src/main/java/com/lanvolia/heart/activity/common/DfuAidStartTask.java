/*
 * Starts the DFU service for the device DFUAidAct found, using the downloaded firmware file. The
 * intent carries the device address and name and the file path. For .hex or .zip files it also
 * carries a MIME type, a file type code and the file URI.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.net.Uri;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dfu.DfuService;

import java.io.File;

class DfuAidStartTask implements Runnable {
    final DFUAidAct activity;

    DfuAidStartTask(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.errorText.setText(R.string.dfu_updateing);
        Intent intent = new Intent(activity, DfuService.class);
        File firmware = new File(activity.firmwarePath);
        Uri firmwareUri = Uri.fromFile(firmware);
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", activity.device.getAddress());
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", activity.device.getName());
        intent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmware.getPath());
        // The extension is the text after the last dot, so /x/fw.zip gives zip. With no dot,
        // lastIndexOf returns -1 and the whole path is taken, which matches neither branch.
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
        // Any other extension reaches the service with only the address, name and path extras.
        activity.startService(intent);
    }
}
