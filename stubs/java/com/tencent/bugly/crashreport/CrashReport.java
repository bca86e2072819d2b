// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crashreport 4.1.9 is
// served, but its native part cannot load off a device, and on start it uploads to Tencent's
// servers and takes over the JVM's uncaught-exception handler). The app only initialises it:
// initCrashReport does nothing, and nothing is kept or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
