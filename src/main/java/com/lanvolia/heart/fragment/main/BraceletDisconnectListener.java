/*
 * Click handler that disconnects the bracelet. It closes the dialog, marks the app's Bluetooth
 * state as not connected, sends a framework notification and stores a from_where marker. Then, 200
 * ms later on the current looper, it opens the bind screen through BraceletBindNavigator.
 */
package com.lanvolia.heart.fragment.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class BraceletDisconnectListener implements View.OnClickListener {
    final BraceletDeviceListFragment braceletFragment;

    BraceletDisconnectListener(BraceletDeviceListFragment braceletFragment) {
        this.braceletFragment = braceletFragment;
    }

    @Override
    public void onClick(View view) {
        braceletFragment.dismissDialogSafely(braceletFragment.getDialog2());
        MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(false);
        braceletFragment.sendNotification(new Notification("CMD_PROJECT_PUBLIC", braceletFragment.mediatorName, 1048612, null));
        if (braceletFragment.getActivity() != null) {
            // The marker is skipped when the fragment is detached, because getActivity then
            // returns null.
            SharedPrefUtil.putInt2(braceletFragment.getActivity(), "from_where", 284280);
        }
        new Handler(Looper.myLooper()).postDelayed(new BraceletBindNavigator(this), 200L);
    }
}
