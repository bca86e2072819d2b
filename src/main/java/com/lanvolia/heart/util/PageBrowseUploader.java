/*
 * Measures how long listed pages stay open, saves each finished visit through PageBrowseStore, and
 * sends pending records from days before today to DataUploader as one JSON summary per day. A
 * visit is keyed by the tracking object's toString: beginPage creates its model for a listed class
 * name, setPageStartTime and setPageEndTime fill it, and finishPage saves and removes it.
 * uploadPendingRecords groups all stored rows by date and page id, collects record ids per date in
 * the static set, then builds and sends each day's JSON.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.dao.PageBrowseStore;
import com.lanvolia.heart.model.TbV3PageBrowseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.database.sqlite.DbModel;

public class PageBrowseUploader {
    public static PageBrowseStore browseStore;

    /**
     * Today's yyyyMMdd string is set once when the class loads and is not refreshed, so "before
     * today" means before the load day.
     */
    public static String today;
    /**
     * Open visits keyed by the tracking object's toString, held from beginPage until finishPage
     * saves or drops them.
     */
    public static Map<String, TbV3PageBrowseModel> browseModels;
    /**
     * 有效界面与对应Id
     */
    public static Map<String, Integer> activeBrowses;
    static {
        // Keys are fully qualified class names. In groupPageDurations, page id 0 counts visits and
        // every other id sums durations.
        activeBrowses = new HashMap<String, Integer>();
        activeBrowses.put("com.lanvolia.heart.activity.common.SplshAct", 0);
        activeBrowses.put("com.lanvolia.heart.fragment.main.home.HomeBottomSportFragment", 1);
        activeBrowses.put("com.lanvolia.heart.fragment.main.home.HomeBottomHeartFragment", 2);
        activeBrowses.put("com.lanvolia.heart.fragment.main.home.DailySleepStatusFragment", 3);
        activeBrowses.put("com.lanvolia.heart.fragment.main.MeFragment", 5);
        activeBrowses.put("com.lanvolia.heart.activity.common.DetailSportAct", 6);
        activeBrowses.put("com.lanvolia.heart.activity.common.DetailHeartAct", 7);
        activeBrowses.put("com.lanvolia.heart.activity.common.SleepStatusAct", 8);
        activeBrowses.put("com.lanvolia.heart.fragment.main.ActivityFragment", 9);
        activeBrowses.put("com.lanvolia.heart.activity.common.UserInfoAct", 10);
        activeBrowses.put("com.lanvolia.heart.activity.common.SettingAct", 11);
        activeBrowses.put("com.lanvolia.heart.fragment.main.DeviceHomeFragment", 12);
    }

    /**
     * key 日期字符串，如"20171116"，value是该天未上传记录的recordId
     */
    public static Map<String, List<String>> set;

    static {
        browseStore = PageBrowseStore.getInstance();
        browseModels = new HashMap<>();
        // set starts empty; groupPageDurations appends record ids to it, and nothing in this class
        // removes them.
        set = new HashMap<>();
        Date date = new Date();
        // getYear counts from 1900 and getMonth from 0, and month and day are zero-padded, so
        // month index 2 and day 5 become "03" and "05".
        today = ((date.getYear() + 1900) + "") + (date.getMonth() + 1 < 10 ? "0" + (date.getMonth() + 1) : (date.getMonth() + 1) + "")
                + (date.getDate() < 10 ? "0" + date.getDate() : date.getDate() + "");
    }

    public static boolean isTrackedPage(String name) {
        return activeBrowses.containsKey(name);
    }

    public static int getPageId(String name) {
        // Unboxing throws NullPointerException for an unlisted name, so callers check
        // isTrackedPage first.
        return activeBrowses.get(name);
    }

    /**
     * Calling this again for the same object keeps the existing model and its times.
     */
    public static void beginPage(String name, Object object) {
        if (isTrackedPage(name)) {
            String key = object.toString();
            if (!browseModels.containsKey(key)) {
                TbV3PageBrowseModel pageBrowseModel = new TbV3PageBrowseModel();
                pageBrowseModel.setPageName(name);
                pageBrowseModel.setPageId(getPageId(name));
                browseModels.put(key, pageBrowseModel);
            }
        }
    }

    public static void finishPage(Object object) {
        // hasStoredRecords only checks that the store returned a list, so this gate passes even
        // when nothing is stored.
        if (hasStoredRecords()) {
            String key = object.toString();
            if (browseModels.containsKey(key)) {
                TbV3PageBrowseModel pageBrowseModel = browseModels.get(key);
                // A visit whose end is not after its start, such as one with an unset end time,
                // stays in browseModels for a later call.
                if (pageBrowseModel.getStartTime() < pageBrowseModel.getEndTime()) {
                    int state = isRecordValid(pageBrowseModel);
                    if (state == 1) {
                        fillDerivedFields(pageBrowseModel);
                        saveModel(pageBrowseModel);
                    }
                    // The entry is dropped after the validity check whatever its result, so an
                    // invalid visit is not kept.
                    browseModels.remove(key);
                }
            }
        }
    }

    /**
     * 返回1表示当前数据有效
     */
    public static int isRecordValid(TbV3PageBrowseModel pageBrowseModel) {
        return checkTimeRange(pageBrowseModel.getStartTime(), pageBrowseModel.getEndTime());
    }

    // 目前所有记录都视为有效
    public static int checkTimeRange(long startTime, long endTime) {
        return 1;
    }

    /**
     * Duration uses the timestamps' unit, and buildUploadJson treats it as milliseconds. date is
     * the start time's local day as a yyyyMMdd int, so a visit that crosses midnight counts under
     * its start day.
     */
    public static void fillDerivedFields(TbV3PageBrowseModel pageBrowseModel) {
        long startTime = pageBrowseModel.getStartTime();
        long endTime = pageBrowseModel.getEndTime();
        long duration = endTime - startTime;
        pageBrowseModel.setDuration(duration);

        Date date = new Date(startTime);

        pageBrowseModel.setDate((date.getYear() + 1900) * 10000 + (date.getMonth() + 1) * 100 + date.getDate());
        pageBrowseModel.setUploaded(false);
    }

    public static boolean hasStoredRecords() {
        List<TbV3PageBrowseModel> browseModels = browseStore.queryAll();
        if (browseModels != null) {
            return true;
        }
        return false;
    }

    /**
     * Assumes queryAll returns a list; uploadPendingRecords calls this only after
     * hasStoredRecords.
     */
    public static int getStoredRecordCount() {
        List<TbV3PageBrowseModel> browseModels = browseStore.queryAll();
        return browseModels.size();
    }

    public static void saveModel(TbV3PageBrowseModel pageBrowseModel) {
        browseStore.savePageBrowse(pageBrowseModel);
    }

    /**
     * A row is pending when isUploaded is "0" and its date is before today, so today's rows wait
     * for a later day.
     */
    public static boolean hasPendingUpload() {
        List<DbModel> dbModels = browseStore.queryAllDbModels();
        for (DbModel dbModel : dbModels) {
            Map<String, String> temp = dbModel.getDataMap();
            if (temp.get("isUploaded").equals("0") && Integer.parseInt(temp.get("date")) < Integer.parseInt(PageBrowseUploader.today)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns date → (pageId → total) for pending rows only, using the same filter as
     * hasPendingUpload. For id 0 the total counts rows; for other ids it sums durations. Example:
     * one day with two id-0 rows and id-2 rows of 3000 and 4500 gives {"0":2, "2":7500}.
     */
    public static Map<String, Map<String, Integer>> groupPageDurations(List<DbModel> dbModels) {
        String date;
        Map<String, Map<String, Integer>> pageBrowse = new HashMap<>();
        for (DbModel dbModel : dbModels) {
            Map<String, String> tempRecord = dbModel.getDataMap();
            String recordId = tempRecord.get("recordId");
            String pageName = tempRecord.get("pageName");
            String pageId = tempRecord.get("pageId");
            String startTime = tempRecord.get("startTime");
            String endTime = tempRecord.get("endTime");
            String timeUsed = tempRecord.get("duration");
            String day = tempRecord.get("date");
            String isUploaded = tempRecord.get("isUploaded");
            if (Integer.parseInt(day) < Integer.parseInt(today) && isUploaded.equals("0")) {
                date = day;
            } else {
                continue;
            }
            // Each included row's recordId is added to the shared set under its date, and this
            // carries across repeated calls.
            if (!set.containsKey(date)) {
                List<String> ids = new ArrayList<>();
                ids.add(recordId);
                set.put(date, ids);
            } else {
                set.get(date).add(recordId);
            }
            // The three branches start a new day, add to a page already seen that day, or start a
            // new page within an existing day; each treats id 0 as a count.
            if (!pageBrowse.containsKey(date)) {
                pageBrowse.put(date, new HashMap<String, Integer>());
                if (pageId.equals("0")) {
                    pageBrowse.get(date).put(pageId, 1);
                } else {
                    pageBrowse.get(date).put(pageId, Integer.parseInt(timeUsed));
                }
            } else if (pageBrowse.get(date).containsKey(pageId)) {
                if (pageId.equals("0")) {
                    pageBrowse.get(date).put(pageId, pageBrowse.get(date).get(pageId) + 1);
                } else {
                    pageBrowse.get(date).put(pageId, pageBrowse.get(date).get(pageId) + Integer.parseInt(timeUsed));
                }
            } else {
                if (pageId.equals("0")) {
                    pageBrowse.get(date).put(pageId, 1);
                } else {
                    pageBrowse.get(date).put(pageId, Integer.parseInt(timeUsed));
                }
            }
        }
        return pageBrowse;
    }

    /**
     * Builds the JSON by concatenation, with page ids and numbers unquoted. Id 0 supplies Count.
     * Each other page with at least 1000 ms becomes a Stat entry in whole seconds (truncated), and
     * only those pages add to Time, which is the ceiling of their summed milliseconds over 1000.
     * Example: {"0":2, "2":7500, "5":800} gives Count 2, Stat [{Page:2,Time:7}], Time 8.
     */
    public static String buildUploadJson(String date, Map<String, Integer> durations) {
        int uid = MelsaviaMyApplication.getInstance().getSession().getUid();
        Integer actionCount = 0;
        Integer duration = 0;
        String stat = "[";
        for (String key : durations.keySet()) {
            int time = durations.get(key);
            String pageName = key;
            if (pageName.equals("0")) {
                actionCount = time;
                continue;
            }
            int second = time / 1000;
            if (second > 0) {
                stat += "{ \"Page\":" + pageName + ",\"Time\":" + second + "}" + ",";
                duration = durations.get(key) + duration;
            }
        }
        // Drops the trailing comma; with no entries, Stat becomes "[]".
        String length = stat.endsWith(",") ? stat.substring(0, stat.length() - 1) : stat;
        stat = length + "]";
        double dur = Math.ceil(duration / 1000.0);
        duration = (int) dur;
        Integer year = Integer.parseInt(date) / 10000;
        Integer month = Integer.parseInt(date) % 10000 / 100;
        // Because 1000 is a multiple of 100, % 1000 % 100 equals % 100, which gives the last two
        // digits.
        Integer day = Integer.parseInt(date) % 1000 % 100;
        length = "{ \"Uid\":" + uid + ",\"Year\":" + year + ",\"Month\":" + month + ",\"Day\":" + day + ",\"Count\":" + actionCount + ",\"Time\":" + duration + ",\"App\":\"" + LocaleUtils.getLanguage(MelsaviaMyApplication.getInstance()) + "\",\"Stat\":" + stat+ "}";
        return length;
    }

    /**
     * Ignored unless beginPage registered this object; the put stores the same instance again.
     */
    public static void setPageStartTime(long startTime, Object object) {
        String key = object.toString();
        if (browseModels.containsKey(key)) {
            TbV3PageBrowseModel pageBrowseModel = browseModels.get(key);
            pageBrowseModel.setStartTime(startTime);
            browseModels.put(key, pageBrowseModel);
        }
    }

    /**
     * Uses the same lookup as setPageStartTime; finishPage saves the visit only once this end time
     * is after the start.
     */
    public static void setPageEndTime(long endTime, Object object) {
        String key = object.toString();
        if (browseModels.containsKey(key)) {
            TbV3PageBrowseModel pageBrowseModel = browseModels.get(key);
            pageBrowseModel.setEndTime(endTime);
            browseModels.put(key, pageBrowseModel);
        }
    }

    public static void uploadPendingRecords() {
        // Needs a network connection; each pending date is then sent as its own JSON through
        // uploadBrowseStat.
        if (NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance()) && hasStoredRecords()) {
            if(getStoredRecordCount() > 0 && hasPendingUpload()) {
                List<DbModel> dbModels = browseStore.queryAllDbModels();
                Map<String, Map<String, Integer>> pageStat = groupPageDurations(dbModels);
                for (String date : pageStat.keySet()) {
                    Map<String, Integer> durations = pageStat.get(date);
                    String json = buildUploadJson(date, durations);
                    Log.d("kmw", "\u5f00\u59cb\u4e0a\u4f20\u5566\t" + date);
                    DataUploader.getInstance().uploadBrowseStat(json, date);
                }
            }
        }
    }

}
