/*
 * Runs the sleep summary on a worker thread through SleepStatusTask and sends the filled map to
 * the requesting mediator as RES_GET_SLEEP_STATUS. The task also calls minutesDiff on this
 * command.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class SleepStatusCmd extends ComplexCmd {
    private INotification notification;

    @Override
    public void excute(INotification note) {
        notification = note;
        doRunNewThread(note.getObj(), new SleepStatusTask(SleepStatusCmd.this, note));
    }

    //得到相隔的分钟数
    final int minutesDiff(int initMinutes, int endMinutes) {
        // A negative difference is wrapped by a 24-hour day of 1440 minutes, e.g. from 1380 to 420
        // is -960, which becomes 1440 - 960 = 480. A zero or positive difference is returned
        // unchanged.
        int minutes = endMinutes - initMinutes;
        if (minutes < 0) {
            try {
                minutes = 24 * 60 - Math.abs(minutes);
            } catch (Exception e) {
                minutes = 0;
                e.printStackTrace();
            }
        }
        return minutes;
    }

    @Override
    public void handleCompleted(Object data) {
        addComplexResult(new Notification("RES_GET_SLEEP_STATUS", notification.getMediatorName(), data));
    }
}
