/*
 * Runnable that SyncTimerTask posts ten seconds after a completed sync; its run reads the stored
 * "isbind" preference, defaulting to false.
 */
package com.lanvolia.heart.service;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class BindCheckTask implements Runnable {
  final SyncTimerTask owner;

  BindCheckTask(SyncTimerTask owner) {
    this.owner = owner;
  }

  public void run() {
    if (!SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false)) {
    }
  }
}
