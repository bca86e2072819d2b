/*
 * Sends two notifications with no payload, codes 1048612 then 1048616, under the activity's
 * mediator name. ScanNotifyTask sends the first of these on its own.
 */
package com.lanvolia.heart.activity.common;

import org.belveto.framework.model.controlMode.imp.Notification;

class BindStopNotifyTask implements Runnable {
    final DeviceBindNewAct activity;

    BindStopNotifyTask(DeviceBindNewAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048612, null));
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048616, null));
    }
}
