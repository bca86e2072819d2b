/*
 * Runnable that sends the empty message -101 to DeviceStoreProvider's shared handler.
 */
package com.lanvolia.heart.util;

class LocationTimeoutTask implements Runnable {
    final DeviceStoreProvider manager;

    LocationTimeoutTask(DeviceStoreProvider bm) {
        this.manager = bm;
    }

    @Override
    public void run() {
        DeviceStoreProvider.handler.sendEmptyMessage(-101);
    }
}
