/*
 * Handler that appends each message's obj to the activity's syncText, followed by a space, a
 * backslash and a newline. It also writes the same value to the debug log under the tag "hinteen".
 */
package com.lanvolia.heart.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LogHandler extends Handler {
    final TestActivity activity;

    LogHandler(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.syncText.append(msg.obj + " \\\n");
        Log.d("hinteen", "handleMessage: " + msg.obj);
    }
}
