package com.lanvolia.heart.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * DFU service broadcasts: progress (or a negative state code) and errors, handed to the screen.
 */
class DfuAidProgressReceiver extends BroadcastReceiver {
    final DFUAidAct activity;

    DfuAidProgressReceiver(DFUAidAct act) {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Action names must match the DFU service's broadcasts exactly; any other action is
        // ignored.
        if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
            // Defaults to 0 when the extra is absent.
            final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
            // A default of 1 treats a broadcast without part info as a single-part update.
            final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
            final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
            activity.handleAidDfuState(progress, currentPart, totalParts, false);
        } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
            final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
            // true tells the screen the value is an error code, not progress; parts are passed as
            // 0.
            activity.handleAidDfuState(error, 0, 0, true);
            // The service may still post its notification, so it is cleared a little later.
            new Handler().postDelayed(new CancelNotifyAidTask(this), 200);
        }
    }
}
