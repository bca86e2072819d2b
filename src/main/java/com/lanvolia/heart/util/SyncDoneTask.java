/*
 * Runnable posted by finishSync 3 s after the local syncs start. It publishes two framework
 * notifications: the first carries today's date as yyyyMMdd, the second has an empty body.
 */
package com.lanvolia.heart.util;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class SyncDoneTask implements Runnable {

    private final IndexSyncManager owner;

    SyncDoneTask(IndexSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048598, DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")));
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048658, ""));
    }
}
