/*
 * Releases the BluetoothService wake lock ten seconds after ScanTask took it.
 */
package com.lanvolia.heart.service;

class ScanFollowUpTask implements Runnable {
  final ScanTask scanTask;

  ScanFollowUpTask(ScanTask task) {
    this.scanTask = task;
  }

  public void run() {
    this.scanTask.service.releaseWakeLock();
  }
}
