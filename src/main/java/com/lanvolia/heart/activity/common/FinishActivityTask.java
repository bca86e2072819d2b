/*
 * Finishes the DFUAct held by the DfuFinishTask that posted this one.
 */
package com.lanvolia.heart.activity.common;

class FinishActivityTask implements Runnable {
    final DfuFinishTask finishTask;

    FinishActivityTask(DfuFinishTask task) {
        this.finishTask = task;
    }

    @Override
    public void run() {
        finishTask.activity.finish();
    }
}
