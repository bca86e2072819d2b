/*
 * Broadcast receiver that reads a float progress extra from each intent and puts it, boxed as a
 * Float, in a message's obj. It then sends that message to the activity's syncHandler, which
 * handles it on that handler's thread.
 */
package com.lanvolia.heart.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ProgressReceiver extends BroadcastReceiver {
    final TestActivity activity;

    ProgressReceiver(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg = Message.obtain();
        // A missing extra yields 0.0, and the key is matched exactly as written, so senders must
        // use the same spelling.
        float syncProgress = intent.getFloatExtra("com.melsavia.android_melsavia_ble.common.EXTRA_SYNC_DATA_PORGRESS", 0.0F);
        msg.obj = Float.valueOf(syncProgress);
        this.activity.syncHandler.sendMessage(msg);
    }
}
