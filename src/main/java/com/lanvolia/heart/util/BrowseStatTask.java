/*
 * Sends one page-browse statistics payload in the background, printing and dropping any exception.
 */
package com.lanvolia.heart.util;

class BrowseStatTask implements Runnable {

    final DataUploader mUploader;
    final String time;
    final String halfDate;

    BrowseStatTask(DataUploader uploader, String time, String halfDate) {
        this.mUploader = uploader;
        this.time = time;
        this.halfDate = halfDate;
    }

    @Override
    public void run() {
        try {
            // The time string is the payload and halfDate rides along as the message object, so
            // after a success ResultHandler case 1048593 deletes the stored browse records for
            // that halfDate.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_stat_browse",
                    time, halfDate,
                    1048593, mUploader.handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
