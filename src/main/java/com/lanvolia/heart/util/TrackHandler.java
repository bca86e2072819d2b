package com.lanvolia.heart.util;

import java.io.File;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;

/**
 * Downloads a firmware file into the "dfu" cache folder, under the name getFileName builds from
 * the url.
 */
class TrackHandler extends Thread {

    final String url;

    TrackHandler(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // Same folder and file name as RouteCallback, so a file downloaded here is found there
        // later and not fetched again.
        File file = new File(BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "dfu").getAbsolutePath(),
                NetworkUtils.getFileName(url));
        try {
            // Unlike RouteCallback there is no check for an existing file, and no one is told when
            // the download ends.
            NetworkUtils.downloadFile(url, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file would pass for the firmware later.
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
