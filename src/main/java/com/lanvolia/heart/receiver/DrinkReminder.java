/*
 * Decides on each call to remindIfDue whether the current minute is one of a fixed set of reminder
 * times and, if so, posts a system notification with the matching localized text. remindIfDue
 * checks a per-device "DRINK" setting and refreshes the shared calendar field. It then dispatches
 * on the 24-hour clock preference and the locale's country code to one of sixteen pickKey methods.
 * Each of these maps the current minute to a reminder key or returns its argument unchanged. Only
 * four keys can produce a notification; their texts come from string resources loaded lazily into
 * reminderTexts, and lastReminderKey keeps the same key from notifying twice in a row.
 */
package com.lanvolia.heart.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Keeps state between calls (calendar, lastReminderKey, reminderTexts), so the duplicate check
 * only works when the same instance is reused for repeated remindIfDue calls; a new instance
 * starts with an empty lastReminderKey.
 */
public class DrinkReminder {
    /**
     * Keyed by reminder key such as "drink_1400" and filled lazily by loadReminderTexts. Because
     * it is public, a caller may place its own non-empty map here, and loadReminderTexts then
     * returns that map without reloading.
     */
    public HashMap<String, String> reminderTexts;
    /**
     * Replaced with Calendar.getInstance() at the start of every remindIfDue call that has the
     * setting on, and handed to DateUtils.getField by each picker. It stays null until such a call
     * has run.
     */
    private Calendar calendar = null;
    /**
     * Last key that actually produced a notification. It starts empty, so the first notifying key
     * always differs from it.
     */
    private String lastReminderKey = "";
    // minutes on either side of a reminder time that still count as a match
    private int tolerance = 1;


    /**
     * Posts a notification titled with the app name from R.string.app_name and carrying sn as its
     * body; building and posting are left to showNotification.
     */
    public static void showAppNotification(final String sn, Context context) {

        String AppName = context.getResources().getString(R.string.app_name);

        showNotification(AppName, sn, context);

    }


    /**
     * Builds an expandable big-text notification that shows the full content text and opens
     * SplshAct when tapped, then posts it through the NotificationManager.
     */
    public static void showNotification(final String titleText,
                                        final String contentText, Context context) {
        final NotificationManager mgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, SplshAct.class);
        // Request code 0 and flags 0, so every notification from here carries an equivalent
        // PendingIntent for SplshAct.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        bigTextStyle.setBigContentTitle(titleText);
        // The large icon is decoded from the resources of the application-wide instance rather
        // than from the context argument.
        Bitmap icon = BitmapFactory.decodeResource(MelsaviaMyApplication.getInstance().getResources(), R.drawable.ic_launcher);
        // The content text is used both as the collapsed text and as the big text, so a long
        // reminder is fully visible once expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setStyle(bigTextStyle)
                .setContentTitle(titleText)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher_alpha)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent);


        final Notification no = builder.build();
        no.defaults = Notification.DEFAULT_SOUND;
        // The second assignment wins, so defaults is DEFAULT_ALL, which combines sound, vibration
        // and lights.
        no.defaults = Notification.DEFAULT_ALL;
        // The id is random in 0 to 99999, so successive notifications normally stack instead of
        // replacing each other; a repeated id replaces the earlier notification with that id.
        mgr.notify(new Random().nextInt(100000), no);
    }

    /**
     * Returns the reminder-text map, creating and filling it when it is null or empty and reusing
     * it afterwards, so resources are read once per instance. It holds all eleven keys a picker
     * can return, more than the four remindIfDue shows, so a lookup of any picker key finds an
     * entry.
     */
    private HashMap<String, String> loadReminderTexts(Context context) {
        if (reminderTexts == null || reminderTexts.isEmpty()) {
            reminderTexts = new HashMap<String, String>();
            // Each text comes from the string resource whose name equals its key, so it follows
            // the device's resource language.
            reminderTexts.put("drink_0700", context.getResources().getString(R.string.drink_0700));
            reminderTexts.put("drink_0840", context.getResources().getString(R.string.drink_0840));
            reminderTexts.put("drink_1000", context.getResources().getString(R.string.drink_1000));
            reminderTexts.put("drink_1150", context.getResources().getString(R.string.drink_1150));
            reminderTexts.put("drink_1400", context.getResources().getString(R.string.drink_1400));

            reminderTexts.put("drink_1600", context.getResources().getString(R.string.drink_1600));

            reminderTexts.put("drink_1750", context.getResources().getString(R.string.drink_1750));
            reminderTexts.put("drink_2200", context.getResources().getString(R.string.drink_2200));

            reminderTexts.put("dinner_1200", context.getResources().getString(R.string.dinner_1200));


            reminderTexts.put("dinner_1800", context.getResources().getString(R.string.dinner_1800));
            reminderTexts.put("sleep_2300", context.getResources().getString(R.string.sleep_2300));


        }

        return reminderTexts;
    }


    /**
     * Maps the current minute of the day to a reminder key for Italian locales on a 24-hour clock,
     * or returns reminderKey unchanged when no time matches. Because tolerance is 1 and both
     * comparisons are strict, each window holds only its exact minute: 13:00 gives 13*60+0 = 780,
     * and the test is 779 < time < 781. The minutes that lead to a notification are 720
     * (drink_1150), 780 (drink_1400), 900 (drink_1600) and 1350 (sleep_2300), i.e. 12:00, 13:00,
     * 15:00 and 22:30.
     */
    public String pickKeyIt24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        // Minutes since midnight, 0 to 1439; seconds are not included, so every call within the
        // same minute sees the same value.
        int time = hours * 60 + minutes;

        // All thresholds in this chain are distinct, so with tolerance 1 at most one branch
        // matches and their order does not matter. If tolerance rises above 15, the 30-minute
        // neighbours 720 and 750 share a minute, and the earlier branch then takes it.
        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 750 - tolerance && time < 750 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 900 - tolerance && time < 900 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1170 - tolerance && time < 1170 + tolerance) {
            reminderKey = "dinner_1800";
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1350 - tolerance && time < 1350 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }


    /**
     * Entry point, and the only method here that loads the current time into calendar before a
     * picker runs. It does nothing unless the "DRINK" setting is on. Otherwise it picks a key for
     * the current minute and keeps it only if it is one of four notifying keys. It then posts that
     * key's text unless the same key was the last one notified. Calling this repeatedly on one
     * instance gives at most one notification for a given matching minute.
     */
    public void remindIfDue(Context context) {


        // Looked up under the Bluetooth device id of the current session, with false passed as the
        // fallback value.
        boolean AwayFromSafeAreaReminderIsOn = SettingsJsonHelper.getSettingBoolean(context, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "DRINK", false);
        if (AwayFromSafeAreaReminderIsOn) {
            // Both branches assign a fresh Calendar.getInstance(), so calendar uses the default
            // time zone and locale as they are at the start of this call.
            if (calendar == null) {

                calendar = Calendar.getInstance();
            } else {
                calendar = Calendar.getInstance();
            }
            // Get the user's country from the current locale
            String country = context.getResources().getConfiguration().locale
                    .getCountry();
            Log.d("hinteen", "onReceive: " + country);
            // Passed into the picker as its starting value; it comes back as this empty string
            // when the current minute matches no reminder time.
            String reminderKey = "";
            //24 hour time format
            if (DateFormat.is24HourFormat(context)) {
                // Dispatch uses the country code of the configuration locale, so "IT" selects the
                // Italian tables, and an empty or unlisted country falls through to the default
                // picker. For the four notifying keys, each country's 12-hour picker uses the same
                // wall-clock times as its 24-hour picker.
                if (country.endsWith("IT")) {
                    reminderKey = pickKeyIt24(reminderKey);
                } else if (country.endsWith("ES")) {
                    reminderKey = pickKeyEs24(reminderKey);
                } else if (country.endsWith("FR")) {
                    reminderKey = pickKeyFr24(reminderKey);
                } else if (country.endsWith("GB")) {
                    reminderKey = pickKeyGb24(reminderKey);
                } else if (country.endsWith("DE")) {
                    reminderKey = pickKeyDe24(reminderKey);
                } else if (country.endsWith("NL")) {
                    reminderKey = pickKeyNl24(reminderKey);
                } else if (country.endsWith("DK")) {
                    reminderKey = pickKeyDk24(reminderKey);
                } else {
                    reminderKey = pickKeyDefault24(reminderKey);
                }
            } else {
                //not 24 h
                if (country.endsWith("IT")) {
                    // The 12-hour pickers read Calendar.HOUR (0 to 11) and separate morning from
                    // afternoon with their own AM/PM read.
                    reminderKey = pickKeyIt12(reminderKey);
                } else if (country.endsWith("ES")) {
                    reminderKey = pickKeyEs12(reminderKey);
                } else if (country.endsWith("FR")) {
                    reminderKey = pickKeyFr12(reminderKey);
                } else if (country.endsWith("GB")) {
                    reminderKey = pickKeyGb12(reminderKey);
                } else if (country.endsWith("DE")) {
                    reminderKey = pickKeyDe12(reminderKey);
                } else if (country.endsWith("NL")) {
                    reminderKey = pickKeyNl12(reminderKey);
                } else if (country.endsWith("DK")) {
                    reminderKey = pickKeyDk12(reminderKey);
                } else {
                    reminderKey = pickKeyDefault12(reminderKey);
                }
            }


            // Stays empty unless the key is one of the notifying ones, and an empty text blocks
            // the notification below.
            String reminderText = "";

            // only these keys lead to a notification
            List<String> fixedList = new ArrayList<>();
            // Of the eleven keys a picker can return, only drink_1150, drink_1400, drink_1600 and
            // sleep_2300 are looked up; others such as drink_0700 or dinner_1800 are matched but
            // never shown.
            fixedList.add("drink_1150");
            fixedList.add("drink_1400");
            fixedList.add("drink_1600");
            fixedList.add("sleep_2300");

            // An unmatched call leaves reminderKey as "", which fixedList does not contain, so the
            // lookup is skipped.
            if (!BraceletUtils.isEmptyString(reminderKey) && fixedList.contains(reminderKey)) {

                reminderText = loadReminderTexts(context).get(reminderKey);
            }

            // Suppresses repeats: when this runs several times within one matching minute, only
            // the first call posts, because lastReminderKey already holds that key. Once a
            // different key has posted, the earlier key can post again; for example, drink_1150
            // can fire again after drink_1400 has fired.
            if (!BraceletUtils.isEmptyString(reminderText) && !reminderKey.equals(lastReminderKey)) {
                showAppNotification(reminderText, context);
                // Updated only after a notification is posted, so keys that do not notify never
                // change it.
                lastReminderKey = reminderKey;
            }

        }


    }


    /**
     * Italian 12-hour variant. time is Calendar.HOUR*60+minutes, which restarts at 0 in each half
     * of the day. The half comes from AM_PM, where 0 means AM. In the PM branch, values are
     * minutes after 12:00: 3:00 PM gives 3*60+0 = 180, which maps to drink_1600, as 900 does in
     * pickKeyIt24.
     */
    public String pickKeyIt12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        // AM/PM is read from a separate GregorianCalendar created at this moment, not from the
        // shared calendar field.
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_it:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "drink_1150";
            }

        } else {
            // Calendar.HOUR reports noon as 0, so offset 0 is 12:00 PM. The notifying offsets are
            // 0 (drink_1150), 60 (drink_1400), 180 (drink_1600) and 630, i.e. 10:30 PM
            // (sleep_2300).
            lunch_it:
            if (time > 0 - tolerance && time < 0 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 30 - tolerance && time < 30 + tolerance) {
                reminderKey = "dinner_1200";
            } else if (time > 180 - tolerance && time < 180 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 450 - tolerance && time < 450 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 630 - tolerance && time < 630 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * Danish 24-hour picker whose table matches pickKeyIt24, so it notifies at 12:00, 13:00, 15:00
     * and 22:30. For example, 22:30 gives 22*60+30 = 1350, which only the sleep_2300 window 1349 <
     * time < 1351 matches.
     */
    public String pickKeyDk24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        break_fast:
        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 750 - tolerance && time < 750 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 900 - tolerance && time < 900 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1170 - tolerance && time < 1170 + tolerance) {
            reminderKey = "dinner_1800";
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1350 - tolerance && time < 1350 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * Danish 12-hour picker with the same tables as pickKeyIt12. Morning minutes are compared as
     * in the 24-hour table and afternoon minutes as offsets from 12:00; for example, 1:00 PM gives
     * 60 and returns drink_1400.
     */
    public String pickKeyDk12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_dk:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "drink_1150";
            }

        } else {
            lunch_dk:
            if (time > 0 - tolerance && time < 0 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 30 - tolerance && time < 30 + tolerance) {
                reminderKey = "dinner_1200";
            } else if (time > 180 - tolerance && time < 180 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 450 - tolerance && time < 450 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 630 - tolerance && time < 630 + tolerance) {
                reminderKey = "sleep_2300";
            }

        }


        return reminderKey;
    }

    /**
     * Dutch 24-hour picker with the same thresholds as pickKeyIt24. For example, 15:00 (900)
     * returns drink_1600, while 15:01 (901) matches nothing and returns the argument unchanged.
     */
    public String pickKeyNl24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        break_fast:
        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 750 - tolerance && time < 750 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 900 - tolerance && time < 900 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1170 - tolerance && time < 1170 + tolerance) {
            reminderKey = "dinner_1800";
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1350 - tolerance && time < 1350 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }


    /**
     * Dutch 12-hour picker with the same tables as pickKeyIt12. For example, at 10:30 PM HOUR is
     * 10, so time is 630 and the PM branch returns sleep_2300.
     */
    public String pickKeyNl12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_nl:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "drink_1150";
            }

        } else {
            lunch_nl:
            if (time > 0 - tolerance && time < 0 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 30 - tolerance && time < 30 + tolerance) {
                reminderKey = "dinner_1200";
            } else if (time > 180 - tolerance && time < 180 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 450 - tolerance && time < 450 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 630 - tolerance && time < 630 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * German 24-hour picker with its own times. The notifying minutes are 600 (10:00, drink_1150),
     * 780 (13:00, drink_1400), 900 (15:00, drink_1600) and 1260 (21:00, sleep_2300). The closest
     * thresholds are 60 minutes apart, so windows stay separate until tolerance exceeds 30.
     */
    public String pickKeyDe24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        break_fast:
        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 600 - tolerance && time < 600 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 900 - tolerance && time < 900 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 840 - tolerance && time < 840 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "dinner_1800";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1260 - tolerance && time < 1260 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * German 12-hour picker matching pickKeyDe24 in wall-clock time. In the AM branch, 600 (10:00
     * AM) gives drink_1150; the PM offsets 60, 180 and 540 stand for 1:00 PM, 3:00 PM and 9:00 PM.
     */
    public String pickKeyDe12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_de:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 600 - tolerance && time < 600 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "dinner_1200";
            }

        } else {
            // Offsets count minutes after 12:00; for example, 9:00 PM is 9*60 = 540 and returns
            // sleep_2300.
            lunch_de:
            if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 180 - tolerance && time < 180 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 120 - tolerance && time < 120 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 540 - tolerance && time < 540 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * British 24-hour picker. The notifying minutes are 690 (11:30, drink_1150), 780 (13:00,
     * drink_1400), 840 (14:00, drink_1600) and 1320 (22:00, sleep_2300). The closest thresholds
     * are 30 apart (420/450 and 660/690/720), so any tolerance above 15 lets branches share a
     * minute, and the earlier one wins.
     */
    public String pickKeyGb24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 450 - tolerance && time < 450 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 690 - tolerance && time < 690 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 840 - tolerance && time < 840 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 1260 - tolerance && time < 1260 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "dinner_1800";
            //dinner
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1320 - tolerance && time < 1320 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * British 12-hour picker using the same wall-clock times as pickKeyGb24. For example, 2:00 PM
     * gives HOUR 2 and time 120, and the PM branch returns drink_1600.
     */
    public String pickKeyGb12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_gb:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 450 - tolerance && time < 450 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 690 - tolerance && time < 690 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "dinner_1200";
            }

        } else {
            // The notifying offsets are 60, 120 and 600 (1:00, 2:00 and 10:00 PM); offsets 540,
            // 300 and 240 give keys that remindIfDue does not show.
            lunch_gb:
            if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 120 - tolerance && time < 120 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 540 - tolerance && time < 540 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 600 - tolerance && time < 600 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * French 24-hour picker with the same thresholds and keys as pickKeyIt24, so notifications
     * come at 12:00, 13:00, 15:00 and 22:30.
     */
    public String pickKeyFr24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 660 - tolerance && time < 660 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 750 - tolerance && time < 750 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 780 - tolerance && time < 780 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 900 - tolerance && time < 900 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1170 - tolerance && time < 1170 + tolerance) {
            reminderKey = "dinner_1800";
            //dinner
        } else if (time > 1020 - tolerance && time < 1020 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1350 - tolerance && time < 1350 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * French 12-hour picker identical to pickKeyIt12. At noon, HOUR is 0 and AM_PM is 1, so time
     * is 0 and the PM branch returns drink_1150.
     */
    public String pickKeyFr12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_fr:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "drink_1150";
            }

        } else {
            lunch_fr:
            if (time > 0 - tolerance && time < 0 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 60 - tolerance && time < 60 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 30 - tolerance && time < 30 + tolerance) {
                reminderKey = "dinner_1200";
            } else if (time > 180 - tolerance && time < 180 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 450 - tolerance && time < 450 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 300 - tolerance && time < 300 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 630 - tolerance && time < 630 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * Spanish 24-hour picker with later times. The notifying minutes are 630 (10:30, drink_1400),
     * 810 (13:30, drink_1150), 1080 (18:00, drink_1600) and 1380 (23:00, sleep_2300). For example,
     * 18:00 gives 18*60 = 1080, which fails every earlier window and matches drink_1600.
     */
    public String pickKeyEs24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        if (time > 480 - tolerance && time < 480 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 540 - tolerance && time < 540 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 810 - tolerance && time < 810 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 840 - tolerance && time < 840 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 630 - tolerance && time < 630 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 1080 - tolerance && time < 1080 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 990 - tolerance && time < 990 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1260 - tolerance && time < 1260 + tolerance) {
            reminderKey = "dinner_1800";
            //dinner
        } else if (time > 1200 - tolerance && time < 1200 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1380 - tolerance && time < 1380 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * Spanish 12-hour picker matching pickKeyEs24. The AM branch holds drink_1400 at 630 (10:30
     * AM). The PM branch holds drink_1150 at 90 (1:30 PM), drink_1600 at 360 (6:00 PM) and
     * sleep_2300 at 660 (11:00 PM).
     */
    public String pickKeyEs12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_es:
            if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 540 - tolerance && time < 540 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 630 - tolerance && time < 630 + tolerance) {
                reminderKey = "drink_1400";
            }

        } else {
            // For example, 6:00 PM gives HOUR 6 and time 360, which the first test matches,
            // returning drink_1600.
            lunch_es:
            if (time > 360 - tolerance && time < 360 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 90 - tolerance && time < 90 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 120 - tolerance && time < 120 + tolerance) {
                reminderKey = "dinner_1200";
            } else if (time > 270 - tolerance && time < 270 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 540 - tolerance && time < 540 + tolerance) {
                reminderKey = "dinner_1800";
            } else if (time > 480 - tolerance && time < 480 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }

    /**
     * Fallback 24-hour picker for any country not listed in remindIfDue, including an empty
     * country code. The notifying minutes are 710 (11:50, drink_1150), 840 (14:00, drink_1400),
     * 960 (16:00, drink_1600) and 1380 (23:00, sleep_2300). Here 710/720 and 1070/1080 are only 10
     * minutes apart, so any tolerance above 5 lets two windows share a minute, and the earlier
     * branch, drink_1150 or drink_1750, takes it.
     */
    public String pickKeyDefault24(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);

        int time = hours * 60 + minutes;

        if (time > 420 - tolerance && time < 420 + tolerance) {
            reminderKey = "drink_0700";
        } else if (time > 520 - tolerance && time < 520 + tolerance) {
            reminderKey = "drink_0840";
        } else if (time > 600 - tolerance && time < 600 + tolerance) {
            reminderKey = "drink_1000";
        } else if (time > 710 - tolerance && time < 710 + tolerance) {
            reminderKey = "drink_1150";
        } else if (time > 720 - tolerance && time < 720 + tolerance) {
            reminderKey = "dinner_1200";
        } else if (time > 840 - tolerance && time < 840 + tolerance) {
            reminderKey = "drink_1400";
        } else if (time > 960 - tolerance && time < 960 + tolerance) {
            reminderKey = "drink_1600";
        } else if (time > 1070 - tolerance && time < 1070 + tolerance) {
            reminderKey = "drink_1750";
        } else if (time > 1080 - tolerance && time < 1080 + tolerance) {
            reminderKey = "dinner_1800";
            //dinner
        } else if (time > 1320 - tolerance && time < 1320 + tolerance) {
            reminderKey = "drink_2200";
        } else if (time > 1380 - tolerance && time < 1380 + tolerance) {
            reminderKey = "sleep_2300";
        }


        return reminderKey;
    }

    /**
     * Fallback 12-hour picker using the same wall-clock times as pickKeyDefault24. 11:50 AM is 710
     * in the AM branch, and the PM branch uses offsets such as 120 for 2:00 PM and 660 for 11:00
     * PM.
     */
    public String pickKeyDefault12(String reminderKey) {
        int hours = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.HOUR);
        int minutes = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
        int seconds = DateUtils.getField(calendar, System.currentTimeMillis(), Calendar.SECOND);
        int time = hours * 60 + minutes;
        Calendar c = new GregorianCalendar();
        int amPMIndicator = c.get(Calendar.AM_PM);
        if (amPMIndicator == 0) {

            break_fast_default:
            if (time > 420 - tolerance && time < 420 + tolerance) {
                reminderKey = "drink_0700";
            } else if (time > 520 - tolerance && time < 520 + tolerance) {
                reminderKey = "drink_0840";
            } else if (time > 600 - tolerance && time < 600 + tolerance) {
                reminderKey = "drink_1000";
            } else if (time > 710 - tolerance && time < 710 + tolerance) {
                reminderKey = "drink_1150";
            } else if (time > 720 - tolerance && time < 720 + tolerance) {
                reminderKey = "dinner_1200";
            }

        } else {
            // Offsets 350 and 360 are 5:50 PM and 6:00 PM. With tolerance 1 they never match the
            // same minute; for example, 5:50 PM gives 350 and returns drink_1750.
            lunch_default:
            if (time > 120 - tolerance && time < 120 + tolerance) {
                reminderKey = "drink_1400";
            } else if (time > 240 - tolerance && time < 240 + tolerance) {
                reminderKey = "drink_1600";
            } else if (time > 350 - tolerance && time < 350 + tolerance) {
                reminderKey = "drink_1750";
            } else if (time > 360 - tolerance && time < 360 + tolerance) {
                reminderKey = "dinner_1800";
                //dinner
            } else if (time > 600 - tolerance && time < 600 + tolerance) {
                reminderKey = "drink_2200";
            } else if (time > 660 - tolerance && time < 660 + tolerance) {
                reminderKey = "sleep_2300";
            }
        }


        return reminderKey;
    }
}
