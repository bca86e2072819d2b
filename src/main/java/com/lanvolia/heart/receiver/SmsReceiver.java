/*
 * Turns incoming SMS broadcasts into bracelet commands. onReceive checks two per-device settings
 * and the broadcast action. parseSms rebuilds the sender and full text from the message PDUs, and
 * lookupSenderInfo replaces the number with a contact name when one exists. The result is sent as
 * one SMS command only while BleGattManager reports a connection. SmsInfo and SenderInfo are plain
 * holders that pass these values between the steps.
 */
package com.lanvolia.heart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Works like CallReceiver.lookupCaller but with a different blank-number fallback. An empty
     * number first becomes "Unknown Number", while an exception resets the name to the given
     * number. As a result, an empty number that makes the query fail ends with an empty name.
     */
    public static SenderInfo lookupSenderInfo(Context context, String phoneNumber) {
        Cursor c = null;

        SenderInfo info = new SenderInfo(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber))
            info.setName("Unknown Number");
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
     * Returns null when the intent has no extras; otherwise it decodes each entry of the pdus
     * array into an SmsMessage and joins the parts in order.
     */
    public static SmsInfo parseSms(Context context, Intent intent) {
        SmsInfo smsInfo = null;

        StringBuilder sb = new StringBuilder("");

        StringBuilder body = new StringBuilder("");
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            smsInfo = null;
        } else {
            Object[] myOBJpdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
            for (int i = 0; i < myOBJpdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
            }

            for (SmsMessage sms : messages) {
                // The sender is appended only when the text built so far differs from this part's
                // address. A message split into parts from "+4412345" therefore yields "+4412345"
                // once, while the bodies are always joined into the full text.
                if (!sb.toString().equals(sms.getDisplayOriginatingAddress())) {
                    sb.append(sms.getDisplayOriginatingAddress());
                }
                body.append(sms.getDisplayMessageBody());
            }

            // The contact lookup runs once, on the combined sender string.
            smsInfo = new SmsInfo(sb.toString(), body.toString(), lookupSenderInfo(context, sb.toString()));
        }

        return smsInfo;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean closeAll =
                SettingsJsonHelper.getSettingBoolean(context,
                MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),
                "CLOSE_ALL", false);
        // CLOSE_ALL defaults to false and MESSAGE to true, so forwarding is on unless a stored
        // setting for the current device turns it off.
        boolean closeMessage =
                SettingsJsonHelper.getSettingBoolean(context,
                        MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),
                        "MESSAGE", true);

        if(!closeAll&&closeMessage){
            /**
             * make sure used for sms received broadcast
             */
            if (intent.getAction().equals(
                    "android.provider.Telephony.SMS_RECEIVED")
                    || intent
                    .getAction()
                    .equals("android.provider.Telephony.SMS_DELIVER")) {

                //sms info
                SmsInfo smsInfo = parseSms(context, intent);

                if (smsInfo != null) {
                    String sender = smsInfo.getSenderInfo().getName();
                    String body = smsInfo.getBody();
                    String message = "";
                    if (body != null) {
                        // Starts with "|" so the command reads sender, bar, body; a null body
                        // leaves only the sender.
                        message = "|" + body;
                    }
                    // A sender that is the raw number, starts with "+" and is longer than three
                    // characters loses its first three characters. For example "+44123" becomes
                    // "123"; contact names are left as they are.
                    if (sender != null && sender.equals(smsInfo.getSenderInfo().number)
                            && sender.startsWith("+") && sender.length() > 3) {
                        sender = sender.substring(3, sender.length());
                    }
                    System.out.println("++++++++++++++++++++++++++++SmsReceiver+++++++++++++++++++++++++++++++");

                    // Without a BLE connection the message is dropped, not queued. For example,
                    // sender Alice with body "hi" sends "SMS:Alice|hi".
                    if (BleGattManager.getInstance(context).isConnected()) {
                        BraceletUtils.sendPublicCommand(context,"SMS:"+sender +message
                                ,2);
                    }
                }
            }
        }
    }

    /**
     * Holds the combined sender string, the full body and the resolved SenderInfo; the no-argument
     * constructor leaves all three null.
     */
    public static class SmsInfo {
        private String sender;
        private String body;
        private SenderInfo senderInfo;

        public SmsInfo() {
        }

        public SmsInfo(String sender, String body, SenderInfo senderInfo) {
            this.sender = sender;
            this.body = body;
            this.senderInfo = senderInfo;
        }

        public String getBody() {
            return body;
        }

        public SenderInfo getSenderInfo() {
            return senderInfo;
        }
    }

    /**
     * The name starts as the number, which lets onReceive detect an unmatched sender by comparing
     * the two.
     */
    public static class SenderInfo {
        private String number;
        private String name;

        public SenderInfo(String number) {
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
