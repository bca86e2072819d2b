/*
 * Base dialog that registers itself and its notifications with the application controller as soon
 * as it is constructed. Subclasses implement dialogNetWorkingCallBack, which the constructor calls
 * last. Detaching from the window unregisters the dialog and sets the detached flag; attaching
 * again re-registers it, so a dialog that is dismissed and shown again keeps receiving
 * notifications. Fullscreen, view setup and action hooks do nothing here.
 */
package org.belveto.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.interf.IMediator;

public abstract class BaseDialog extends Dialog implements IMediator {
    /**
     * 生成 框的名字，定义最后的界面名字如：LoginActivity50061212456589
     */
    protected String mediatorName;

    /**
     * 是否已从窗口移除（移除时已注销）
     */
    private boolean detached;

    /**
     * 构建实例对象
     *
     * @param context
     * @param themeResId
     */
    public BaseDialog(Context context, int themeResId) {
        // The name is created first because registNotification passes mediatorName for every
        // command. These overridable methods run inside the superclass constructor, before a
        // subclass's own field initialisers have run.
        super(context, themeResId);
        // 创建对话框的识别名称
        createMediatorName();
        // 服务总管 注册对话框
        ApplicationControler.getInstance().registMediator(this);
        // 对话框注册通告
        registNotifications();
        // 对话框只处理 联网回调的方法
        dialogNetWorkingCallBack();
    }

    @Override
    public final synchronized void createMediatorName() {
        mediatorName = this.getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
    }

    /**
     * 联网回调
     */
    public abstract void dialogNetWorkingCallBack();

    @Override
    public void doWithAction(int[] interrupts, Object obj) {
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only re-registers after an earlier detach; the first attach after construction skips
        // this because the constructor already registered.
        if (detached) {
            detached = false;
            // 服务总管 重新注册对话框
            ApplicationControler.getInstance().registMediator(this);
            registNotifications();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A dialog detached and shown again is registered again when attached to the window.
        super.onDetachedFromWindow();
        removeNotifications();
        // 服务总管 移除对话框
        ApplicationControler.getInstance().removeMediator(mediatorName);
        // Set after unregistering so that the next onAttachedToWindow registers again.
        detached = true;
    }

    @Override
    public void quitFullScreen() {
    }

    @Override
    public final void registNotification(String note, ICommand cmd) {
        ApplicationControler.getInstance().registCommand(note, mediatorName, cmd);
    }

    @Override
    public final void removeNotification(String note) {
        ApplicationControler.getInstance().removeCommand(note, mediatorName);
    }

    /**
     * 根据对话的需求来发出所需要的通告
     */
    @Override
    public void sendNotification(INotification note) {
        ApplicationControler.getInstance().sendNotification(mediatorName, note);
    }

    @Override
    public void setFullScreen() {
    }
}
