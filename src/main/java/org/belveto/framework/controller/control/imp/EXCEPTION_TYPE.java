package org.belveto.framework.controller.control.imp;

/**
 * 框架异常的类型
 */
public enum EXCEPTION_TYPE {
    /**
     * 界面布局文件没有找到或出错
     */
    XML_FILE_NOT_FOUND,
    /**
     * 请求没有接收结果的命令
     */
    NO_RECIVER_COMMAND,
    /**
     * 网络异常
     */
    NET_EXCEPTION,
    /**
     * 命令在新线程中执行出错
     */
    COMMAND_EXCEPTION
}
