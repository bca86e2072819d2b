package com.lanvolia.heart.util.dw038update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Connection broadcasts for MainService. A connection query is answered with the wearable link
 * state; a failed handshake drops the link and resets the service's state.
 */
class ConnectionReceiver extends BroadcastReceiver {

    final MainService service;

    ConnectionReceiver(MainService mainService) {
        this.service = mainService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("AppManager/MainService", "[connectionReceiver] action : " + action);
        // Any action other than these two is only logged.
        if ("com.mtk.QUERY_MTK_BLUETOOTH_CONNECTION".equals(action)) {
            Intent reply = new Intent("com.mtk.MTK_BLUETOOTH_CONNECTION_STATE");
            // The boolean from h() goes out as isConnected in a broadcast, not only to the sender
            // of the query.
            reply.putExtra("isConnected", com.mediatek.wearable.g.a().h());
            context.sendBroadcast(reply);
        } else if ("com.mtk.shake_hand_fail".equals(action)) {
            // c() runs before the service resets its own state.
            com.mediatek.wearable.g.a().c();
            service.cleanUp();
        }
    }
}
