/*
 * Shows the DFU file-error status on the activity reached through DfuStatusChecker and re-enables
 * the sleep view.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.R;

class DfuFileErrorTask implements Runnable {
    final DfuStatusChecker checker;

    DfuFileErrorTask(DfuStatusChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.errorText.setText(R.string.dfu_status_file_error);
        checker.activity.sleepView.setEnabled(true);
    }
}
