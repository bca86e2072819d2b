/*
 * Computes GPS totals for one activity on a worker thread and returns the task's map to the
 * requesting mediator as RES_GPS_TOTAL_DATA.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class GpsTotalCmd extends ComplexCmd {
    private INotification notification;

    @Override
    public void excute(INotification note) {
        notification = note;
        // The payload goes straight to GpsTotalTask as its run argument and must be an Integer
        // activity id.
        doRunNewThread(note.getObj(), new GpsTotalTask(this));
    }

    @Override
    public void handleCompleted(Object data) {
        addComplexResult(new Notification("RES_GPS_TOTAL_DATA", notification.getMediatorName(),
                data));
    }

}
