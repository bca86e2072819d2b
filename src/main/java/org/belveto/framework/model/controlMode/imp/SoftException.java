/*
 * Checked exception pairing an EXCEPTION_TYPE with the notification being handled. The
 * notification may be null, as in ComplexCmd.doRunNewThread.
 */
package org.belveto.framework.model.controlMode.imp;

import org.belveto.framework.controller.control.imp.EXCEPTION_TYPE;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 框架内的异常：异常类型加上出错时的通告。
 */
public class SoftException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EXCEPTION_TYPE type;
    private final INotification notification;

    public SoftException(EXCEPTION_TYPE type, String message, INotification notification) {
        super(message);
        this.type = type;
        this.notification = notification;
    }

    public SoftException(EXCEPTION_TYPE type, INotification notification) {
        // The message becomes String.valueOf(type), so a null type gives the message null.
        this(type, String.valueOf(type), notification);
    }

    public EXCEPTION_TYPE getType() {
        return type;
    }

    public INotification getNotification() {
        return notification;
    }
}
