/*
 * Runnable that BraceletDisconnectListener posts with a 200 ms delay; it switches the bracelet
 * list fragment to the device bind screen.
 */
package com.lanvolia.heart.fragment.main;

import com.lanvolia.heart.activity.common.DeviceBindNewAct;

class BraceletBindNavigator implements Runnable {
    final BraceletDisconnectListener disconnectListener;

    BraceletBindNavigator(BraceletDisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    @Override
    public void run() {
        disconnectListener.braceletFragment.changeView(DeviceBindNewAct.class);
    }
}
