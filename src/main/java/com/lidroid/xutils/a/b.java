/*
 * Static error-logging helper. When c_3 is true, it tags each message with the caller's class,
 * method and line. It then hands the message to the handler in h, or to Android's Log.e if none is
 * set. Field a is an optional tag prefix.
 */
package com.lidroid.xutils.a;

import android.text.TextUtils;
import android.util.Log;

public class b {
    public static String a = "";
    public static boolean b = true;
    public static boolean c_3 = true;
    public static boolean d = true;
    public static boolean e = true;
    public static boolean f = true;
    public static boolean g = true;
    public static b.a h;

    public b() {
    }

    private static String a(StackTraceElement element) {
        String className = element.getClassName();
        String location = String.format("%s.%s(L:%d)", new Object[]{String.valueOf(className.substring(className.lastIndexOf(".") + 1)), element.getMethodName(), Integer.valueOf(element.getLineNumber())});
        return TextUtils.isEmpty(a)?location:a + ":" + location;
    }

    public static void a(String message, Throwable throwable) {
        if(c_3) {
            String tag = a(c.a());
            if(h != null) {
                h.a(tag, message, throwable);
            } else {
                Log.e(tag, message, throwable);
            }
        }

    }

    /**
     * Replacement sink set in h. It receives the formatted tag, message and throwable instead of
     * Log.e.
     */
    public interface a {
        void a(String tag, String message, Throwable throwable);
    }
}
