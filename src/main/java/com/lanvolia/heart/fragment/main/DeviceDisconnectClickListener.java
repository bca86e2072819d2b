/*
 * Click handler on the device home screen that closes the loading dialog and disconnects the
 * device. It shows the device info panel in place of the tip, records the disconnect, sends a
 * framework notification and stores a from_where marker. The bind screen opens 200 ms later
 * through DeviceBindNavigator on the current looper, after all these steps have run.
 */
package com.lanvolia.heart.fragment.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.SharedPrefUtil;

import org.belveto.framework.model.controlMode.imp.Notification;

class DeviceDisconnectClickListener implements View.OnClickListener {
    final DeviceHomeFragment deviceHomeFragment;

    DeviceDisconnectClickListener(DeviceHomeFragment deviceHomeFragment) {
        this.deviceHomeFragment = deviceHomeFragment;
    }

    @Override
    public void onClick(View view) {
        deviceHomeFragment.dismissDialogSafely(deviceHomeFragment.getLoadingDialog());
        deviceHomeFragment.disconnectDevice();
        deviceHomeFragment.deviceInfo.setVisibility(View.VISIBLE);
        deviceHomeFragment.deviceTip.setVisibility(View.GONE);
        AppCleaner appCleaner = new AppCleaner();
        // Counts the disconnect in the usage statistics.
        appCleaner.recordActivity(deviceHomeFragment.getContext(), appCleaner.actTypeThree);
        deviceHomeFragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", deviceHomeFragment.mediatorName, 1048612, null));
        // This check is needed because a detached fragment returns null from getActivity.
        if (deviceHomeFragment.getActivity() != null) {
            SharedPrefUtil.putInt2(deviceHomeFragment.getActivity(), "from_where", 284280);
        }
        new Handler(Looper.myLooper()).postDelayed(new DeviceBindNavigator(this), 200L);
    }
}
