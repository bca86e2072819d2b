/*
 * A Runnable started by sendInBackground. It posts one entry through postForCode up to three times
 * and reports each server code to the handler through the owner's sendResult.
 */
package com.lanvolia.heart.util;

import android.os.Handler;
import android.util.Log;

class SendDataTask implements Runnable {

    final NetworkUtils owner;
    final String action;
    final String data;
    final int what;
    final Object obj;
    final Handler handler;

    SendDataTask(NetworkUtils owner, String action, String data, int what, Object obj, Handler handler) {
        this.owner = owner;
        this.action = action;
        this.data = data;
        this.what = what;
        this.obj = obj;
        this.handler = handler;
    }

    public void run() {
        String entry = NetworkUtils.buildEntryJson(this.action, this.data);

        // retries only while the server answers with a non-zero code
        int attempt = 0;
        while(attempt < 3) {
            try {
                Integer code = NetworkUtils.postForCode(NetworkUtils.baseUrl + "linksmart_v2/index.php/Api/api", entry);
                Log.i("NetLog1", "code ******: " + code);
                // A message goes out after every attempt, so the handler can receive up to three,
                // one per code.
                this.owner.sendResult(code, this.what, this.obj, this.handler);
                if(code != 0) {
                    ++attempt;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("NetLog1", "sendData :error ");
            }
            break;
        }
    }

}
