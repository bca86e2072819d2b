/*
 * Runnable that broadcasts, through the Facede singleton, a CMD_PROJECT_PUBLIC notification of
 * type 1048577 with an empty second argument and a true body.
 */
package com.lanvolia.heart.service;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class ProjectNotifyTask implements Runnable {
  final BandController owner;

  ProjectNotifyTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048577, true));
  }
}
