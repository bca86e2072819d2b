/*
 * Timer job that BandController runs while a connection is being set up. On the first run after
 * SyncResultTask sets dataChannelReady, it performs the post-connect sequence, posts BindCheckTask
 * for ten seconds later and cancels the controller's timer. Until then, it counts runs in
 * elapsedSeconds and times out at 20.
 */
package com.lanvolia.heart.service;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.TimerTask;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class SyncTimerTask extends TimerTask {
  final BandController owner;

  SyncTimerTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    System.out.println("++++++++++++++++++++++++" + owner.dataChannelReady + "++++++++++++++++++++++++" + owner.elapsedSeconds);
    if (owner.dataChannelReady) {
      Session session;
      System.out.println("--------------------------------------------1");
      session = MelsaviaMyApplication.getInstance().getSession();
      owner.sendUserProfile(session);
      owner.updateDeviceInfoAfterConnect();
      MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(true);
      owner.checkSportGroups();
      owner.announceStart();
      new Handler(Looper.getMainLooper()).postDelayed(new BindCheckTask(this), 10000L);
      Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048599, ""));
      owner.syncBraceletBinding();
      // Cancelling here makes the post-connect sequence run once per timer.
      owner.cancelTimers(owner.timer, owner.timerTask);
      return;
    } else {
      // After 20 ticks without a sync result the connection attempt is treated as failed
      if (owner.elapsedSeconds == 20) {
        owner.disconnectBracelet();
        // The timeout needs params with a non-empty device_id; otherwise it only disconnects and
        // resets the counter, and the timer keeps running.
        if (owner.deviceParams != null && !owner.deviceParams.isEmpty() && !BraceletUtils.isEmptyString((String) owner.deviceParams.get("device_id"))) {
          System.out.println("--------------------------------------------2");
          if (SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false)) {
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048597, owner.deviceParams));
          } else {
            owner.cancelTimers(owner.timer, owner.timerTask);
          }
        }
        // Resetting and then incrementing leaves 1, so after a timeout the next one comes 20 runs
        // later; if the counter starts at 0, the first timeout comes on the 21st run.
        owner.elapsedSeconds = 0;
      }
      owner.elapsedSeconds++;
    }
  }
}
