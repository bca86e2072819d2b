/*
 * Starts MainService each time a broadcast reaches this receiver, logging the incoming action
 * first; it keeps no state.
 */
package com.lanvolia.heart.util.dw038update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
	public BootReceiver() {
		Log.i("AppManager/BootReceiver", "BootReceiver(), BootReceiver created!");
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AppManager/BootReceiver", "onReceive(), action=" + intent.getAction());
        Log.i("AppManager/BootReceiver", "start MainService!");
        // Repeated broadcasts reach an already running MainService without rerunning its onCreate.
        context.startService(new Intent(context, MainService.class));
    }
}
