/*
 * Receiver that acts only when the adapter turns off. It cancels the transfer task and clears the
 * static updating flag and the activity's active flag. Unless sendOver records a finished send, it
 * sends message 1003 with arg1 3 to the activity's handler; DeviceHandler handles that code by
 * re-enabling the round view and passing 3 to onDfuError. TransferStatusListener.b does the same
 * on its state 5.
 */
package com.lanvolia.heart.util.dw038update;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

class StateReceiver extends BroadcastReceiver {

    final DeviceActivity038 activity;

    StateReceiver(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent == null) {
            Log.e("DeviceActicity038", "[mReceiver] the intent is null");
            return;
        }
        action = intent.getAction();
        Log.d("DeviceActicity038", "[mReceiver] intent action : " + action);
        if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            Log.d("DeviceActicity038", "[mReceiver] received BluetoothAdapter.ACTION_STATE_CHANGED");
            // With Integer.MIN_VALUE as the default, a missing extra matches no state and is
            // ignored.
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            Log.d("DeviceActicity038", "[mReceiver] bluetooth adapter state : " + state);
            if (state == BluetoothAdapter.STATE_OFF) {
                Log.e("DeviceActicity038", "[mReceiver] do cancel transfer action");
                this.activity.asyncTask.cancel(true);
                DeviceActivity038.updating = false;
                activity.active = false;
                if(!activity.sendOver)
                {
                    Message message = this.activity.handler.obtainMessage();
                    message.what=1003;
                    message.arg1=3;
                    this.activity.handler.sendMessage(message);
                }
            }
        }
    }
}
