/*
 * Runnable for BluetoothService's MelsaviaReceiver that sends, through Facede, a
 * CMD_PROJECT_PUBLIC notification of type 1048579 with a single-space second argument and a null
 * body.
 */
package com.lanvolia.heart.service;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class ReceiverNotifyTask implements Runnable {
  final BluetoothService.MelsaviaReceiver receiver;

  ReceiverNotifyTask(BluetoothService.MelsaviaReceiver receiver) {
    this.receiver = receiver;
  }

  public void run() {
    Notification noti = new Notification("CMD_PROJECT_PUBLIC", " ", 1048579, null);
    Facede.getInstance().sendNotification(noti);
  }
}
