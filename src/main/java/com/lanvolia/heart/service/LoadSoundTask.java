/*
 * Runnable that loads the raw song resource into BandController's SoundPool with priority 1, using
 * the application context.
 */
package com.lanvolia.heart.service;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class LoadSoundTask implements Runnable {
  final BandController owner;

  LoadSoundTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    owner.getSoundPool().load(MelsaviaMyApplication.getInstance(), R.raw.song, 1);
  }
}
