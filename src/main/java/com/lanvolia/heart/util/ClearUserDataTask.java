/*
 * Asks the server to clear all data for the current user, sending the uid as a JSON string, e.g.
 * uid 1234 gives {"Uid":"1234"}. The same JSON is both payload and message object, and on success
 * ResultHandler case 1048594 resets the uid and the authorization flag.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.Session;

import org.json.JSONObject;

class ClearUserDataTask implements Runnable {

    final DataUploader mUploader;

    ClearUserDataTask(DataUploader uploader){
        this.mUploader = uploader;
    }

    @Override
    public void run() {
        try {
            Session session = MelsaviaMyApplication.getInstance()
                    .getSession();
            Log.i("hinteen1", "cleanUserData: " + session.getUid());
            JSONObject ret = new JSONObject();
            int uid = session.getUid();
            // A uid of 0 or below sends nothing, so the authorization flag stays as it was.
            if (uid > 0) {
                ret.put("Uid", uid + "");
                String jsonParam = ret.toString();
                NetworkUtils.getInstance().sendInBackground(
                        "linksmart_clearall",
                        jsonParam, jsonParam,
                        1048594, mUploader.handler);
                Log.i("hinteen1", "run: " + jsonParam);
            }
        } catch (Exception e) {
        }
    }
}
