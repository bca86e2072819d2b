/*
 * Runnable owned by BandController that resets the application-wide Bluetooth state so that no
 * bind is marked in progress.
 */
package com.lanvolia.heart.service;

import com.lanvolia.heart.util.MelsaviaMyApplication;

class ClearBindingTask implements Runnable {
  final BandController owner;

  ClearBindingTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    MelsaviaMyApplication.getInstance().getBluetoothState().setIsBinding(false);
  }
}
