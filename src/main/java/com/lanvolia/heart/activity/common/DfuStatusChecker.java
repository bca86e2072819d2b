/*
 * Runnable that checks the DFUAct's firmware path. If the path is empty, it posts a
 * DfuFileErrorTask and stops. Otherwise it sends a CMD_PROJECT_PUBLIC notification with code
 * 1048621, and four seconds later posts a DfuRetryTask that restarts the scan.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.util.BraceletUtils;

import org.belveto.framework.model.controlMode.imp.Notification;

class DfuStatusChecker implements Runnable {
    final DFUAct activity;

    DfuStatusChecker(DFUAct dfuact ){
        activity = dfuact;
    }

    @Override
    public void run() {

        if (BraceletUtils.isEmptyString(activity.firmwarePath)) {
            // Both tasks go through a main-looper Handler, so they run on the UI thread even when
            // this runnable runs on another thread.
            new Handler(Looper.getMainLooper()).post(new DfuFileErrorTask(this));
            return;
        }

        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048621,null));
        new Handler(Looper.getMainLooper()).postDelayed(new DfuRetryTask(this), 4000);
    }
}
