/*
 * Click handler on the device home screen that counts taps in the fragment's notifyCount and
 * lastUpdateTime fields to switch the app's test mode on or off.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;

import com.lanvolia.heart.util.MelsaviaMyApplication;

class TestModeClickListener implements View.OnClickListener {
    final DeviceHomeFragment deviceHomeFragment;

    TestModeClickListener(DeviceHomeFragment deviceHomeFragment) {
        this.deviceHomeFragment = deviceHomeFragment;
    }

    @Override
    public void onClick(View view) {
        // Every fifth tap toggles test mode if the previous fifth tap was less than 4 seconds ago
        deviceHomeFragment.notifyCount %= 5;
        // Example: the count runs 1, 2, 3, 4, 5; on the next tap 5 % 5 gives 0, so the count
        // starts again at 1.
        deviceHomeFragment.notifyCount++;
        long currentTimeMillis = System.currentTimeMillis();
        if (deviceHomeFragment.notifyCount == 5) {
            if (deviceHomeFragment.lastUpdateTime > currentTimeMillis - 4000) {
                boolean testMode = MelsaviaMyApplication.getInstance().isTestMode();
                MelsaviaMyApplication.getInstance().setTestMode(!testMode);
                // The message is chosen from the old value: the first string is shown when test
                // mode was on and has just been turned off.
                String mode = testMode ? "关闭测试模式" : "启动测试模式";
                deviceHomeFragment.showToast(mode + "");
            }
            // The time is stored on every fifth tap, whether or not the mode changed, so a switch
            // needs two fifth taps less than 4000 ms apart, for example tap ten coming 3500 ms
            // after tap five.
            deviceHomeFragment.lastUpdateTime = currentTimeMillis;
        }
    }
}
