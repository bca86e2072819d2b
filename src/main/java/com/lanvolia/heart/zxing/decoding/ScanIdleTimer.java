/*
 * Keeps at most one pending task on a single daemon scheduler thread, and that task finishes the
 * activity when the delay runs out. onActivity cancels the pending task and schedules a new one.
 * cancel drops the task and shuts the scheduler down, after which onActivity schedules nothing.
 */
package com.lanvolia.heart.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner screen after five minutes without a scan, so the camera is not left on.
 */
public final class ScanIdleTimer {

    private static final int IDLE_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService timer;
    private ScheduledFuture<?> idleFuture;

    public ScanIdleTimer(Activity activity) {
        this.activity = activity;
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // A daemon thread does not by itself keep the process running.
                thread.setDaemon(true);
                return thread;
            }
        });
        onActivity();
    }

    /**
     * Starts the five minutes again.
     */
    public void onActivity() {
        cancelIdle();
        if (!timer.isShutdown()) {
            idleFuture = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, IDLE_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancelIdle() {
        if (idleFuture != null) {
            // Passing true also interrupts the finishing task if it has already started.
            idleFuture.cancel(true);
            idleFuture = null;
        }
    }

    public void cancel() {
        cancelIdle();
        timer.shutdown();
    }
}
