package com.lanvolia.heart.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;

/**
 * Downloads the firmware at url into the "dfu" cache folder (unless it is already there) and
 * hands its path to the handler as obj, with what 1.
 */
class RouteCallback extends Thread {

    final String url;
    final Handler handler;

    RouteCallback(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The file name is built from the url alone, so a file of that name already in the cache
        // counts as downloaded and is handed on as it is.
        File file = new File(BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "dfu").getAbsolutePath(),
                NetworkUtils.getFileName(url));
        try {
            if (!file.exists()) {
                NetworkUtils.downloadFile(url, file.getAbsolutePath());
            }
            Message m = Message.obtain();
            m.what = 1;
            m.obj = file.getAbsolutePath();
            handler.sendMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure no message is sent. A partly written file is removed so the next run
            // downloads it again instead of handing it on.
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
