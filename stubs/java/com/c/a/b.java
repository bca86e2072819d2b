// Stand-in for the usage-analytics class the app names only by its renamed name com.c.a.b (its
// vendor is not shown in the app). It keeps and sends nothing: a(Context) when a screen pauses,
// b(Context) when it resumes and c(Context) once per cold start do nothing.
package com.c.a;

import android.content.Context;

public class b {

    private b() {
    }

    /** A screen paused. */
    public static void a(Context context) {
    }

    /** A screen resumed. */
    public static void b(Context context) {
    }

    /** The app was started. */
    public static void c(Context context) {
    }
}
