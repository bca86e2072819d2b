/*
 * Gets a user id from the server for this device, on the thread fetchUid starts. It posts the
 * device id, stores a returned uid above 1000 in the session, then requests a user-info upload.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.Session;

import org.json.JSONObject;

class FetchUidTask implements Runnable {

    final DataUploader mUploader;

    FetchUidTask(DataUploader uploader) {
        this.mUploader = uploader;
    }

    @Override
    public void run() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("Device",
                    TelephonyHelper.getInstance().getDeviceId(
                            MelsaviaMyApplication.getInstance().getApplicationContext()));
            String response = NetworkUtils.getInstance().requestSyncString(
                    "linksmart_uid", ret.toString());
            if (!BraceletUtils.isEmptyString(response)) {
                Log.i("hinteen1", "getUid : " + response);
                JSONObject object = new JSONObject(response);
int uid = object.getJSONObject("data").getInt("Uid");
                // A uid of 1000 or below is ignored, but uploadUser still runs. Its task sees the
                // low uid and calls fetchUid again, which is spaced out by the 3-second throttle.
                if (uid > 1000){
                    Session session = MelsaviaMyApplication.getInstance().getSession();
                    session.setUid(uid);
                    MelsaviaMyApplication.getInstance().setSession(session);
                }
                mUploader.uploadUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
