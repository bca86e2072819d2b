/*
 * Singleton that hands each non-null notification to the ApplicationControler singleton, addressed
 * by the mediator name the note itself carries; a null note is silently dropped.
 */
package org.belveto.framework.controller.control.imp;

import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 界面以外的代码（服务、数据、定时任务）发送通告的入口。
 */
public class Facede {

    private static Facede instance;

    private Facede() {
    }

    public static synchronized Facede getInstance() {
        if (instance == null) {
            instance = new Facede();
        }
        return instance;
    }

    /**
     * 发送通告，可在任意线程调用
     *
     * @param note 通告
     */
    public void sendNotification(INotification note) {
        if (note != null) {
            ApplicationControler.getInstance().sendNotification(note.getMediatorName(), note);
        }
    }
}
