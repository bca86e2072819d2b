package com.lanvolia.heart.util.dw038update.notification;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanvolia.heart.receiver.CallReceiver;

/**
 * Call state listener of MainService: it logs each state change and, when the phone rings, the
 * caller's name as the app's call handling (CallReceiver) looks it up.
 */
public class CallStateListener extends PhoneStateListener {

	private final Context context;
	/**
	 * Starts at IDLE, so the first RINGING counts as a change.
	 */
	private int lastState = TelephonyManager.CALL_STATE_IDLE;

	public CallStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// A repeated RINGING with no state in between is not looked up or logged again.
		if (state == TelephonyManager.CALL_STATE_RINGING && lastState != state) {
			Log.i("AppManager/CallStateListener", "ringing: " + CallReceiver.lookupCaller(context, incomingNumber).getName());
		}
		// Logged before lastState is updated, so the line shows old -> new.
		Log.i("AppManager/CallStateListener", "onCallStateChanged " + lastState + " -> " + state);
		lastState = state;
	}
}
