package com.lanvolia.heart.util.dw038update;

import android.util.Log;
import android.view.View;

import com.lanvolia.heart.R;

/**
 * deviceModel (the band info) still null after 5 s is treated as a timeout. The button is re-enabled and
 * tagged 4097 so the next tap can tell that state apart.
 */
class ConnectTimeoutRunnable implements Runnable {

    final ConnectCheckRunnable check;

    ConnectTimeoutRunnable(ConnectCheckRunnable connectCheckRunnable) {
        this.check = connectCheckRunnable;
    }

    @Override
    public void run() {
        if (this.check.activity.deviceModel == null) {
            Log.d("hinteenerr", "run: 回调失败");
            this.check.activity.metaballView.setVisibility(View.GONE);
            this.check.activity.errorText.setText(R.string.connect_time_out);
            this.check.activity.errorText.setVisibility(View.VISIBLE);
            this.check.activity.sleepRoundView.setTag(4097);
            this.check.activity.sleepRoundView.setEnabled(true);
            this.check.activity.sleepRoundView.setCurrentArc(0, 720);
        }
    }
}
