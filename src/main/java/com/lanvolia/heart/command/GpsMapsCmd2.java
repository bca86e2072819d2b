/*
 * Runs a GPS point query on a worker thread. excute keeps the notification and passes its payload
 * to a GpsMapsTask, and handleCompleted wraps the task's result as RES_GPS_MAPS_DATA for the same
 * mediator.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class GpsMapsCmd2 extends ComplexCmd {
    private INotification notification;

    @Override
    public void excute(INotification note) {
        // Stored so handleCompleted, which runs after the task, can address the reply to the
        // requesting mediator.
        notification = note;
        doRunNewThread(note.getObj(), new GpsMapsTask(GpsMapsCmd2.this, note));
    }

    @Override
    public void handleCompleted(Object data) {
        addComplexResult(new Notification("RES_GPS_MAPS_DATA", notification.getMediatorName(), data));
    }
}
