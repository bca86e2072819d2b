/*
 * Sends a notification with code 1048612 and no payload under DeviceBindListAct's mediator name,
 * the same first message BindStopNotifyTask sends.
 */
package com.lanvolia.heart.activity.common;

import org.belveto.framework.model.controlMode.imp.Notification;

class ScanNotifyTask implements Runnable {
    final DeviceBindListAct activity;

    ScanNotifyTask(DeviceBindListAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", activity.mediatorName, 1048612, null));
    }
}
