/*
 * Builds a sleep summary for one period on a worker thread. It reads the period key and date value
 * from the notification payload and queries SleepDataManager for total, light, deep, start and end
 * figures. For a single day it also gets chart offsets and a sleep score. It writes every result
 * as a string back into the same payload map and returns that map.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.interf.INotification;

class SleepStatusTask implements ComplexCmd.OnRunInNewThread<Object> {
    final SleepStatusCmd manager;
    final INotification note;

    SleepStatusTask(SleepStatusCmd sleepStatusCmd, INotification note) {
        this.manager = sleepStatusCmd;
        this.note = note;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object run(Object object) {
        long start = System.currentTimeMillis();
        // The task works on the notification's own map and changes it, so its result is the
        // request payload with the result keys added. A null payload throws at the containsKey
        // check below.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) note.getObj();
        int totalTime = 0;
        int deepSleepTime = 0;
        int lightSleepTime = 0;
        int awakeTime = 0;
        int wakeup = 0;
        int wakeMinutes = 0;
        int score = 0;
        List<HashMap<String, Integer>> y_point = new ArrayList<HashMap<String, Integer>>();
        // Without "key", every figure stays 0 and only the zero strings are written.
        if (hashMap.containsKey("key")) {
            String key = (String) hashMap.get("key");
            String data_value = (String) hashMap.get("data_value");
            switch (key) {
                case "TAG_DATE_DAY": {
                    // data_value is parsed as a long, with 0 when parsing fails. The call with 4
                    // fills lightSleepTime and the call with 3 fills deepSleepTime.
                    HashMap<String, Object> dayMap = SleepDataManager.getInstance().getSleepSummary(key, BraceletUtils.parseLongOr(data_value,0L));
                    // The summary's DURING, START_TIME and END_TIME entries are turned into
                    // strings and parsed, with 0 on failure. A missing entry throws on toString,
                    // and nothing here catches it.
                    totalTime = BraceletUtils.parseIntOr(dayMap.get("DURING").toString(),0);
                    lightSleepTime = SleepDataManager.getInstance().getActivityTotal(key, BraceletUtils.parseLongOr(data_value,0L), 4);
                    deepSleepTime = SleepDataManager.getInstance().getActivityTotal(key, BraceletUtils.parseLongOr(data_value,0L), 3);
                    // For a day, awakeTime holds the summary's START_TIME and wakeup holds its
                    // END_TIME. Both are published below under the same names.
                    awakeTime = BraceletUtils.parseIntOr(dayMap.get("START_TIME").toString(),0);
                    wakeup = BraceletUtils.parseIntOr(dayMap.get("END_TIME").toString(),0);
                    y_point = SleepDataManager.getInstance().getSleepOffsets("TAG_DATE_DAY", BraceletUtils.parseLongOr(data_value,0L), 3);
                    HashMap<String, Object> scoreMap = new HashMap<>();
                    scoreMap.put("to", awakeTime);
                    scoreMap.put("up", wakeup);
                    scoreMap.put("deep", deepSleepTime);
                    scoreMap.put("light", lightSleepTime);
                    scoreMap.put("total", totalTime);
                    scoreMap.put("wakeList", SleepDataManager.getInstance().getWakeIntervals(data_value));
                    // The score is computed only when the total is nonzero; a zero total gives 0
                    // without calling calculateSleepScore.
                    score = totalTime == 0 ? 0 : SleepDataManager.getInstance().calculateSleepScore(scoreMap);
                    // Only the day case adds y_point, so week, month and year results lack it.
                    hashMap.put("y_point", y_point);
                    break;
                }

                case "TAG_DATE_WEEK":
                case "TAG_DATE_MONTH": {
                    // days comes from DateUtils.getDateField for the current time with field 1,
                    // and every week and month query receives it.
                    int  days = DateUtils.getDateField(System.currentTimeMillis(),1);
                    totalTime = SleepDataManager.getInstance().getAverageDuring(key, BraceletUtils.parseLongOr(data_value,0L), days);
                    lightSleepTime = SleepDataManager.getInstance().getActivityTotal(key, BraceletUtils.parseLongOr(data_value,0L), days, 4);
                    deepSleepTime = SleepDataManager.getInstance().getActivityTotal(key, BraceletUtils.parseLongOr(data_value,0L), days, 3);
                    wakeup = SleepDataManager.getInstance().getAverageSleepTime(key, BraceletUtils.parseLongOr(data_value,0L), days, 2);
                    // 这里重用awakeTime,用作平均睡眠时间
                    awakeTime = manager.minutesDiff(totalTime, wakeup);
                    break;
                }
                case "TAG_DATE_YEAR": {
                    // The year queries use overloads that take no days argument.
                    totalTime = SleepDataManager.getInstance().getAverageDuring(key,  BraceletUtils.parseLongOr(data_value,0L));
                    lightSleepTime = SleepDataManager.getInstance().getActivityTotal(key,  BraceletUtils.parseLongOr(data_value,0L), 4);
                    deepSleepTime = SleepDataManager.getInstance().getActivityTotal(key,  BraceletUtils.parseLongOr(data_value,0L), 3);
                    wakeup = SleepDataManager.getInstance().getAverageSleepTime(key, BraceletUtils.parseLongOr(data_value,0L), 2);
                    // 这里重用awakeTime,用作平均睡眠时间
                    awakeTime = manager.minutesDiff(totalTime, wakeup);
                    break;
                }
            }
            // Wake minutes are what remains of the total after deep and light, as an absolute
            // value, e.g. 480 - 120 - 300 = 60. An over-count of 30 also gives 30.
            wakeMinutes = Math.abs(totalTime - deepSleepTime - lightSleepTime);
        }
        // Each value is stored as a string and overwrites any key of the same name already in the
        // payload.
        hashMap.put("DEEPLIGHT", totalTime + "");
        hashMap.put("DURING_DEEP_SLEEP_TIME", deepSleepTime + "");
        hashMap.put("DURING_LIGHT_SLEEP_TIME", lightSleepTime + "");

        hashMap.put("START_TIME", awakeTime + "");
        hashMap.put("END_TIME", wakeup + "");
        hashMap.put("WAKE", wakeMinutes + "");
        hashMap.put("POINT", score + "");
        // Prints the elapsed seconds to standard output.
        System.out.println("获取睡眠消耗的时间:" + (System.currentTimeMillis() - start) / 1000.0);

        return hashMap;
    }

}
