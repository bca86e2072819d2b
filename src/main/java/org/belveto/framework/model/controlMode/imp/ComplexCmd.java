/*
 * Base class for commands that report back through ApplicationControler. Subclasses implement
 * excute and handleCompleted. doRunNewThread runs a task on a fresh thread and passes its result
 * to handleCompleted; if the task throws, a COMMAND_EXCEPTION SoftException goes to
 * handleException instead. sendHttpRequest hands a request to the HttpClient singleton. Results
 * return through addComplexResult, which routes a notification by the mediator name it carries.
 * Callbacks from doRunNewThread run on the worker thread, not the main thread.
 */
package org.belveto.framework.model.controlMode.imp;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.controller.control.imp.EXCEPTION_TYPE;
import org.belveto.framework.controller.net.http.client.HttpClient;
import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;

/**
 * 命令的基类：在新线程或HTTP线程里完成工作，再通过addComplexResult把结果通告交回发出命令的界面。
 */
public abstract class ComplexCmd implements ICommand, CompletListener {

    /**
     * 在新线程中执行的任务
     *
     * @param <T> 任务结果的类型
     */
    public interface OnRunInNewThread<T> {
        /**
         * @param crossResult doRunNewThread 传入的对象
         * @return 交给 handleCompleted 的结果
         */
        T run(Object crossResult);
    }

    public ComplexCmd() {
    }

    @Override
    public abstract void excute(INotification notifi);

    @Override
    public abstract void handleCompleted(Object data);

    /**
     * 默认只打印异常；HttpThreadPie 已经把网络异常通知给了界面。
     */
    @Override
    public void handleException(SoftException e) {
        // By default the exception is only logged. Override this to react to it.
        Logs.logE(e);
    }

    @Override
    public void sendNotification(INotification notifi) {
        ApplicationControler.getInstance().sendNotification(notifi.getMediatorName(), notifi);
    }

    /**
     * 递交命令的结果，结果通告按其界面名字送回对应界面（主线程）。
     *
     * @param result 结果通告
     */
    protected void addComplexResult(INotification result) {
        // Uses the same routing as sendNotification: the mediator name stored in the notification
        // picks the receiver.
        ApplicationControler.getInstance().sendNotification(result.getMediatorName(), result);
    }

    /**
     * 在新线程中执行任务，完成后调用 handleCompleted(任务结果)。
     *
     * @param crossResult 传给任务的对象
     * @param task        任务
     */
    protected <T> void doRunNewThread(final Object crossResult, final OnRunInNewThread<T> task) {
        // Starts a new, unpooled thread per call, named after the concrete subclass, so a subclass
        // MyCmd runs on a thread named MyCmd.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = task.run(crossResult);
                } catch (Exception e) {
                    Logs.logE(e);
                    handleException(new SoftException(EXCEPTION_TYPE.COMMAND_EXCEPTION, e.toString(), null));
                    return;
                }
                // Runs on this worker thread only after the task returned normally. A null result
                // is passed through unchanged.
                handleCompleted(result);
            }
        }, getClass().getSimpleName()).start();
    }

    /**
     * 发出HTTP请求，结果回到 handleCompleted(Response) / handleException。
     */
    protected void sendHttpRequest(HttpRequest request) {
        HttpClient.getInstance().sendRequest(request);
    }
}
