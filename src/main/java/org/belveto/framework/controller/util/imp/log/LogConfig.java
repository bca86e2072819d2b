package org.belveto.framework.controller.util.imp.log;

/**
 * 日志开关
 */
public class LogConfig {
    /**
     * 是否打印日志
     */
    public static boolean Debug = true;
    /**
     * 是否把日志记录到文件
     */
    public static boolean recodeAble = false;
}
