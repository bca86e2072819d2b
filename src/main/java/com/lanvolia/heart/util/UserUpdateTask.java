/*
 * Uploads the user profile built by DataUploader.buildUserEntry, but only when it differs from the
 * last successful upload. A uid below 1000 requests a fetch instead.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.entry.UserEntryModel;

class UserUpdateTask implements Runnable {



    final DataUploader mUploader;


    UserUpdateTask(DataUploader uploader){

        this.mUploader = uploader;

    }

    @Override
    public void run() {

        UserEntryModel model = DataUploader.getInstance().buildUserEntry();
        // A low uid sends nothing, and FetchUidTask calls uploadUser again after its reply.
        if (model.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else{
            Log.i("hitneen1", "userUpdate: " + model.toString());
            String mUserContent = SharedPrefUtil.getString2(
                    MelsaviaMyApplication.getInstance(), "UserEntryModel", "");
            String mUserContentVersion = SharedPrefUtil.getString2(
                    MelsaviaMyApplication.getInstance(),
                    "Version", "");
            // Sends when the JSON differs from the copy ResultHandler cached after the last
            // success, or when the app version changed. On a first run both cached values are
            // empty, so it sends.
            if (!mUserContent.equals(model
                    .toString())
                    || !LocaleUtils
                    .getAppVersion(
                            MelsaviaMyApplication
                                    .getInstance())
                    .equals(mUserContentVersion)) {
                NetworkUtils.getInstance().sendInBackground(
                        "linksmart_userinfo", model.toString(),
                        model.toString(),
                        65538,
                        mUploader.handler);
            }
        }


    }
}
