/*
 * A single null-safe check that treats null, and strings made only of whitespace such as three
 * spaces, as empty.
 */
package org.belveto.framework.controller.util.imp;

/**
 * 字符串工具
 */
public class FrameWorkStringUtils {

    /**
     * @return 为null或去掉空白后为空时返回true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
