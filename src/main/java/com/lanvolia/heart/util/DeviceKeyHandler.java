/*
 * Lazily created shared instance that sends one media play/pause key press through the
 * AudioManager. Whichever player holds the media session toggles between playing and paused.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * The music key of the band: plays or pauses the music of the phone.
 */
public class DeviceKeyHandler {
    private static DeviceKeyHandler instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceKeyHandler getInstance() {
        if (instance == null) {
            instance = new DeviceKeyHandler();
        }
        return instance;
    }

    public void handle(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // A key-down followed by a key-up makes one complete press of the play/pause key.
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        }
    }
}
