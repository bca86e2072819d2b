/*
 * Runnable that posts the provider's stored coordinates, as a "longitude,latitude" string, to the
 * shared handler with message code 3.
 */
package com.lanvolia.heart.util;

import android.os.Message;

class LocationAddressTask implements Runnable {
    final DeviceStoreProvider manager;

    LocationAddressTask(DeviceStoreProvider bm) {
        this.manager = bm;
    }

    @Override
    public void run() {
        try {
            // Reads the shared fields when the thread runs, so a newer fix stored in the meantime
            // is the one that gets sent.
            String address = this.manager.formatLatLng(this.manager.latitude, this.manager.longitude);
            Message message = Message.obtain();
            message.what = 3;
            message.obj = address;
            DeviceStoreProvider.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
