package org.belveto.framework.model.viewMode.interf;

import android.os.Bundle;
import android.view.View;

import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * A view element bound to the application controller by a unique mediator name, under which its
 * commands and notifications are routed.
 */
public interface IMediator {

    /**
     * 初始化界面
     *
     * @param rootView           跟视图
     * @param savedInstanceState 需要存储的数据的束
     */
    public void initView(View rootView, Bundle savedInstanceState);

    /**
     * 通过自定义的插值器，来判断是否做出相应的操作
     *
     * @param interrupts 自定义的差值
     * @param obj        使用于MVC 的控制与服务间的对象
     *                   <p/>
     *                   其中:如此设计只是为控制器随时根据需要进行相应的界面变换时，不做为主要是用达到更新界面的操作 Obj 为控制器发出的对象。
     */
    public void doWithAction(int[] interrupts, Object obj);

    /**
     * 计算监听的命令字
     *
     * @return 返回监听的命令字
     */
    public String[] listNotificationInterests();

    /**
     * 注册通告
     * <p/>
     * 把note 递交给 命令中心
     *
     * @param note 监听通告名称
     * @param cmd  命令
     */
    public void registNotification(String note, ICommand cmd);

    /**
     * 关闭通告
     *
     * @param note 通告
     */
    public void removeNotification(String note);

    /**
     * 注册界面内需要绑定的通告
     */
    public void registNotifications();

    /**
     * 销毁所有注册的通告
     */
    public void removeNotifications();

    /**
     * 处理通告
     *
     * @param notification
     */
    public void handNotification(INotification notification);

    /**
     * 管理整个界面的类标识。自动生成用户不能为当前界面改定义名称。
     */
    public void createMediatorName();

    /**
     * 获取界面的管理名称，
     */
    public String getMediatorName();

    /**
     * 定义界面的行为，
     * <p/>
     * 如果界面启动时注册了全屏则需要备份为注册全屏前的样式，并在结束界面前退出全屏显示，并还原为注册前的样式
     */
    void setFullScreen();

    /**
     * Should restore the style saved before setFullScreen was applied.
     */
    void quitFullScreen();

    /**
     * 处理异常通告
     */
    public void handleException(SoftException mSoftException);

    /**
     * 向命令环发送一个通告
     *
     * @param note 通告
     */
    public void sendNotification(INotification note);
}
