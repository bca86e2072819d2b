/*
 * Keeps per-day usage counters for thirteen numbered activity types and packs them into a
 * UserActivityEntity. The counters live in one shared-preference string, under a key taken from
 * the current day number, as a JSON map from activity type to ActEntity. recordActivity reads the
 * map, increments one entry and writes the whole map back. getActivityEntity reads one entry and,
 * as a side effect, stores a zero entry for any type it does not find. buildUserActivity calls
 * formatActivityStat once per type, and that calls getActivityEntity, so building a report can
 * also write to storage.
 */
package com.lanvolia.heart.util;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.entry.ActEntity;
import com.lanvolia.heart.model.entry.UserActivityEntity;

import java.util.HashMap;
import java.util.Map;

public class AppCleaner {
    /**
     * Activity type ids 1 to 13; buildUserActivity reads them in ascending numeric order, not in
     * the order they are declared.
     */
    public int actTypeFive = 5;
    public int actTypeFour = 4;
    public int actTypeNine = 9;
    public int actTypeOne = 1;
    public int actTypeThree = 3;
    public int actTypeTwo = 2;
    public int actTypeSix = 6;
    public int actTypeSeven = 7;
    public int actTypeEight = 8;
    public int actTypeTen = 10;
    public int actTypeEleven = 11;
    public int actTypeTwelve = 12;
    public int actTypeThirteen = 13;
    /**
     * Computed once when the instance is built, so every read and write through this object uses
     * the day on which it was created.
     */
    String storageKey = String.valueOf(DateUtils.getCurrentDayNumber());
    /**
     * Removes the preference entry whose key is built by DateUtils.buildDateKey from today's day
     * number and 1. That key is built differently from storageKey, which is the bare day number.
     */
    public static void resetActivityStats(Context context) {
        SharedPrefUtil.remove(context, DateUtils.buildDateKey(String.valueOf(DateUtils.getCurrentDayNumber()), 1));
    }

    /**
     * Adds one to the stored count for actType. With no stored JSON, a new map holding only
     * (actType, 1) is written. With a map where actType already has count 2, the entry becomes
     * count 3.
     */
    public void recordActivity(Context context, int actType) {
        ActEntity actEntity = new ActEntity(actType, 0);
        Map totalMap = new HashMap();
        String jsonString = SharedPrefUtil.getString2(context, this.storageKey, "");
        if (!BraceletUtils.isEmptyString(jsonString)) {
            Map currentMap = (Map) new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(jsonString, new  ActEntityMapTypeTokenForAdd(this).getType());
            // A type missing from an existing map is first saved with count 0. It then falls
            // through to the increment below, so it ends at 1 after a second write.
            if (currentMap.get(actType) == null) {
                currentMap.put(actType, actEntity);
                jsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(currentMap);
                SharedPrefUtil.putString2(context, this.storageKey, jsonString);
            } else {
                actEntity = (ActEntity) currentMap.get(actType);
            }
            // Builds a new entity instead of changing the stored one; the map entry is replaced so
            // the JSON written next holds the new count.
            int storeCount = actEntity.getActOfNum() + 1;
            actEntity = new ActEntity(actType, storeCount);
            currentMap.put(actType, actEntity);
            jsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(currentMap);
            SharedPrefUtil.putString2(context, this.storageKey, jsonString);
            return;
        }
        // Reached only when nothing is stored for today; any other types start absent and are
        // added by later calls.
        actEntity = new ActEntity(actType, 1);
        totalMap.put(actType, actEntity);
        jsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(totalMap);
        SharedPrefUtil.putString2(context, this.storageKey, jsonString);
    }

    /**
     * Returns the stored entity for actType, or a new entity with count 0 when the type is absent.
     * Absent types are written back with count 0. Any exception during parsing or lookup is
     * printed and swallowed, and the zero-count entity is returned. That includes an empty stored
     * string, where Gson returns null and the lookup throws.
     */
    public ActEntity getActivityEntity(Context context, int actType) {
        ActEntity actEntity = new ActEntity(actType, 0);
        Map totalMap = new HashMap();
        try {
            totalMap = (Map) new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(SharedPrefUtil.getString2(context, this.storageKey, ""), new  ActEntityMapTypeTokenForGet(this).getType());
            if (totalMap.get(actType) == null) {
                totalMap.put(actType, actEntity);
                String jsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(totalMap);
                SharedPrefUtil.putString2(context, this.storageKey, jsonString);
            } else {
                actEntity = (ActEntity) totalMap.get(actType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actEntity;
    }

    /**
     * Fills uid, today's date parts and the locale tag, then sets stat to a bracketed,
     * comma-separated list of the thirteen formatted counters for types 1 to 13.
     */
    public UserActivityEntity buildUserActivity(Context context) {
        UserActivityEntity userActivityEntity = new UserActivityEntity();
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // A uid of 0 triggers a background uid fetch, but this entity still takes the current
        // value, which is 0.
        if (session.getUid() == 0) {
            DataUploader.getInstance().fetchUid();
        }
        userActivityEntity.setUid(session.getUid());
        userActivityEntity.setDay(DateUtils.getDay());
        userActivityEntity.setMonth(DateUtils.getMonth());
        userActivityEntity.setYear(DateUtils.getYear());
        userActivityEntity.setApp(LocaleUtils.getLocaleTag(context));
        userActivityEntity.setStat("[" + formatActivityStat(context, this.actTypeOne) + "," + formatActivityStat(context, this.actTypeTwo) + "," + formatActivityStat(context, this.actTypeThree) + "," + formatActivityStat(context, this.actTypeFour) + "," + formatActivityStat(context, this.actTypeFive) + "," + formatActivityStat(context, this.actTypeSix) + "," + formatActivityStat(context, this.actTypeSeven) + "," + formatActivityStat(context, this.actTypeEight) + "," + formatActivityStat(context, this.actTypeNine) + "," + formatActivityStat(context, this.actTypeTen) + "," + formatActivityStat(context, this.actTypeEleven) + "," + formatActivityStat(context, this.actTypeTwelve) + "," + formatActivityStat(context, this.actTypeThirteen) + "]");
        return userActivityEntity;
    }

    /**
     * Copies only the count from getActivityEntity into a fresh ActEntity with the given id, and
     * returns that entity's toString form.
     */
    public String formatActivityStat(Context context, int actType) {
        ActEntity actEntity = new ActEntity();
        actEntity.setActId(actType);
        actEntity.setActOfNum(getActivityEntity(context, actType).getActOfNum());
        return actEntity.toString();
    }

}
