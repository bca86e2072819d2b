/*
 * Base LinearLayout that registers itself with the application controller as a mediator while it
 * is being constructed. init creates the name and registers the view and its notifications. It
 * then either inflates the layout chosen by ViewUtil.initLayout as a child that fills this view
 * or, when that returns -1, binds annotations directly on this layout. In both cases initView
 * follows with a null state bundle, and detaching from the window removes the notifications and
 * unregisters the view.
 */
package org.belveto.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.interf.IMediator;
import org.belveto.framework.view.util.ViewUtil;

public abstract class BaseLinearLayout extends LinearLayout implements IMediator {
    /**
     * 生成 框的名字，定义最后的界面名字如：LoginActivity50061212456589
     */
    protected String mediatorName;
    /**
     * The inflated child layout; stays null when ViewUtil.initLayout returns -1 or throws.
     */
    protected View view;

    public BaseLinearLayout(Context context) {
        super(context);
        init();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化方法实现
     */
    private void init() {
        // 创建视图的识别名称
        createMediatorName();
        // 服务总管 注册视图
        ApplicationControler.getInstance().registMediator(this);
        // 视图注册通告
        registNotifications();
        // 初始化控件的注解信息
        try {
            // Runs after registration, so notifications are registered before the widgets are
            // bound; any exception is only printed and leaves the view registered.
            int initLayout = ViewUtil.initLayout(this);
            if (initLayout != -1) {
                // Inflated without a parent and then added with FILL_PARENT in both directions, so
                // it fills this layout.
                view = LayoutInflater.from(getContext()).inflate(initLayout, null);
                ViewUtil.initLayoutWidget(view, this);
                addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                initView(view, null);
            } else {
                ViewUtil.initLayoutWidget(this, this);
                initView(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void createMediatorName() {
        mediatorName = this.getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
    }

    @Override
    public void doWithAction(int[] interrupts, Object obj) {
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike BaseDialog, no flag records the detach, so no later attach registers this view
        // again.
        removeNotifications();
        // 服务总管 移除界面
        ApplicationControler.getInstance().removeMediator(mediatorName);
    }

    @Override
    public void quitFullScreen() {
    }

    /**
     * 注册通告命令
     *
     * @param note 通告名称
     * @param cmd 命令
     */
    @Override
    public final void registNotification(String note, ICommand cmd) {
        ApplicationControler.getInstance().registCommand(note, mediatorName, cmd);
    }

    /**
     * 移除通告命令
     *
     * @param note 通告名称
     */
    @Override
    public final void removeNotification(String note) {
        ApplicationControler.getInstance().removeCommand(note, mediatorName);
    }

    @Override
    public void sendNotification(INotification note) {
        ApplicationControler.getInstance().sendNotification(mediatorName, note);
    }

    @Override
    public void setFullScreen() {
    }
}
