/*
 * Task step that posts BindStartTask to the main looper so the view is added on the UI thread. It
 * returns the given task's own result, ignoring the result argument.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.task.Task;
import com.melsavia.android_melsavia_ble.model.WristBand;

class BindTask extends Task {
    final DeviceBindNewAct activity;
    final WristBand band;

    BindTask(DeviceBindNewAct act, WristBand bandItem) {
        this.activity = act;
        this.band = bandItem;
    }

    @Override
    public Object execute(Task task, Object result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new BindStartTask(this));
        return task.getResult();
    }
}
