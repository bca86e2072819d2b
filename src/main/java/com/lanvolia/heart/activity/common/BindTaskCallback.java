/*
 * Finish listener for bind tasks; it holds the activity but does nothing when a task finishes.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.task.Task;

class BindTaskCallback implements Task.OnFinishListener {
    final DeviceBindNewAct activity;

    BindTaskCallback(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void onFinish(Task task, Object result) {
    }
}
