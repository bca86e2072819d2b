package com.lanvolia.heart.util.dw038update;

import android.os.Message;
import android.util.Log;

import com.lanvolia.heart.util.MelsaviaMyApplication;

/**
 * Runs 2 s after checkWearableState(): with Bluetooth off it shows that error and re-enables the
 * button; when the wearable link is already up it posts message 1000 to start the transfer;
 * otherwise it starts the scan-and-connect service in the background.
 */
class TrackTickTask implements Runnable {

    final DeviceActivity038 activity;

    TrackTickTask(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        // Bluetooth is checked first. The error runnable runs directly on this thread, and the
        // button is enabled again so the user can retry.
        if (!MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
            new ShowNotOpenRunnable(activity).run();
            activity.sleepRoundView.setEnabled(true);
            return;
        }
        Log.d("DeviceActicity038", "TrackTickTask: connected = " + com.mediatek.wearable.g.a().h());
        if (com.mediatek.wearable.g.a().h()) {
            // obtainMessage ties the message to activity.handler, so message 1000 is handled on
            // that handler's thread.
            Message message = activity.handler.obtainMessage();
            message.what = 1000;
            activity.handler.sendMessage(message);
        } else {
            activity.runInBackground();
        }
    }
}
