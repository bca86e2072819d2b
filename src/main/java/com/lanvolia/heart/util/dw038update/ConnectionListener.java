/*
 * Connection callback tied to DeviceActivity038. On every state change it posts TransferTipUpdater
 * to the UI thread. When the new state is 3, it also stops SearchConnectService and sends message
 * 1000 to the activity's handler, which DeviceHandler treats as a request to start asyncTask. The
 * device callback only posts an EmptyRunnable, the mode callback only logs, and the other device
 * callback is empty.
 */
package com.lanvolia.heart.util.dw038update;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.mediatek.wearable.f;

class ConnectionListener implements f {


    final DeviceActivity038 activity;
    ConnectionListener(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void a(BluetoothDevice bluetoothDevice) {
        activity.runOnUiThread(new EmptyRunnable(this));
    }

    @Override
    public void b(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void a(int oldState, int newState) {
        activity.runOnUiThread(new TransferTipUpdater(this,oldState,newState));
        if(oldState == 3 && newState == 5)
            Log.d("DeviceActicity038", "mCurDialog.dismiss begin");
        if(newState == 3){
            Log.d("DeviceActicity038", "[onConnectChange] state connected, do check fota type");
            Intent intent = new Intent(activity,SearchConnectService.class);
            activity.stopService(intent);
            Log.d("DeviceActicity038", "handleMessage: 66666666666666");
            Message m = new Message();
            m.what = 1000;
            activity.handler.sendMessage(m);
        }
    }

    @Override
    public void a(int newMode) {

        Log.d("DeviceActicity038", "[wearable][MainActivity] onModeSwitch " + newMode);
        if (newMode == -1){
            if (Build.VERSION.SDK_INT >= 18 &&
                    !activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")){
            }
        }
    }
}
