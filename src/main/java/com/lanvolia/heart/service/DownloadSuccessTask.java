package com.lanvolia.heart.service;

/**
 * Shows the finished download (100 checks the package and makes the notification open the
 * installer), then stops the download service.
 */
class DownloadSuccessTask implements Runnable {
  final DownloadCallback owner;

  DownloadSuccessTask(DownloadCallback owner) {
    this.owner = owner;
  }

  public void run() {
    // The notification is updated first. stopSelf is last, so the service is still running while
    // the notification is shown.
    owner.service.showProgressNotification("下载完毕", 100);
    owner.service.stopSelf();
  }
}
