/*
 * Fires when no progress report ends the current range within the delay from onSyncData. It ends
 * the sync as finished, and the worker gets notified twice.
 */
package com.lanvolia.heart.util;

import android.util.Log;

class SyncTimeoutTask implements Runnable {

    private final IndexSyncManager owner;

    SyncTimeoutTask(IndexSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(owner.tag, "runHandler run: ");
        owner.sendSyncFinished();
        owner.notifyWaiter();
    }
}
