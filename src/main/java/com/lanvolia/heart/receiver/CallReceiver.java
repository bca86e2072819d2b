/*
 * Reacts to phone-state broadcasts by sending the caller's name to the bracelet while the phone is
 * ringing. onReceive first checks two per-device settings, then reads the current call state,
 * resolves the incoming number through lookupCaller, and sends one call command. The static
 * callHandled flag blocks repeated sends until ResetCallFlagTask, posted on the main looper,
 * clears it one second later.
 */
package com.lanvolia.heart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.lang.ref.WeakReference;

public class CallReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Save context as weak reference
     */
    private WeakReference<Context> contextRef;
    /**
     * Static, so the latest incoming number survives across receiver instances; it is overwritten
     * on each ringing broadcast that passes the setting checks.
     */
    private static String lastNumber = null;
    private TelephonyManager telephonyManager;
    private AudioManager audioManager;

    /**
     * Static like lastNumber, so it holds across the receiver instances of repeated RINGING
     * broadcasts; ResetCallFlagTask clears it one second later.
     */
    static boolean callHandled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both settings are read for the current Bluetooth device id. CLOSE_ALL defaults to false
        // and PHONE_CALL to true, so calls are forwarded when nothing is stored.
        boolean closeAll = SettingsJsonHelper.getSettingBoolean(context,
                MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),
                "CLOSE_ALL", false);

        if (!closeAll && SettingsJsonHelper.getSettingBoolean(context,
                MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),
                "PHONE_CALL", true)) {
            contextRef = new WeakReference<Context>(context);

            telephonyManager = (TelephonyManager) contextRef.get()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            audioManager = (AudioManager) contextRef.get()
                    .getSystemService(Context.AUDIO_SERVICE);

            // The state comes from TelephonyManager rather than from the intent, so it reflects
            // the phone at the moment the broadcast is handled.
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    lastNumber = intent
                            .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // lookupCaller falls back to the raw number when no contact matches or the
                    // lookup throws, so a non-empty number without a contact still gives a
                    // non-empty name.
                    CallerInfo callerInfo = lookupCaller(context, lastNumber);
                    if (!BraceletUtils.isEmptyString(callerInfo.getName())
                            && !callHandled) {

                        callHandled = true;

                        // The payload is "call|" followed by the name, for example "call|Alice" or
                        // "call|5551234" for an unsaved number, and it is sent with 1 as the last
                        // argument.
                        BraceletUtils.sendPublicCommand(context,"call|"+callerInfo.getName()
                                ,1);

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new ResetCallFlagTask(this),1000); // suppress repeated call notifications for one second
                    }
                // RINGING has no break and falls into this case, which only ends the switch; other
                // states do nothing.
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    /**
     * Starts with the number as the name and blanks it for an empty number. It then queries
     * PhoneLookup for at most one row, sorted by display name, and takes that row's DISPLAY_NAME
     * if a row exists. Any exception, including the one a null cursor causes at moveToNext, resets
     * the name to the given number. The cursor is closed in finally in every case.
     */
    public static CallerInfo lookupCaller(Context context, String phoneNumber) {
        Cursor c = null;

        CallerInfo info = new CallerInfo(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber))
            info.setName("");
        try {
            Uri contactUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            c = context
                    .getContentResolver()
                    .query(contactUri,
                            new String[]{
                                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.TYPE,
                                    ContactsContract.PhoneLookup.LABEL},
                            null, null, "display_name LIMIT 1");

            if (c.moveToNext()) {
                info.setName(c.getString(c
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
            }

        } catch (Exception ex) {
            info.setName(phoneNumber);
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }

    /**
     * The constructor sets the name to the number, so a name equal to the number means no contact
     * was found.
     */
    public static class CallerInfo {
        private String number;
        private String name;

        public CallerInfo(String number) {
            this.number = number;
            this.name = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
