/*
 * Runnable that DeviceDisconnectClickListener posts 200 ms after a disconnect; it switches the
 * device home fragment to the device bind screen.
 */
package com.lanvolia.heart.fragment.main;

import com.lanvolia.heart.activity.common.DeviceBindNewAct;

class DeviceBindNavigator implements Runnable {
    final DeviceDisconnectClickListener disconnectListener;

    DeviceBindNavigator(DeviceDisconnectClickListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    @Override
    public void run() {
        disconnectListener.deviceHomeFragment.changeView(DeviceBindNewAct.class);
    }
}
