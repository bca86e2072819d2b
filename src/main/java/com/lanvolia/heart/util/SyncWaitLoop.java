/*
 * Worker body: calls waitForData forever, so each wake-up takes at most one queued range. The loop
 * has no exit.
 */
package com.lanvolia.heart.util;

class SyncWaitLoop implements Runnable {
    private final IndexSyncManager owner;

    SyncWaitLoop(IndexSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            owner.waitForData();
        }
    }
}
