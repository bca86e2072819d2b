/*
 * Calls finish on the activity held by its ExitRunnable, which posts it one second after showing
 * the last version.
 */
package com.lanvolia.heart.util.dw038update;

class FinishRunnable implements Runnable {

    final ExitRunnable exitRunnable;

    FinishRunnable(ExitRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }

    @Override
    public void run() {
        this.exitRunnable.activity.finish();
    }
}
