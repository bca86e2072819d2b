/*
 * Responds to content-change notifications by reading the newest SMS inbox row and forwarding it
 * to the bracelet as an SMS command. onChange checks two per-device settings, then skips a row
 * that was already seen, is older than thirty seconds or is marked read. Otherwise it formats the
 * sender as a contact name from lookupContactName, or as the raw number. The lastMessageKey field
 * carries state between calls, so repeated notifications for one message send it only once.
 */
package com.lanvolia.heart.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

public class SmsContentObserver extends ContentObserver {

    private Context context;

    /**
     * Holds the number, body and date joined together for the last row handled; it starts empty,
     * so the first row never matches it.
     */
    String lastMessageKey ="";
    long  lastNotifyTime=0;
    public SmsContentObserver(Context mContext, Handler handler) {
        super(handler);
        context = mContext;
    }

    /**
     * Matches Phone.NUMBER exactly against the given string, so a number stored in another format
     * is not found. Returns the first row's display name, or an empty string when the cursor is
     * null, has no rows, or the query throws.
     */
    public String lookupContactName(Context context, String phone) {
		Cursor cursor = null;
		String contactName = "";
		String[] projection = {Phone.DISPLAY_NAME,Phone.NUMBER};
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection,Phone.NUMBER+" = ?",new String[]{phone}, null);
			if (cursor == null) {
				contactName = "";
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToPosition(0);
					// 取得联系人名字
					int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
					contactName = cursor.getString(nameFieldColumnIndex);
				} else {
					contactName = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactName = "";
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contactName;
	}

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        System.out.println("Observer onchange" + uri);

        boolean closeAll =
                SettingsJsonHelper.getSettingBoolean(context, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "CLOSE_ALL", false);
        boolean closeMessage =
                SettingsJsonHelper.getSettingBoolean(context, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(),"MESSAGE", true);
        Log.d("closeMessage", "onChange: "+closeMessage);

        if(!closeAll&&closeMessage){
            Uri inboxUri = Uri.parse("content://sms/inbox");
            if(context!=null){
                // Sorting by date descending with LIMIT 1 fetches only the newest inbox message,
                // whatever change triggered the callback.
                Cursor cursor = context.getContentResolver().query(inboxUri,null,null,null, " date desc"+" LIMIT 1");
                if (cursor != null && cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));   //是否已读
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    long currentTimeMillis = System.currentTimeMillis();

                    if(lastMessageKey.equals(number+body+date)){
                        cursor.close();
                        return;
                    }
                    // The key is stored before the age and read checks, so a message skipped here
                    // is also skipped on later notifications.
                    lastMessageKey = number+body+date;
                    lastNotifyTime = currentTimeMillis;
                    long mistiming = 1000 * 30;
                    // Lets through messages up to 30,000 ms old: a date 45,000 ms before now is
                    // skipped, while one 10,000 ms before now is sent.
                    if (date + mistiming < currentTimeMillis) {
                        cursor.close();
                        return;
                    }

                    if (read == 1) {
                        cursor.close();
                        return;
                    }
                    String message =  "";
                    if (!BraceletUtils.isEmptyString(number)) {
                        // For this one fixed number, or for an empty number, message stays empty
                        // and the command sent is just "SMS:".
                        if (!number.equals("705224124")) {
                            String name = lookupContactName(context, number);
                            if(!BraceletUtils.isEmptyString(name)){
                                // For example, a contact named Alice sending "hi" gives
                                // "Alice:hi", so the full command is "SMS:Alice:hi".
                                message = name+":"+body;
                            }else{
                                message =number +":"+ body;
                            }
                        }
                    }
                    System.out.println("pushMsg by observer.");

                    BraceletUtils.sendPublicCommand(context,"SMS:"+message, 2);
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
