/*
 * Runnable that SettingDisconnectListener posts 200 ms after a disconnect; it switches the setting
 * fragment to the device bind screen.
 */
package com.lanvolia.heart.fragment.main;

import com.lanvolia.heart.activity.common.DeviceBindNewAct;

class SettingBindNavigator implements Runnable {
    final SettingDisconnectListener disconnectListener;

    SettingBindNavigator(SettingDisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    @Override
    public void run() {
        disconnectListener.settingFragment.changeView(DeviceBindNewAct.class);
    }
}
