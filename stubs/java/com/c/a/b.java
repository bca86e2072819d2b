// Stand-in for the usage-analytics class the app names only by its renamed name com.c.a.b (its
// vendor is not shown in the app). It sends nothing anywhere: it keeps, in this process, the
// page that is in front and how many times the app was started, from the calls the app makes:
// a(Context) when a screen pauses, b(Context) when it resumes, c(Context) once per cold start.
package com.c.a;

import android.content.Context;

public class b {
    private static String currentPage;
    private static long resumedAt;
    private static long foregroundMillis;
    private static int launches;

    private b() {
    }

    /** A screen paused: its time in front is added up. */
    public static synchronized void a(Context context) {
        if (currentPage != null && currentPage.equals(context.getClass().getName())) {
            foregroundMillis += System.currentTimeMillis() - resumedAt;
            currentPage = null;
        }
    }

    /** A screen resumed. */
    public static synchronized void b(Context context) {
        currentPage = context.getClass().getName();
        resumedAt = System.currentTimeMillis();
    }

    /** The app was started. */
    public static synchronized void c(Context context) {
        launches++;
    }

    public static synchronized String getCurrentPage() {
        return currentPage;
    }

    public static synchronized long getForegroundMillis() {
        return foregroundMillis;
    }

    public static synchronized int getLaunches() {
        return launches;
    }
}
