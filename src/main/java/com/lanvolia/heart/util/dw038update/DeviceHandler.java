/*
 * Routes messages by their what code to DeviceActivity038 and its static flags. 11 clears
 * updating. 1000 starts asyncTask only while the activity is not active. 1001 asks for
 * confirmation. 1003 re-enables the round view and passes the error code in arg1 to onDfuError.
 * 1004 starts sending only when firmwarePath is not empty. 1006 finishes the download. Unknown
 * codes are ignored.
 */
package com.lanvolia.heart.util.dw038update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DeviceHandler extends Handler {
    final DeviceActivity038 activity;

    DeviceHandler(DeviceActivity038 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            default:
                return;
            case 11:
                DeviceActivity038.updating = false;
                return;
            case 1000:
                Log.d("DeviceActicity038", "handleMessage: 77777777777777777" + activity.active + "---" + DeviceActivity038.updating);
                if(!activity.active) {
                    Log.d("DeviceActicity038", "handleMessage: 88888888888888888");

                    this.activity.asyncTask.execute(new Void[0]);
                    return;
                }
                break;
            case 1001:
                this.activity.confirmUpdate();
                return;
            case 1003:
                this.activity.sleepRoundView.setEnabled(true);
                this.activity.onDfuError(message.arg1);
                return;
            case 1004:
                if(!this.activity.firmwarePath.isEmpty()) {
                    this.activity.sendStartMessage();
                    return;
                }
                break;
            case 1005:
                // 1005 carries progress in arg1. A negative value, or one equal to the static
                // count, is dropped, so 40 followed by 40 updates the view once and records count
                // as 40.
                if(message.arg1>=0 && DeviceActivity038.count != message.arg1) {
                    this.activity.onUpdateProgress(message.arg1, false);
                    DeviceActivity038.count = message.arg1;
                    return;
                }
                break;
            case 1006:
                this.activity.finishDownload();
                return;
        }
    }
}
