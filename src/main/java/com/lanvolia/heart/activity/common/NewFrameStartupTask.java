/*
 * Sends two public notifications when run: command 1048657 through the activity with an empty
 * mediator name, then command 1048581 with the value true through the Facede singleton.
 */
package com.lanvolia.heart.activity.common;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

/**
 * 新框架启动任务
 * 发送启动时的公共通知
 */
class NewFrameStartupTask implements Runnable {
    
    private final NewFrameAct activity;
    
    NewFrameStartupTask(NewFrameAct act) {
        activity = act;
    }
    
    @Override
    public void run() {
        activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048657, null));
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", " ", 1048581, true));
    }
}
