package org.belveto.framework.model.controlMode.interf;

import android.content.Context;

/**
 * Carries a command name, its payload and the name of the mediator that sent it.
 */
public interface INotification {
    /*
     * 公共工程请求
     */
    public static String CMD_PUBLIC = "CMD_PROJECT_PUBLIC";
    /*
     * 公共工程 响应
     */
    public static String RES_PUBLIC = "RES_PROJECT_PUBLIC";

    /**
     * 通告命令的名字
     *
     * @return
     */
    String getName();

    /**
     * 通告的数据
     *
     * @return 返回通告的数据Object
     */
    Object getObj();

    /**
     * 通告的标识
     *
     * @return
     */
    int getType();

    /**
     * 按指定的类获取通告的数据
     *
     * @param calzz
     * @return
     */
    <T> T getObject(Class<T> calzz) throws IllegalAccessException, InstantiationException;

    /**
     * 发出对应通告的界面名字
     *
     * @return
     */
    String getMediatorName();

    /**
     * Marks whether the data came from a cache instead of a fresh request.
     */
    void setFromCache(boolean isFormCache);

    boolean isFromCache();

    /**
     * 提供获得上下文的方法
     */
    Context getContext();
}
