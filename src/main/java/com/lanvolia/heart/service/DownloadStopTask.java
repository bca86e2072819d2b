/*
 * Runnable posted when a download fails; it stops the owning DownService.
 */
package com.lanvolia.heart.service;

class DownloadStopTask implements Runnable {
  final DownloadCallback owner;

  DownloadStopTask(DownloadCallback owner) {
    this.owner = owner;
  }

  public void run() {
    owner.service.stopSelf();
  }
}
