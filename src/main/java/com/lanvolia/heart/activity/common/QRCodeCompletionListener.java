/*
 * Media completion listener for QRCodeActivity that seeks the player back to position 0 when
 * playback ends, so the next start begins from the beginning.
 */
package com.lanvolia.heart.activity.common;

import android.media.MediaPlayer;

/**
 * 二维码页面播放完成监听器
 * 播放完成后将播放位置重置到开头
 */
class QRCodeCompletionListener implements MediaPlayer.OnCompletionListener {
    
    private final QRCodeActivity activity;
    
    QRCodeCompletionListener(QRCodeActivity act) {
        this.activity = act;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
