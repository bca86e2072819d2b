/*
 * Runs when BindCheckRunnable finds no firmware path. It sets the error text to the file-error
 * string and re-enables the round view so another attempt can be made.
 */
package com.lanvolia.heart.util.dw038update;

import com.lanvolia.heart.R;

class FileErrorRunnable implements Runnable {

    final BindCheckRunnable check;

    FileErrorRunnable(BindCheckRunnable bindCheckRunnable) {
        this.check = bindCheckRunnable;
    }

    @Override
    public void run() {
        this.check.activity.errorText.setText(R.string.dfu_status_file_error);
        this.check.activity.sleepRoundView.setEnabled(true);
    }
}
