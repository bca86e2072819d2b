/*
 * Reports usage statistics for one screen off the caller's thread. It builds the user-activity
 * payload, sends it in the background tagged with the class name, then records an activity entry
 * locally. Any exception is printed and dropped, so a failed send never reaches the caller.
 */
package com.lanvolia.heart.util;

import android.content.Context;

class ActivityStatTask implements Runnable {

    final DataUploader mUploader;
    final Context context;
    final String clazz;

    ActivityStatTask(DataUploader uploader, Context context, String clazz) {
        this.mUploader = uploader;
        this.context = context;
        this.clazz = clazz;
    }

    @Override
    public void run() {

        try {
            AppCleaner cleaner = new AppCleaner();
            // buildUserActivity is called twice; the result of this first call is thrown away.
            cleaner.buildUserActivity(context);
            // The class name travels as the message object, and on success ResultHandler case
            // 65545 resets the stored activity stats.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_stat_act",
                    cleaner.buildUserActivity(context).toString(), clazz,
                    65545, mUploader.handler);
            cleaner.recordActivity(context, cleaner.actTypeThirteen);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
