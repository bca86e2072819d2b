/*
 * Runnable that stops the scanner fragment's scan if one is still running when it fires, and does
 * nothing otherwise.
 */
package com.lanvolia.heart.fragment.main;

class ScannerRestartTask implements Runnable {
    final ScannerFragment scannerFragment;

    ScannerRestartTask(ScannerFragment scannerFragment) {
        this.scannerFragment = scannerFragment;
    }

    @Override
    public void run() {
        if (this.scannerFragment.scanning) {
            this.scannerFragment.stopScan();
        }
    }
}
