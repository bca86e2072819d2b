/*
 * Runnable that plays SoundPool sample 1 once, at full volume and normal rate.
 */
package com.lanvolia.heart.service;

class PlaySoundTask implements Runnable {
  final BandController owner;

  PlaySoundTask(BandController owner) {
    this.owner = owner;
  }

  public void run() {
    owner.getSoundPool().play(1, 1.0F, 1.0F, 0, 0, 1.0F);
  }
}
