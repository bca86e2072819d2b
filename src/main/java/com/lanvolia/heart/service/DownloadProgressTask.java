/*
 * Runnable that shows DownService's download progress as a whole-number percentage.
 */
package com.lanvolia.heart.service;

class DownloadProgressTask implements Runnable {
  final DownloadCallback owner;
  final long progress;
  final long total;

  DownloadProgressTask(DownloadCallback owner, long progress, long total) {
    this.owner = owner;
    this.progress = progress;
    this.total = total;
  }

  public void run() {
    // Float division avoids integer truncation: 250 of 1000 gives 0.25 × 100 = 25.
    owner.service.showProgressNotification("正下下载", (int) (progress * 1.0F / total * 100.0F));
  }
}
