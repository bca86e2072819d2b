package org.belveto.framework.model.controlMode.interf;

/**
 * A command run for a notification; the mediators register commands against notification names
 * through the application controller.
 */
public interface ICommand {

    /*
     * 执行命令
     * @param notifi 通告
     **/
    void excute(INotification notifi);

    /*
     * 发送一个通告
     * @param notifi 通告
     **/
    void sendNotification(INotification notifi);

}
