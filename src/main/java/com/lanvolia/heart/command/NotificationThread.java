/*
 * Runs a JsonHttpCmd's sendRequest on its own thread; JsonHttpCmd.excute creates and starts a new
 * one for each call.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.model.controlMode.interf.INotification;

class NotificationThread extends Thread
{
    final JsonHttpCmd cmd;
    final INotification notification;

    NotificationThread(final JsonHttpCmd cmd, final INotification notification) {
        super();
        this.cmd = cmd;
        this.notification = notification;
    }
    
    @Override
    public void run() {
        this.cmd.sendRequest(this.notification);
    }
}
