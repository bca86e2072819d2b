/*
 * A lazily created singleton that builds a map from day index to alarm entries, taken from the
 * current session's sport groups that have their clock switch on. triggerDueAlarms converts today
 * into the same index, computes the current minute of the day, and posts a notification for each
 * entry due in this minute. A key of title, day and minute keeps the same alarm from posting
 * twice. getAlarms reloads the map whenever it is empty, so callers need not call loadAlarms
 * first.
 */
package com.lanvolia.heart.alarm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.AlarmControllerModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.receiver.DrinkReminder;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmManager2 {
    private AlarmManager2() {
    }

    private static AlarmManager2 instance = null;
    /**
     * Each key is a set-bit index from a group's weekRepeat, and each value is the list of alarms
     * for that day.
     */
    private HashMap<Integer, ArrayList<AlarmControllerModel>> alarms = null;
    private Calendar calendar = null;
    /**
     * This is the half-width of the match window. With whole-minute values, tmp > t - 1 && tmp < t
     * + 1 matches only tmp == t, so an alarm at minute 450 fires only during minute 450.
     */
    private int measureithm = 1;
    /**
     * Holds the last combined title|day|minute key, not just the title.
     */
    private String lastMsgTitle = "";

    public static AlarmManager2 getInstance() {
        if (instance == null) {
            instance = new AlarmManager2();
        }
        return instance;
    }

    @SuppressLint("UseSparseArrays")
    public void loadAlarms(Context context) {
        try {
            // The map is cleared before filling so that a reload replaces entries instead of
            // adding duplicates.
            if (alarms == null) {
                alarms = new HashMap<>();
            }
            alarms.clear();
            Session session = MelsaviaMyApplication.getInstance().getSession();
            List<TbV3SportGroupModel> sports = SportGroupManager.getInstance()
                    .findAllSortedBySportType(String.valueOf(session.getUid()), session.getBluetoothDeviceId());
            for (TbV3SportGroupModel sport : sports) {
                if (sport.getClockSwitch() == 1) {
                    int weekDay = sport.getWeekRepeat();
                    // The sport is added under each set-bit index. With bits 6 and 0 set, it goes
                    // into the lists for keys 6 and 0.
                    ArrayList<Integer> indics = BraceletUtils.getSetBitIndices(weekDay);
                    int len = 0;
                    if (indics != null) {
                        len = indics.size();
                    }
                    for (int i = 0; i < len; i++) {
                        if (alarms.containsKey(indics.get(i))) {
                            ArrayList<AlarmControllerModel> list = alarms.get(indics.get(i));
                            // A key that is present but mapped to null gets a new list, which the
                            // put below stores.
                            if (list == null) {
                                list = new ArrayList<AlarmControllerModel>();
                            }
                            SportNewType type = BraceletUtils
                                    .getSportTypeByValue(sport.getSportType());
                            // Sport values with no matching SportNewType are skipped and produce
                            // no alarm.
                            if (type != null) {
                                list.add(new AlarmControllerModel(context.getString(R.string.clock_time_title,
                                        context.getString(type.getSportName())), sport.getClockTime(), sport.getId(), sport.getDefaultSport() == 1));
                                alarms.put(indics.get(i), list);
                            }
                        } else {
                            SportNewType type = BraceletUtils
                                    .getSportTypeByValue(sport.getSportType());
                            if (type != null) {
                                ArrayList<AlarmControllerModel> list = new ArrayList<AlarmControllerModel>();
                                list.add(new AlarmControllerModel(context.getString(R.string.clock_time_title,
                                        context.getString(type.getSportName())), sport.getClockTime(), sport.getId(), sport.getDefaultSport() == 1));
                                alarms.put(indics.get(i), list);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<Integer, ArrayList<AlarmControllerModel>> getAlarms() {
        if (alarms == null) {
            alarms = new HashMap<>();
        }
        // An empty map triggers a reload using the application context. If no alarms are switched
        // on, this happens on every call.
        if (alarms.isEmpty())
            loadAlarms(MelsaviaMyApplication.getInstance());
        return alarms;
    }

    public void triggerDueAlarms(Context context) {
        int current = 0;
        // A nonzero index is mirrored to 7 - index to match the bit numbering. For example, 1
        // becomes 6 and 0 stays 0.
        current = DateUtils.getWeekIndex(System.currentTimeMillis(), 7);
        if (current != 0) {
            current = 7 - current;
        }
        if (getAlarms().containsKey(current)) {
            ArrayList<AlarmControllerModel> list = getAlarms().get(current);
            // A single Calendar is created once and reused to read the hour, minute and day
            // fields.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            int tmp = DateUtils.getCalendarField(calendar, System.currentTimeMillis(), Calendar.HOUR_OF_DAY);
            int minute = DateUtils.getCalendarField(calendar, System.currentTimeMillis(), Calendar.MINUTE);
            // Gives the minute of the day, so 07:30 becomes 7 * 60 + 30 = 450, which is compared
            // directly with model.getTime().
            tmp *= 60;
            tmp += minute;
            int len = 0;
            if (list != null) {
                len = list.size();
            }
            for (int i = 0; i < len; i++) {
                AlarmControllerModel model = list.get(i);
                if (tmp > model.getTime() - measureithm && tmp < model.getTime() + measureithm) {
                    // A notification is suppressed when its title, day and minute equal the last
                    // one shown, so repeated checks within the same minute do not notify twice.
                    // The same title notifies again on a later day.
                    int day = DateUtils.getCalendarField(calendar, System.currentTimeMillis(), Calendar.DAY_OF_YEAR);
                    String key = model.getTitle() + "|" + day + "|" + tmp;
                    if (!key.equals(lastMsgTitle)) {
                        DrinkReminder.showAppNotification(model.getTitle(), context);
                        lastMsgTitle = key;
                    }
                }
            }
        }
    }
}
