/*
 * Runnable that sends, through the Facede singleton, a CMD_PROJECT_PUBLIC notification of type
 * 1048579 whose second argument is "source" and whose body is null.
 */
package com.lanvolia.heart.service;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class SourceNotifyTask implements Runnable {
  final BandController owner;

  SourceNotifyTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    Notification noti = new Notification("CMD_PROJECT_PUBLIC", "source", 1048579, null);
    Facede.getInstance().sendNotification(noti);
  }
}
