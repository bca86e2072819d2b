/*
 * Android Service that acts as a mediator in ApplicationControler. onCreate builds a unique name,
 * registers the service and then calls registNotifications. onDestroy calls removeNotifications
 * before unregistering the service by that name. Each start intent is passed to init, and the
 * superclass decides the return value, so init's result is ignored. Commands are registered,
 * removed and sent under mediatorName.
 */
package org.belveto.framework.view;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.model.controlMode.interf.ICommand;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.viewMode.interf.IMediator;

/**
 * Service mediator: registered in onCreate, removed in onDestroy.
 */
public abstract class BaseService extends Service implements IMediator {
    /**
     * 服务的名字，定义最后的名字如：BluetoothService50061212456589
     */
    public String mediatorName;

    /**
     * 处理启动服务的意图
     *
     * @param intent 启动服务的意图
     * @return 子类自定义的结果
     */
    public abstract int init(Intent intent);

    @Override
    public void onCreate() {
        // The name must exist before registMediator and registNotifications run, since both go
        // through mediatorName.
        super.onCreate();
        // 创建服务的识别名称
        createMediatorName();
        // 服务总管 注册服务
        ApplicationControler.getInstance().registMediator(this);
        // 服务注册通告
        registNotifications();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init's return value is dropped. The start mode comes from Service.onStartCommand.
        init(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // 移除所有的通告
        removeNotifications();
        // 服务总管 移除服务
        ApplicationControler.getInstance().removeMediator(mediatorName);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service can only be started.
        return null;
    }

    @Override
    public final synchronized void createMediatorName() {
        // Concatenates the class name, the millisecond time and a random 0-999 value with no
        // padding. MyService at millis 1234 with random 42 gives MyService123442.
        mediatorName = this.getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public void registNotification(String note, ICommand cmd) {
        ApplicationControler.getInstance().registCommand(note, mediatorName, cmd);
    }

    @Override
    public void removeNotification(String note) {
        ApplicationControler.getInstance().removeCommand(note, mediatorName);
    }

    @Override
    public void sendNotification(INotification note) {
        ApplicationControler.getInstance().sendNotification(mediatorName, note);
    }

    /**
     * A service has no view, so this hook and doWithAction do nothing.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void doWithAction(int[] interrupts, Object obj) {
    }
}
