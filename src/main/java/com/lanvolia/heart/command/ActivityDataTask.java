/*
 * Builds the summary of one recorded workout for display. It reads the workout's date, minute
 * range and sport type from the notification's map, then loads per-minute health rows and GNSS
 * rows for the session's user and device. It writes totals, averages, formatted durations and four
 * series (splits, heart rate, step rate, route points) back into that same map, and returns it.
 * The minute range is first narrowed by the boundary health rows, so GNSS points come from the
 * adjusted range. The owning GpsMapsCmd supplies the split computation and all duration
 * formatting.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.GnssDao;
import com.lanvolia.heart.dao.HealthDataSyncer;
import com.lanvolia.heart.model.GpsModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GNSSModel;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.entry.GnssEntity;
import com.lanvolia.heart.model.entry.PaceListEntry;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.interf.INotification;

class ActivityDataTask implements ComplexCmd.OnRunInNewThread<Object> {

    /**
     * Command whose computeSplits and formatDuration produce the pace list and every duration
     * string below.
     */
    final GpsMapsCmd owner;
    final INotification notification;

    ActivityDataTask(GpsMapsCmd gpsMapsCmd, INotification notification) {
        this.owner = gpsMapsCmd;
        this.notification = notification;
    }

    @Override
    public Object run(Object param) {
        // The workout descriptor comes from the notification, not from param. The same map is
        // filled and returned, so callers read the results under the activity* and totalTime keys;
        // if it is null nothing is computed and null is returned.
        HashMap<String, Object> activityObj = (HashMap<String, Object>) notification.getObj();
        List<Float> actFrequencyList = new ArrayList<>();      //实时步频集合
        List<Integer> actHeartList = new ArrayList<>();        //实时心率集合
        List<GpsModel> actGpsList = new ArrayList<>();        //定位点集合
        List<PaceListEntry> PaceList = new ArrayList<>();  //配速集合
        Session sessionTemp = MelsaviaMyApplication.getInstance().getSession();
        if (activityObj != null) {
            // Each key must be present and boxed exactly as Long or Integer: unboxing a missing
            // value throws NullPointerException, and a different numeric box throws
            // ClassCastException.
            long data_date = (long) activityObj.get("data_date");
            int data_start_time = (int) activityObj.get("data_start_time");
            int data_end_time = (int) activityObj.get("data_end_time");
            int data_sport_type = (int) activityObj.get("data_sport_type");
            int steps = 0;
            int recometime = 0;
            float distance = 0;
            List<TbV3MinHealthModel> list = HealthDataSyncer.getInstance().queryMinHealthByDate(data_date, data_start_time, data_end_time, sessionTemp.getUid(), sessionTemp.getBluetoothDeviceId(), data_sport_type);
            //按首尾两条Model的状态修正开始和结束时间
            if (list != null && list.size() > 0) {
                // Only the boundaries change: a last row with state 1 moves the start minute to
                // that row's minute, and a first row with state 2 moves the end minute to its
                // minute.
                TbV3MinHealthModel lastModel = list.get(list.size() - 1);
                TbV3MinHealthModel firstModel = list.get(0);
                if (lastModel.getState_type() == 1) {
                    data_start_time = lastModel.getMinOfDay();
                }
                if (firstModel.getState_type() == 2) {
                    data_end_time = firstModel.getMinOfDay();
                }
            }
            // Queried after the correction above, so route points follow the adjusted range; every
            // entity of every row becomes one latitude/longitude point, in stored order.
            List<TbV3GNSSModel> gnssList = GnssDao.getInstance().findByMinuteRange(data_date, data_start_time, data_end_time, sessionTemp.getUid(), sessionTemp.getBluetoothDeviceId());
            if (gnssList != null && gnssList.size() > 0) {
                for (int i = 0; i < gnssList.size(); i++) {
                    List<GnssEntity> gnssEntities = GnssDao.getInstance().parseGnssEntities(gnssList.get(i).getGnssDataList());
                    if (gnssEntities.size() > 0) {
                        for (int k = 0; k < gnssEntities.size(); k++) {
                            actGpsList.add(new GpsModel(gnssEntities.get(k).getLatitude(), gnssEntities.get(k).getLongitude()));
                        }
                    }
                }
            }
            // These defaults are written back only in the non-empty branch; the empty branch
            // writes its own literals.
            String pace_str = "0";
            float speed = 0f;
            float calories = 0f;
            int cur_second = 0; //前一条Model的second
            int next_second = 0;//遍历非暂停状态时的second计数统计
            int pause_second = 0;//遍历暂停状态时的second计数统计
            int stop_second = 0; //结束状态Model的second
            int pre_state_type = 2; //查询到的前一条Model的状态
            int pre_minofday = 0; //查询到的前一条Model的点到了第几分钟
            int preMin = 0; //记录准备时间
            if (list != null && list.size() > 0) {
                // Each split is scaled by 60 and truncated into an entry numbered from 1, so a
                // split of 5.5 gives entry (1, 330); maxpace keeps the largest raw split, starting
                // from 0.
                List<Float> halfPace = owner.computeSplits(list);
                float maxpace = 0;
                for (int i = 0; i < halfPace.size(); i++) {
                    PaceList.add(new PaceListEntry(i + 1, (int) (halfPace.get(i) * 60)));
                    if (maxpace < halfPace.get(i)) {
                        maxpace = halfPace.get(i);
                    }
                }
                int maxfrequency = 0;

                int avghr = 0; //一次运动的平均心率
                int countCalorieHr_nozero = 0; //一次运动的平均心率计算的非0次数记录
                int sumCalorieHr = 0; //一次运动sample log的心率总加
                for (int i = 0; i < list.size(); i++) {
                    TbV3MinHealthModel h = list.get(i);
                    // next_second accumulates seconds by the pair of previous and current state,
                    // adding a full 60 when the minute changes. Example: previous row state 3 with
                    // second 20 at minute 10, current row state 4 at minute 11, adds 20 + 60 = 80.
                    // A state 4 row in a new minute after any state other than 2 or 3 adds 60;
                    // pairs not listed add nothing.
                    if (h.getState_type() == 4 && pre_state_type == 3 && pre_minofday == h.getMinOfDay()) {
                        next_second = next_second + cur_second;
                    } else if (h.getState_type() == 4 && pre_state_type == 3 && pre_minofday != h.getMinOfDay()) {
                        next_second = next_second + cur_second + 60;
                    } else if (h.getState_type() == 3 && pre_state_type == 4 && pre_minofday == h.getMinOfDay()) {
                        next_second = next_second - cur_second;
                    } else if (h.getState_type() == 1 && pre_state_type == 4 && pre_minofday == h.getMinOfDay()) {
                        next_second = next_second - h.getSecond();
                    } else if (h.getState_type() == 1 && pre_state_type == 4 && pre_minofday != h.getMinOfDay()) {
                        next_second = next_second - h.getSecond() + 60;
                    } else if (h.getState_type() == 1 && pre_state_type == 3 && pre_minofday == h.getMinOfDay()) {
                        next_second = next_second + (cur_second - h.getSecond());
                    } else if (h.getState_type() == 1 && pre_state_type == 3 && pre_minofday != h.getMinOfDay()) {
                        next_second = next_second + (cur_second - h.getSecond()) + 60;
                    } else if (h.getState_type() == 4 && pre_state_type == 2 && pre_minofday == h.getMinOfDay()) {
                        next_second = next_second + cur_second;
                    } else if (h.getState_type() == 4 && pre_state_type == 2 && pre_minofday != h.getMinOfDay()) {
                        next_second = next_second + cur_second + 60;
                    } else if (h.getState_type() == 4 && pre_minofday != h.getMinOfDay()) {
                        next_second = next_second + 60;
                    }
                    // Updated after the branches so the next row compares against this one; the
                    // first row compares against state 2 at minute 0.
                    pre_state_type = h.getState_type();
                    pre_minofday = h.getMinOfDay();
                    cur_second = h.getSecond();
                    // Later rows overwrite these, so the last state 1 row and the last state 2 row
                    // decide pause_second and stop_second.
                    if (h.getState_type() == 1) {
                        pause_second = h.getSecond();
                    }
                    if (h.getState_type() == 2) {
                        stop_second = h.getSecond();
                    }
                    // Zero readings are left out of both the sum and the count, so they don't
                    // lower the average.
                    if (h.getAvg_bpm() != 0) {
                        sumCalorieHr += h.getAvg_bpm();
                        countCalorieHr_nozero += 1;
                    }
                    if (maxfrequency < h.getSteps()) {
                        maxfrequency = h.getSteps();
                    }
                    // Once a nonzero pre_min has been seen on a state 1 or 2 row, later readings
                    // count only when sport_type is nonzero; before that every nonzero reading
                    // counts.
                    if (h.getAvg_bpm() != 0 && ((preMin > 0 && h.getSport_type() != 0) || (preMin == 0))) {//排除未运动阶段心率不为零数据
                        actHeartList.add(h.getAvg_bpm());
                    }
                    //步频不为零时是有效数据
                    if (h.getSteps() != 0) {
                        actFrequencyList.add(((float) h.getSteps()) / 1f);
                    }
                    // State 1 and 2 rows add to the totals only when they carry a nonzero pre_min,
                    // which also sets preMin for the heart filter and the time totals below.
                    if (h.getState_type() != 1 && h.getState_type() != 2) {
                        steps += h.getSteps();
                        distance = BraceletUtils.sumRounded(h.getDistance(), distance);
                        calories = BraceletUtils.sumRounded(h.getCalorie(), calories);
                    }
                    if ((h.getState_type() == 1 || h.getState_type() == 2)) {
                        if (h.getPre_min() != 0) {
                            preMin = h.getPre_min();
                            calories = BraceletUtils.sumRounded(h.getCalorie(), calories);
                            steps += h.getSteps();
                            distance = BraceletUtils.sumRounded(h.getDistance(), distance);
                        }
                    }
                }
                // Total time in seconds is the minute span times 60 plus stop second minus pause
                // second. Example: start 600, end 630, stop_second 10, pause_second 40 gives 1800
                // - 30 = 1770.
                recometime = ((data_end_time) - (data_start_time)) * 60 + (stop_second - pause_second);
                // Preparation minutes count toward both total and active time.
                if (preMin > 0) {
                    recometime += preMin * 60;
                    next_second += preMin * 60;
                }
                // Pause is whatever of the total is not active; if active exceeds total, active is
                // capped at the total and pause becomes 0.
                pause_second = recometime - next_second;
                if (pause_second < 0) {
                    pause_second = 0;
                    next_second = recometime;
                }
                // Sport type 1 reports no pause at all.
                if (data_sport_type == 1) {
                    pause_second = 0;
                    next_second = recometime;
                }
                // Forces a nonzero divisor for the pace, speed and step-rate formulas below.
                if (recometime == 0) {
                    recometime = 1;
                }
                if (distance == 0f || recometime == 0) {
                    pace_str = "0";
                    speed = 0f;
                } else {
                    // Minutes per 1000 distance units as M'S'', with seconds truncated. Example:
                    // 1950 s over 5000 gives 32.5 / 5000 * 1000 = 6.5, so 6'30''.
                    pace_str = (int) ((float) (((float) recometime / 60) / distance * 1000)) + "'" + (int) ((((double) ((float) (((float) recometime / 60) / distance * 1000))) - ((int) ((float) (((float) recometime / 60) / distance * 1000)))) * 60.0) + "''";
                    // Distance / 1000 per hour: 5000 over 1800 s gives 5 / 0.5 = 10.0.
                    speed = distance / 1000 / (((float) recometime) / 3600);
                }
                // Steps per minute, truncated: 5400 steps over 1800 s gives 180.
                int frequency = recometime == 0 ? 0 : (int) (steps / (recometime / 60f));
                // Integer division, so the average heart rate is truncated.
                avghr = countCalorieHr_nozero == 0 ? 0 : (sumCalorieHr / countCalorieHr_nozero);
                activityObj.put("activitySteps", steps);
                activityObj.put("activityCalories", calories);
                activityObj.put("activityFrequency", frequency);
                activityObj.put("activityHeartRate", avghr);
                activityObj.put("activitySpeed", (float) BraceletUtils.roundToScale(speed, 2, 0.0));
                activityObj.put("activityPace", pace_str);
                activityObj.put("activityMaxPace", maxpace);
                // The date reformatted as yyyy.MM.dd, followed by the start minute converted to
                // seconds and formatted in mode 1.
                activityObj.put("activityTime", BraceletUtils.reformatDate(data_date + "", "yyyy.MM.dd") + " " + owner.formatDuration(data_start_time * 60, 1));
                activityObj.put("activityMaxFrequency", maxfrequency);
                // Distance is divided by 1000 before rounding to two decimals.
                activityObj.put("activityDistance", BraceletUtils.roundFloatToScale(distance / 1000, 2, 0.0F));
                activityObj.put("activityPauseTime", owner.formatDuration(pause_second, 0));
                activityObj.put("totalTime", owner.formatDuration(recometime, 0));
                activityObj.put("activitySportTime", owner.formatDuration(next_second, 0));
                activityObj.put("activityPaceList", PaceList);  //添加配速集合
                activityObj.put("activityHeartList", actHeartList);  //添加实时心率集合
                activityObj.put("activityFrequencyList", actFrequencyList);  //添加实时步频集合
                activityObj.put("activityGpsList", actGpsList);  //添加定位点集合
            } else {
                // With no health rows every scalar is zero or "0" and the time label is empty; the
                // pace, heart and step lists stay empty, but the route list keeps any GNSS points
                // found above.
                activityObj.put("activitySteps", 0);
                activityObj.put("activityCalories", 0f);
                activityObj.put("activityFrequency", 0);
                activityObj.put("activityHeartRate", 0);
                activityObj.put("activitySpeed", (float) BraceletUtils.roundToScale(0f, 2, 0.0));
                activityObj.put("activityPace", "0");
                activityObj.put("activityMaxPace", 0f);
                activityObj.put("activityTime", "");
                activityObj.put("activityMaxFrequency", 0);
                activityObj.put("activityDistance", BraceletUtils.roundFloatToScale(0f / 1000, 2, 0.0F));
                activityObj.put("activityPauseTime", owner.formatDuration(0, 0));
                activityObj.put("totalTime", owner.formatDuration(0, 0));
                activityObj.put("activitySportTime", owner.formatDuration(0, 0));
                activityObj.put("activityPaceList", PaceList);  //添加配速集合
                activityObj.put("activityHeartList", actHeartList);  //添加实时心率集合
                activityObj.put("activityFrequencyList", actFrequencyList);  //添加实时步频集合
                activityObj.put("activityGpsList", actGpsList);  //添加定位点集合
            }
        }
        return activityObj;
    }
}
