package com.lanvolia.heart.util.dw038update;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

/**
 * Starts the firmware send of the file at firmwarePath with mode 5. It may run only once per instance.
 */
class TransferTask extends AsyncTask<Void, Void, Void> {

    final DeviceActivity038 activity;
    TransferTask(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    protected Void doInBackground(Void ... param) {

        DeviceActivity038.updating = true;
        // clears the transferring flag if the transfer has not finished within two minutes
        Message message = activity.handler.obtainMessage(11);
        activity.handler.sendMessageDelayed(message, 120000);
        com.mediatek.ctrl.b.a.a.a(this.activity).a(5, this.activity.firmwarePath);
        return null;
    }
    

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.d("DeviceActicity038", "[mTransferTaks] onPostExecute called");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("DeviceActicity038", "[mTransferTaks] onCancelled is called, update UX");
    }
}
