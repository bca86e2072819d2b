/*
 * A Runnable whose run does nothing. ConnectionListener posts it to the UI thread from its device
 * callback, and it keeps only that listener reference.
 */
package com.lanvolia.heart.util.dw038update;

class EmptyRunnable implements Runnable {
    final ConnectionListener connectionListener;

    EmptyRunnable(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }
    @Override
    public void run() {
    }
}
