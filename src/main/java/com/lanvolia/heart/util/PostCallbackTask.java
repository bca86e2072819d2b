package com.lanvolia.heart.util;

import android.os.Handler;

/**
 * Posts entry to url off the calling thread; postWithCallback hands the answer to the handler
 * under what.
 */
class PostCallbackTask implements Runnable {

    final String url;
    final String entry;
    final Handler handler;
    final int what;

    PostCallbackTask(String url, String entry, Handler handler, int what) {
        this.url = url;
        this.entry = entry;
        this.handler = handler;
        this.what = what;
    }

    public void run() {
        try {
            // Exceptions are only printed; this class sends the handler no message on failure.
            NetworkUtils.postWithCallback(this.url, this.entry, this.handler, this.what);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
