// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crashreport 4.1.9 is
// served, but its native part cannot load off a device, and on start it uploads to Tencent's
// servers and takes over the JVM's uncaught-exception handler). This one keeps crash reports on
// the device only: initCrashReport installs an uncaught-exception handler that writes the crash
// (app id, thread, stack trace) to files/bugly/crash-<time>.txt and then hands the crash on to
// the handler that was there before. Nothing is sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean initialized;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, final String appId, final boolean isDebug) {
        if (initialized) {
            return;
        }
        initialized = true;
        final File dir = new File(context.getApplicationContext().getFilesDir(), "bugly");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrash(dir, appId, thread, throwable, isDebug);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        if (isDebug) {
            Log.d(TAG, "crash report initialized, app id " + appId + ", reports in " + dir);
        }
    }

    private static void writeCrash(File dir, String appId, Thread thread, Throwable throwable, boolean isDebug) {
        dir.mkdirs();
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("appId: " + appId);
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "crash not written", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        if (isDebug) {
            Log.e(TAG, "crash written to " + file, throwable);
        }
    }
}
