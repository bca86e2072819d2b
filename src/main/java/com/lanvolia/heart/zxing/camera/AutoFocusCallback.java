/*
 * Relays each finished camera focus to a handler as a delayed message so the next focus is asked
 * for later.
 */
package com.lanvolia.heart.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Asks for the next focus a short while after each focus has ended.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            // success travels as the message's obj, boxed as a Boolean.
            Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
            autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
            // Clearing the handler makes each setHandler call yield at most one message; later
            // focus results are dropped until it is set again.
            autoFocusHandler = null;
        }
    }
}
