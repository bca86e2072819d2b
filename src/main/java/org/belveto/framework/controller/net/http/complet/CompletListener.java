/*
 * Callback pair for a request's outcome: handleCompleted gets the result data, handleException the
 * SoftException.
 */
package org.belveto.framework.controller.net.http.complet;

import org.belveto.framework.model.controlMode.imp.SoftException;

public interface CompletListener
{
    /**
     * 全部完成处理动作
     */
    public void handleCompleted(Object data);

    /**
     * 错误处理
     */
    public void handleException(SoftException data);
}
