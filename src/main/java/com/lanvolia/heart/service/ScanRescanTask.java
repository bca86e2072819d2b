/*
 * Runs correctConnectState on BluetoothService one second after ScanTask broadcasts a scan.
 */
package com.lanvolia.heart.service;

class ScanRescanTask implements Runnable {
  final ScanTask scanTask;

  ScanRescanTask(ScanTask task) {
    this.scanTask = task;
  }

  public void run() {
    this.scanTask.service.correctConnectState();
  }
}
