/*
 * Posted to the UI thread by ConnectionListener on every connection state change. Whatever the two
 * states, it logs them and shows the update-tip text with the update_tip string, so the tip stays
 * visible after any change.
 */
package com.lanvolia.heart.util.dw038update;

import android.util.Log;
import android.view.View;

import com.lanvolia.heart.R;

class TransferTipUpdater implements Runnable {
    final ConnectionListener connectionListener;
    final int oldState;
    final int newState;

    TransferTipUpdater(ConnectionListener connectionListener, int oldState, int newState) {
        this.connectionListener = connectionListener;
        this.oldState = oldState;
        this.newState = newState;
    }
    @Override
    public void run() {

        Log.d("DeviceActicity038","run: "+oldState+"-----"+newState);
        connectionListener.activity.updateTipView.setVisibility(View.VISIBLE);
        connectionListener.activity.updateTipView.setText(R.string.update_tip);
    }
}
