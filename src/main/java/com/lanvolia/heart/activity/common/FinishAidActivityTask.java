/*
 * Finishes the DFUAidAct held by the DfuAidFinishTask that posted it a second earlier.
 */
package com.lanvolia.heart.activity.common;

class FinishAidActivityTask implements Runnable {
    final DfuAidFinishTask finishTask;

    FinishAidActivityTask(DfuAidFinishTask task) {
        this.finishTask = task;
    }

    @Override
    public void run() {
        finishTask.activity.finish();
    }
}
