/*
 * Runs one logcat process at a time that writes the app log to test_log.txt. A single shared
 * instance is created lazily. start() launches the process if none is running, and stop() destroys
 * it so a later start() can launch a fresh one. Both methods are synchronized on that instance.
 */
package com.lanvolia.heart.util;

import android.content.Context;

import java.io.File;

/**
 * Test mode: writes the log of the app to test_log.txt in the app's external files folder while
 * it runs.
 */
public class TestModeManager {
    private static TestModeManager instance;
    private final Context context;
    private Process logProcess;

    private TestModeManager(Context context) {
        // Keeping the application context lets the singleton outlive the activity that created it;
        // the given context is used only when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static synchronized TestModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestModeManager(context);
        }
        return instance;
    }

    public synchronized void start() {
        // A second start() while the process is alive does nothing, so two logcat processes never
        // write the same file.
        if (logProcess != null) {
            return;
        }
        try {
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // internal files folder is used instead.
            if (dir == null) {
                dir = context.getFilesDir();
            }
            File logFile = new File(dir, "test_log.txt");
            // If exec throws, logProcess stays null, so a later start() tries again.
            logProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logFile.getAbsolutePath(), "-v", "time"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        if (logProcess != null) {
            logProcess.destroy();
            // Clearing the reference lets start() launch a new process after a stop.
            logProcess = null;
        }
    }
}
