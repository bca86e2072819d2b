/*
 * Confirms with the server that the session uid still belongs to this device and corrects the
 * session if not. It runs on the thread DataUploader.checkUid starts, posts the device id, and
 * reads back a JSON reply. An empty reply changes nothing, and any exception is printed and
 * swallowed.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.Session;

import org.json.JSONObject;

class CheckUidTask implements Runnable {

    final DataUploader mUploader;
    final Session session;

    CheckUidTask(DataUploader uploader, Session session) {
        this.mUploader = uploader;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("Device",
                    TelephonyHelper.getInstance().getDeviceId(
                            MelsaviaMyApplication.getInstance().getApplicationContext()));
            String response = NetworkUtils.getInstance().requestSyncString(
                    mUploader.uidCheckName, ret.toString());
            if (!BraceletUtils.isEmptyString(response)) {
                Log.i("hinteen1", "checkUid: " + response);
                JSONObject object = new JSONObject(response);

                // A code of 1 sets the uid to 0. After that, checkUid no longer runs because it
                // needs a uid above 1000, and fetchUid becomes eligible because it needs a uid
                // below 1000.
                if (object.getInt("code") == 1) {
                    Session userInfo = MelsaviaMyApplication.getInstance()
                            .getSession();
                    userInfo.setUid(0);
                    MelsaviaMyApplication.getInstance().setSession(
                            userInfo);
                } else {
                    int uid = object.getJSONObject("data").getInt("Uid");

                    // Compares against the session captured when the task was created, but writes
                    // into the session the application holds now.
                    if (uid != session.getUid()) {
                        // 更新用户信息
                        Session userInfo = MelsaviaMyApplication.getInstance()
                                .getSession();
                        userInfo.setUid(uid);
                        MelsaviaMyApplication.getInstance().setSession(
                                userInfo);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
