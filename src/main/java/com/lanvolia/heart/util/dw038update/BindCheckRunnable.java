/*
 * Runs one bind attempt for the update flow. When the activity has a firmware path, it sends a
 * notification with code 1048612 to the activity's mediator and stores false under "isbind". Two
 * seconds later, on the main looper, RetryBindRunnable calls checkWearableState. With no path, it
 * posts FileErrorRunnable to show the file error instead.
 */
package com.lanvolia.heart.util.dw038update;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class BindCheckRunnable implements Runnable {

    final DeviceActivity038 activity;

    BindCheckRunnable(DeviceActivity038 deviceActivity) {
        this.activity = deviceActivity;
    }

    @Override
    public void run() {
        if (!BraceletUtils.isEmptyString(this.activity.firmwarePath)) {
            this.activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", this.activity.mediatorName, 1048612, null));
            SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(),"isbind",false);
            new Handler(Looper.getMainLooper()).postDelayed(new RetryBindRunnable(this), 2000l);
        } else {
            new Handler(Looper.getMainLooper()).post(new FileErrorRunnable(this));
        }
    }
}
