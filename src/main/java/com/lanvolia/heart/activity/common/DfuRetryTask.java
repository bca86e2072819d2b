/*
 * Runnable that restarts the DFU scan by calling startDfuScan on the DFUAct held by its
 * DfuStatusChecker.
 */
package com.lanvolia.heart.activity.common;

class DfuRetryTask implements Runnable {
    final DfuStatusChecker checker;

    DfuRetryTask(DfuStatusChecker dfustatuschecker) {
        checker = dfustatuschecker;
    }

    @Override
    public void run() {

        checker.activity.startDfuScan();
    }
}
