/*
 * Periodic timer job for BluetoothService. It takes a wake lock and runs the drink reminder and
 * any due alarms. While no bind is running, it also broadcasts a scan and schedules a
 * connect-state correction one second later.
 */
package com.lanvolia.heart.service;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.alarm.AlarmManager2;
import com.lanvolia.heart.receiver.DrinkReminder;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.TimerTask;

class ScanTask extends TimerTask {
  final BluetoothService service;

  ScanTask(BluetoothService service) {
    this.service = service;
  }

  public void run() {
    service.acquireWakeLock();
    // The reminder is created on the first run and reused after that.
    if (service.scanReceiver == null) {
      service.scanReceiver = new DrinkReminder();
    }
    service.scanReceiver.remindIfDue(service);
    AlarmManager2.getInstance().triggerDueAlarms(service);
    if (!MelsaviaMyApplication.getInstance().getSession().isRunBind()) {
      service.sendScanBroadcast();
      System.out.println("************15秒一次的扫描***************");
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new ScanRescanTask(this), 1000);
    }
    // Posted on every run, bind or not, so each acquired wake lock is released ten seconds later.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new ScanFollowUpTask(this), 10000);
  }
}
