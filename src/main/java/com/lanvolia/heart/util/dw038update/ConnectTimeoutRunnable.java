package com.lanvolia.heart.util.dw038update;

import android.util.Log;
import android.view.View;

import com.lanvolia.heart.R;

/**
 * connectedDevice still null after 5 s is treated as a timeout. The button is re-enabled and
 * tagged 4097 so the next tap can tell that state apart.
 */
class ConnectTimeoutRunnable implements Runnable {

    final ConnectCheckRunnable check;

    ConnectTimeoutRunnable(ConnectCheckRunnable connectCheckRunnable) {
        this.check = connectCheckRunnable;
    }

    @Override
    public void run() {
        if (this.check.activity.connectedDevice == null) {
            Log.d("hinteenerr", "run: 回调失败");
            this.check.activity.loadingView.setVisibility(View.GONE);
            this.check.activity.statusView.setText(R.string.connect_time_out);
            this.check.activity.statusView.setVisibility(View.VISIBLE);
            this.check.activity.progressView.setTag(4097);
            this.check.activity.progressView.setEnabled(true);
            this.check.activity.progressView.setCurrentArc(0, 720);
        }
    }
}
