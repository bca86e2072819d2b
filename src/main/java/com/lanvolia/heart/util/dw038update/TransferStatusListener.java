/*
 * Turns transfer callbacks into activity state and handler messages. b reacts to state 5 as
 * StateReceiver does to Bluetooth turning off. a(int) maps status codes to the pending and
 * sendOver flags and to message 1003 with an error code. c forwards progress as message 1005
 * unless pending is set. An error status sets pending so later progress is ignored, and statuses 2
 * and 3 clear it.
 */
package com.lanvolia.heart.util.dw038update;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.mediatek.ctrl.b.a.c;
import com.mediatek.ctrl.b.a.d;

class TransferStatusListener implements d {

    final DeviceActivity038 activity;
    TransferStatusListener(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void b(int i) {
        if (i == 5) {
            Log.d("DeviceActicity038", "[onConnectionStateChange] the state is : STATE_CONNECT_LOST");
            this.activity.asyncTask.cancel(true);
            DeviceActivity038.updating = false;
            activity.active = false;
            // sendOver is set by status 2; once the send has completed, a lost connection is not
            // reported as an error.
            if (!this.activity.sendOver) {
                Message message = this.activity.handler.obtainMessage();
                message.what = 1003;
                message.arg1 = 3;
                this.activity.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void a(String info) {
        Log.d("DeviceActicity038", "onCustomerInfoReceived: " + info);
    }

    @Override
    public void a(c info) {
        Log.d("DeviceActicity038", "onCustomerInfoReceived: " + info);
    }

    @Override
    public void a(int n) {
        Log.d("DeviceActicity038", "[onStatusReceived] status : " + n);
        switch (n) {
            case -1:
            case -2:
            case -3:
            // There is no break here: codes -1 to -4 set pending and then fall into the failure
            // branch below, so they also cancel and report.
            case -4: {
                Log.d("DeviceActicity038", "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                this.activity.pending = true;
            }
            case -100:
            case -101:
            case -5:
            case -6:
            case -7:
            {

                Log.d("DeviceActicity038", "[onStatusReceived] update failed!");
                // Only a task that is running and not yet cancelled is cancelled; a pending or
                // finished task is left alone.
                if (!this.activity.asyncTask.isCancelled() && this.activity.asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.d("DeviceActicity038", "[onStatusReceived] cancel the transfer action");
                    this.activity.asyncTask.cancel(true);
                }
                DeviceActivity038.updating = false;
                this.activity.sendOver = false;
                Message message = this.activity.handler.obtainMessage();
                message.what = 1003;

                // -100 and -101 pass through as arg1 unchanged, and every other failure code
                // becomes 4. For example, status -6 yields message 1003 with arg1 4.
                if(n == -100) {
                    message.arg1=-100;
                } else if(n == -101) {
                    message.arg1=-101;
                } else {
                    message.arg1=4;
                }

                this.activity.handler.sendMessage(message);
                break;
            }
            case 2: {
                Log.d("DeviceActicity038", "[onStatusReceived] send succeed. update text view");
                this.activity.sendOver = true;
                this.activity.pending = false;
                break;
            }
            // Status 3 only clears pending, leaving sendOver and updating as they were; any status
            // not listed is logged and ignored.
            case 3: {
                this.activity.pending = false;
            }
        }

    }

    @Override
    public void c(int n) {
        if (!this.activity.pending) {
            Log.d("DeviceActicity038", "[onProgress] progress : " + n);
            Message msg = this.activity.handler.obtainMessage(1005);
            msg.arg1=n;
            this.activity.handler.sendMessage(msg);
        } else {
            Log.d("DeviceActicity038", "[onProgress] mTransferViaBTErrorHappened is TRUE, no need to update progress");
        }
    }
}
