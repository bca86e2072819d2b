/*
 * Click handler for the scanner dialog's action button: while a scan is running it cancels the
 * dialog, otherwise it starts a new scan; clicks on any other view id are ignored.
 */
package com.lanvolia.heart.fragment.main;

import android.app.AlertDialog;
import android.view.View;

import com.lanvolia.heart.R;

class ScannerCancelClickListener implements View.OnClickListener {
    final ScannerFragment scannerFragment;
    final AlertDialog dialog;

    ScannerCancelClickListener(ScannerFragment scannerFragment, AlertDialog dialog) {
        this.scannerFragment = scannerFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_cancel) {
            if (this.scannerFragment.scanning) {
                this.dialog.cancel();
            } else {
                System.out.println("TEST startScan");
                this.scannerFragment.startScan();
            }
        }
    }
}
