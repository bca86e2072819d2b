/*
 * Returns the current thread's stack frame at fixed depth 4, so adding calls between the logger
 * and here changes which frame is reported.
 */
package com.lidroid.xutils.a;

public class c {
    public c() {
    }

    public static StackTraceElement a() {
        return Thread.currentThread().getStackTrace()[4];
    }
}
