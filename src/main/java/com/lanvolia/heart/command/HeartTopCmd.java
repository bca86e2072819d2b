/*
 * Runs the heart-rate summary query on a worker thread through HeartTopTask, logs how long it
 * took, and sends the result map to the requesting mediator as RES_GET_TOP_HEART_DATA.
 */
package com.lanvolia.heart.command;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class HeartTopCmd extends ComplexCmd {
    private INotification notification;
    /**
     * HeartTopTask writes this when its run begins, and handleCompleted reads it; it is
     * package-private so the task can set it.
     */
    long startTime = 0;

    @Override
    public void excute(INotification note) {
        notification = note;
        doRunNewThread(note.getObj(), new HeartTopTask(HeartTopCmd.this));

    }

    @Override
    public void handleCompleted(Object data) {
        // Elapsed milliseconds divided by 1000.0 give seconds with a fraction, e.g. 2350 ms logs
        // 2.35.
        Logs.logPint("8888", "HeartTop数据消耗的时间:" + (System.currentTimeMillis() - startTime) / 1000.0);
        addComplexResult(new Notification("RES_GET_TOP_HEART_DATA", notification.getMediatorName(), data));
    }
}
