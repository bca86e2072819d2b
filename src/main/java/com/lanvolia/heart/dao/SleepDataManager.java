/*
 * Stores and reads sleep records in the tb_v3_sleep_date table of the application's FinalDb, and
 * turns them into daily summaries, scores and weekly, monthly or yearly statistics. Writes go
 * through saveSleep, which skips exact duplicates, then updateSleep, deleteDataByDate, and
 * uploadUnsynced, which hands rows still flagged reserved='0' to DataUploader. Reads for one day
 * select a window from the previous evening to the given morning, reorder it with fixSleepOrder
 * for F1/P1/P2 models, and keep only closed segments via mergeSleepSegments. The period statistics
 * list one row per date and call getSleepSummary or querySleepRecords for each date. Times are
 * minutes since midnight, and intervals that cross midnight are handled by adding 1440.
 */
package com.lanvolia.heart.dao;

import android.util.Log;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.DataUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class SleepDataManager {

    private static SleepDataManager instance;

    private SleepDataManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * getAverageSleepTime reaches getSleepSummary through it.
     */
    public static SleepDataManager getInstance() {
        if (instance == null) instance = new SleepDataManager();
        return instance;
    }

    /**
     * 修复睡眠数据顺序
     */
    private void fixSleepOrder(List<DbModel> datas) {
        // The loop stops at the second-to-last record because each check reads the record after
        // it, so an empty list or a one-record list is left as it is.
        for (int i = 0; i < datas.size() - 1; i++) {
            DbModel dbModel = datas.get(i);
            int startTime = dbModel.getInt("start_time"), endTime = dbModel.getInt("end_time"), type = dbModel.getInt("sleep_type");
            // A start later than the end marks a record that runs past midnight; only such records
            // with sleep_type 2 can be moved.
            if (startTime > endTime) {
                if (type == 2) {
                    DbModel dbModel2 = datas.get(i + 1);
                    int endTime2 = dbModel2.getInt("end_time"), type2 = dbModel2.getInt("sleep_type");
                    // Because the enclosing check already fixes type at 2, the first clause always
                    // holds, so the move depends only on whether the next record ends no later
                    // than this one.
                    if (!(type2 == 2 && type == 1) && endTime2 <= endTime) {
                        DbModel dbModel1 = datas.remove(i);
                        // The moved record lands at i+1, which the next iteration examines again,
                        // so one record can travel several places in a single pass: a type-2
                        // record 1430–30 followed by records ending at 10 and 20 moves past both.
                        datas.add(i + 1, dbModel1);
                    }
                }
            }
        }
    }

    /**
     * 提取入睡(1)到醒来(2)之间的睡眠片段
     */
    private List<DbModel> mergeSleepSegments(List<DbModel> datas) {
        // list holds the segment that is still open and list1 collects finished segments. Only a
        // segment closed by a type-2 record reaches list1, so a trailing segment without one is
        // dropped, and null or empty input gives an empty list.
        List<DbModel> list = new ArrayList<>();
        List<DbModel> list1 = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                DbModel dbModel = datas.get(i);
                // Appending "" turns the column value into text, so the comparisons below work
                // whether the driver returns a number or a string.
                String type = dbModel.get("sleep_type") + "";
                if (type.equals("1")) {
                    if (datas.size() != 0 && list.size() != 0) {
                        // If the previous record ends after this one starts, the pair straddles
                        // midnight and 1440 is added: previous end 1430, current start 20 becomes
                        // 1460, a gap of 30, so the segment is kept. A gap over 60 minutes
                        // discards the open segment and this record starts a new one.
                        int previousEndTime = list.get(list.size() - 1).getInt("end_time"), currentStartTime = datas.get(i).getInt("start_time");
                        if (previousEndTime > currentStartTime) {
                            currentStartTime += 24 * 60;
                        }
                        int gap = currentStartTime - previousEndTime;
                        if (gap > 60)
                            list.clear();
                    }
                    list.add(datas.get(i));
                } else if (type.equals("2")) {
                    if (datas.size() != 0) {
                        // A segment is kept only when it is non-empty and its first record's
                        // sleep_type is not "0". The closing type-2 record itself never enters the
                        // result.
                        boolean isRefresh = list.size() != 0 && !list.get(0).getString("sleep_type").equals("0");
                        if (isRefresh)
                            list1.addAll(list);
                        list.clear();
                    }
                } else if (type.equals("5")) {
                    if (datas.size() != 0) {
                        // Adding and then clearing means a type-5 record throws away the open
                        // segment and is not kept itself.
                        list.add(datas.get(i));
                        list.clear();
                    }
                } else {
                    if (list.size() > 0) {
                        int previousEndTime = list.get(list.size() - 1).getInt("end_time"), currentStartTime = datas.get(i).getInt("start_time");
                        if (previousEndTime > currentStartTime) {
                            currentStartTime += 24 * 60;
                        }
                        int gap = currentStartTime - previousEndTime;
                        // Other types follow the same 60-minute gap rule, except that on F1/P1/P2
                        // models a long gap does not break the segment.
                        if (gap > 60 && !BraceletUtils.isF1OrP1OrP2Model())
                            list.clear();
                    }
                    list.add(dbModel);
                }
            }
        }
        return list1;
    }

    /**
     * 获取数据库
     */
    private FinalDb getDatabase() {
        // Every query and write in this class goes through this shared application database.
        // saveSleep, updateSleep, getSleepSummary, getActivityTotal and querySleepRecords return
        // early when it is null.
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    /**
     * 睡眠是否存在
     */
    private boolean existsRecord(TbV3SleepModel model) {
        // A record counts as a duplicate only when year, month, day, both times, sleep_type and
        // bluetoothDeviceId all match an existing row. saveSleep relies on this so that a record
        // received again is not inserted twice.
        String sql = "select * from tb_v3_sleep_date where year=" + model.getYear() + " and month=" + model.getMonth()
                + " and day=" + model.getDay() + " and start_time=" + model.getStart_time()
                + " and end_time=" + model.getEnd_time() + " and sleep_type=" + model.getSleep_type()
                + " and bluetoothDeviceId='" + model.getBluetoothDeviceId() + "'";
        FinalDb db = getDatabase();
        List<DbModel> list = db.findDbModelListBySQL(sql);
        // A null result from the query is treated the same as no match.
        return list != null && list.size() > 0;
    }

    /**
     * 睡眠评分
     */
    public int calculateSleepScore(HashMap<String, Object> obj) {
        // The score is the sum of five parts: fall-asleep time up to 10, wake-up time up to 10,
        // deep-plus-light share up to 40, wake interruptions up to 15 and duration up to 25, for a
        // maximum of 100. Every numeric key must hold an Integer, because a missing one throws on
        // unboxing, and wakeList must be non-null.
        int score = 0, fallScore, weakScore, wakeUpScore, temp;
        int fallMinute = (Integer) obj.get("to");
        int weakMinute = (Integer) obj.get("up");
        int qualityTotal = (Integer) obj.get("total");
        int qualityDeep = (Integer) obj.get("deep");
        int qualityLight = (Integer) obj.get("light");
        List<Integer> wakeLists = (ArrayList) obj.get("wakeList");
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // The user's target sleep length from the session is the reference for the duration part.
        int during = session.getTargetSleep();
        // Falling asleep between 23:00 and 24:00 costs 2 points per full 30 minutes after 23:00,
        // with integer division: 1410 gives 30 minutes, so 10 − 2 = 8.
        if (fallMinute > 23 * 60 && fallMinute <= 24 * 60) {
            fallMinute -= 23 * 60;
            temp = 10 - fallMinute / 30 * 2;
        } else {
            // Times from midnight to before 12:00 start at 6 and lose 2 points per full half hour,
            // so 45 gives 4. Any other time, including 19:00 to 23:00 and negative values, earns
            // the full 10.
            if (fallMinute >= 0 && fallMinute < 12 * 60) {
                temp = 6 - fallMinute / 30 * 2;
            } else {
                temp = 10;
            }
        }
        // Late times can push temp below zero, so it is clamped: 90 minutes after midnight gives 6
        // − 6 = 0, and larger values would go negative without the clamp.
        fallScore = temp <= 0 ? 0 : temp;
        score = score + fallScore;

        // Waking after 08:00 costs 2 points per full half hour past it: 540 is 60 minutes over, so
        // 10 − 4 = 6.
        if (weakMinute > 8 * 60) {
            int excess = (weakMinute - 8 * 60);
            temp = 10 - excess / 30 * 2;
        } else {
            temp = 10;
        }
        weakScore = temp <= 0 ? 0 : temp;
        score = score + weakScore;

        if (qualityTotal != 0) {
            // The deep-plus-light share of total is scaled to 40 and truncated: 120 deep and 300
            // light out of 480 gives 420/480 × 40 = 35. A zero total scores 0 instead of dividing
            // by zero.
            temp = (int) ((qualityDeep * 1.0 + qualityLight * 1.0) / qualityTotal * 1.0 * 40);
        } else {
            temp = 0;
        }

        score = score + temp;

        // Each interval in wakeList costs points: more than 10 costs 5, 6 to 10 costs 3, and 5 or
        // less costs 1. For example, [12, 7, 3] gives 15 − 5 − 3 − 1 = 6, floored at 0.
        int wakeTime = 15;
        for (Integer integer : wakeLists) {
            if (integer > 10) {
                wakeTime = wakeTime - 5;
            } else if (integer > 5 && integer <= 10) {
                wakeTime = wakeTime - 3;
            } else {
                wakeTime = wakeTime - 1;
            }
        }
        wakeUpScore = wakeTime <= 0 ? 0 : wakeTime;
        score = score + wakeUpScore;
        int realDuring = 25;
        // Only totals from 4 to 14 hours get the duration part. A total below target loses a
        // proportional share: target 480 and total 420 gives 60 × 25 / 480 = 3.125, truncated to
        // 3, so 22. A total at or above target keeps 25.
        if (qualityTotal >= 4 * 60 && qualityTotal <= 14 * 60) {
            if (qualityTotal - during < 0) {
                realDuring = 25 - (int) (Math.abs(qualityTotal - during) * 1.0 * 25 / during);
            }
            score = score + (realDuring > 0 ? realDuring : 0);
        } else {
            // Outside that range the duration part is replaced by a deduction of 30 from
            // everything scored so far, floored at 0.
            score = score > 30 ? score - 30 : 0;
        }

        return score;
    }

    /**
     * 平均上睡/醒时间
     */
    public int getAverageSleepTime(Object... str) {
        // Argument layout: TAG_DATE_WEEK takes begin date and then type at index 3 (index 2 is not
        // read), TAG_DATE_MONTH takes month, year and type, and TAG_DATE_YEAR takes year and type.
        // Type 1 averages bedtime (START_TIME) and type 2 averages wake time (END_TIME). With any
        // other type nothing is summed, every day leaves the divisor, and the result is 0. Any
        // exception, such as a bad cast, also returns 0.
        try {
            String sql = "";
            Session session = MelsaviaMyApplication.getInstance().getSession();
            int type, sleepTime = 0;
            if (str[0].equals("TAG_DATE_WEEK")) {
                type = (Integer) str[3];
                String begin_date = str[1] + "";
                String end_date = DateUtils.getWeekEndDate(begin_date);
                // GROUP BY date yields one row per date. The row only supplies the date, and the
                // times come from getSleepSummary for that day.
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and date>=" + begin_date + " and date<=" + end_date + " GROUP BY date";
            } else if (str[0].equals("TAG_DATE_MONTH")) {
                type = (Integer) str[3];
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and month=" + str[1] + " and year=" + str[2] + " GROUP BY date";
            } else if (str[0].equals("TAG_DATE_YEAR")) {
                type = (Integer) str[2];
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and year=" + str[1] + " GROUP BY date";
            } else {
                type = 0;
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
                List<DbModel> sleepList = db.findDbModelListBySQL(sql);
                // The divisor starts at the number of dates and is lowered for each day that
                // contributes nothing.
                int divisor = sleepList.size();
                double temp = 0;
                Iterator iterator = sleepList.iterator();
                while (iterator.hasNext()) {
                    DbModel dbModel = (DbModel) iterator.next();
                    HashMap<String, Object> map = getInstance().getSleepSummary("TAG_DATE_DAY", dbModel.getLong("date"));
                    double dayStart = temp;
                    if (type == 1) {
                        // START_TIME is an Integer 0 when no summary was found and a String
                        // otherwise, so toString handles both forms.
                        sleepTime = BraceletUtils.parseIntOr(map.get("START_TIME").toString(), 0);
                        // Bedtimes from midnight up to 11:00 are shifted by 1440 so they average
                        // correctly with evening times: 1410 and 30 become 1410 and 1470,
                        // averaging 1440. The result can therefore exceed 1440, and the caller has
                        // to wrap it.
                        if (sleepTime >= 0 && sleepTime < 660)
                            sleepTime = 24 * 60 + sleepTime;
                        temp += sleepTime;
                    } else if (type == 2) {
                        temp += BraceletUtils.parseIntOr(map.get("END_TIME").toString(), 0);
                    }
                    // A day that adds nothing to the running sum is left out of the divisor.
                    if (temp == dayStart) {
                        divisor = divisor - 1;
                    }
                }
                if (divisor > 0) {
                    // The integer cast truncates the mean, so a sum of 2881 over 2 days gives
                    // 1440.
                    sleepTime = (int) (temp / (divisor + 0));
                    return sleepTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 清醒间隔
     */
    public List<Integer> getWakeIntervals(String date) {
        // Measures the gaps between consecutive deep (3) and light (4) records in the day's merged
        // segments. The date is parsed with 0 as the fallback, and records whose end equals the
        // next start are treated as contiguous and skipped.
        List<Integer> list = new ArrayList<>();
        List<DbModel> dbModels = querySleepRecords("TAG_DATE_DAY", BraceletUtils.parseLongOr(date, 0l));
        List<DbModel> dbModels1 = new ArrayList<>();
        for (DbModel dbModel : dbModels) {
            if (String.valueOf(dbModel.get("sleep_type")).equals("3") || String.valueOf(dbModel.get("sleep_type")).equals("4")) {
                dbModels1.add(dbModel);
            }
        }
        // At least two such records are needed for one gap; otherwise an empty list is returned.
        if (dbModels1 != null && dbModels1.size() > 1) {
            for (int i = 1; i < dbModels1.size(); i++) {
                DbModel dbModel = dbModels1.get(i - 1), dbModel1 = dbModels1.get(i);
                int previousEndTime = dbModel.getInt("end_time"), currentStartTime = dbModel1.getInt("start_time");
                if (previousEndTime != currentStartTime) {
                    int gap = currentStartTime - previousEndTime;
                    // A negative difference is taken as crossing midnight: previous end 1430 and
                    // next start 10 gives −1420 + 1440 = 20.
                    if (gap <= 0) {
                        gap += 24 * 60;
                    }
                    list.add(gap);
                }
            }
        }
        return list;
    }

    /**
     * 保存睡眠数据
     */
    public void saveSleep(TbV3SleepModel model) {
        try {
            Log.i("sleepLog", "saveSleep: " + model);
            FinalDb db = getDatabase();
            if (db == null) {
                return;
            }
            // A duplicate, a null database and any exception all leave the table unchanged without
            // telling the caller.
            if (existsRecord(model)) {
                return;
            }
            db.save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     */
    public void deleteDataByDate(TbV3SleepModel model, long date) {
        // Removes every row of the session's device with that date value, whatever its sleep_type.
        String sql = "delete  from tb_v3_sleep_date where bluetoothDeviceId='" + MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId() + "' and " +
                "date= " + date;
        Log.d("sleepLog", "deleteDataByDate: " + sql);
        getDatabase().execSQL(sql);
    }

    /**
     * 查询睡眠数据
     *
     * @return START_TIME/END_TIME/DURING
     */
    public HashMap<String, Object> getSleepSummary(Object... str) {
        // Defaults are Integer 0 for all three keys. When a summary is found, START_TIME and
        // END_TIME are replaced with Strings while DURING stays an Integer, so callers read the
        // times with toString. Only TAG_DATE_DAY builds a query; any other tag returns the
        // defaults.
        HashMap<String, Object> map = new HashMap<>();
        try {
            String sql = "";
            Session session = MelsaviaMyApplication.getInstance().getSession();
            map.put("START_TIME", 0);
            map.put("END_TIME", 0);
            map.put("DURING", 0);
            FinalDb db = getDatabase();
            if (db == null) {
                return map;
            }
            if (str[0].equals("TAG_DATE_DAY")) {
                // The window is the previous day's records starting at 1140 (19:00) or later plus
                // the given date's records starting at 660 (11:00) or earlier. A previous-day
                // value that cannot be parsed becomes 0.
                long date = BraceletUtils.parseLongOr(DateUtils.getPreviousDay(String.valueOf(str[1])), 0l);
                // F1/P1/P2 rows are ordered by date and then repaired by fixSleepOrder. Other
                // models rely on insertion order through id.
                if (BraceletUtils.isF1OrP1OrP2Model()) {
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE " +
                            "((date=" + date + " AND start_time>=1140)" +
                            " OR (date=" + str[1] + " AND start_time<=660))" +
                            " AND bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' ORDER BY date asc";
                } else {
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE " +
                            "((date=" + date + " AND start_time>=1140)" +
                            " OR (date=" + str[1] + " AND start_time<=660))" +
                            " AND bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' ORDER BY id asc";
                }
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                List<DbModel> dbModels = db.findDbModelListBySQL(sql);
                if (BraceletUtils.isF1OrP1OrP2Model())
                    fixSleepOrder(dbModels);
                List<DbModel> dbModels1 = mergeSleepSegments(dbModels);
                // At least two merged records are required; a single record leaves the zero
                // defaults.
                if (dbModels1.size() > 1) {
                    String start_time = dbModels1.get(0).getString("start_time");
                    String end_time = dbModels1.get(dbModels1.size() - 1).getString("end_time");
                    int during = 0;
                    // A start between 19:00 and 24:00 means the night crosses midnight: start 1380
                    // and end 420 gives 60 + 420 = 480. Otherwise the plain difference is used, so
                    // start 60 and end 450 gives 390.
                    if (BraceletUtils.parseIntOr(start_time, 0) >= 1140 && BraceletUtils.parseIntOr(start_time, 0) <= 24 * 60)
                        during = Math.abs(24 * 60 - BraceletUtils.parseIntOr(start_time, 0)) + BraceletUtils.parseIntOr(end_time, 0);
                    else
                        during = Math.abs(BraceletUtils.parseIntOr(end_time, 0) - BraceletUtils.parseIntOr(start_time, 0));
                    map.put("START_TIME", start_time);
                    map.put("END_TIME", end_time);
                    map.put("DURING", during);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 上传未同步
     */
    public void uploadUnsynced() {
        // Rows are selected only by reserved='0', for every device, and are passed one by one to
        // DataUploader.uploadSleep. This method does not change the flag itself.
        FinalDb db = getDatabase();
        List<TbV3SleepModel> list = db.findAllByWhere(TbV3SleepModel.class,
                "reserved='0'");
        if (list != null && list.size() > 0) {
            for (TbV3SleepModel model : list) {
                DataUploader.getInstance().uploadSleep(model);
            }
        }
    }

    /**
     * 更新睡眠
     */
    public void updateSleep(TbV3SleepModel model) {
        try {
            FinalDb db = getDatabase();
            if (db == null) {
                return;
            }
            // The row whose id equals the model's id is overwritten with the model's fields. A
            // null database or an exception leaves it unchanged.
            db.update(model, "id=" + model.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 睡眠时长图表数据
     *
     * @param obj TAG_DATE_WEEK,date
     *            TAG_DATE_MONTH,month,year
     *            TAG_DATE_YEAR,year
     */
    public ArrayList<HashMap<String, Object>> getChartData(Object... obj) {
        // Produces one chart point per date. x_point is the weekday label for weeks and the day
        // column otherwise, and y_point is the night's duration in hours. The result is null for
        // an unrecognised tag or on an exception, and an empty list when no dates match.
        try {
            String sql = "";
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (obj[0].equals("TAG_DATE_WEEK")) {
                String begin_date = obj[1] + "";
                String end_date = DateUtils.getWeekEndDate(begin_date);
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and date>=" + begin_date + " and date<=" + end_date + " GROUP BY date";
            } else if (obj[0].equals("TAG_DATE_MONTH")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and month=" + obj[1] + " and year=" + obj[2] + " GROUP BY date";
            } else if (obj[0].equals("TAG_DATE_YEAR")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and year=" + obj[1] + " GROUP BY date";
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
                List<DbModel> sleepList = db.findDbModelListBySQL(sql);
                ArrayList<HashMap<String, Object>> chartList = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < sleepList.size(); i++) {
                    DbModel dbModel = sleepList.get(i);
                    String date = dbModel.getString("date");
                    HashMap<String, Object> map = getSleepSummary("TAG_DATE_DAY", dbModel.getLong("date"));
                    HashMap<String, Object> point = new HashMap<String, Object>();
                    if (obj[0].equals("TAG_DATE_WEEK"))
                        point.put("x_point", DateUtils.getWeekdayLabel(date));
                    else
                        point.put("x_point", dbModel.getString("day"));
                    // The Integer cast holds because getSleepSummary always stores DURING as a
                    // boxed int. Dividing by 60.0 gives hours, so 450 minutes becomes 7.5.
                    point.put("y_point", BraceletUtils.roundToOneDecimal((float) ((Integer) map.get("DURING") / 60.0), 0.0));
                    chartList.add(point);
                }
                return chartList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("beautiful", ": lo" + e.getMessage());
        }
        return null;
    }

    /**
     * 平均时间
     *
     * @param str TAG_DATE_WEEK,date
     *            TAG_DATE_MONTH,month,year
     *            TAG_DATE_YEAR,year
     */
    public int getAverageDuring(Object... str) {
        // Averages night durations over the days that have one: durations of 480, 0 and 420 give
        // 900 / 2 = 450. The result is 0 when there are no rows, every duration is zero, or an
        // exception occurs.
        try {
            String sql = "";
            int sleepTime = 0;
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (str[0].equals("TAG_DATE_WEEK")) {
                String begin_date = str[1] + "";
                String end_date = DateUtils.getWeekEndDate(begin_date);
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and date>=" + begin_date + " and date<=" + end_date + " GROUP BY date";
            } else if (str[0].equals("TAG_DATE_MONTH")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and month=" + str[1] + " and year=" + str[2] + " GROUP BY date";
            } else if (str[0].equals("TAG_DATE_YEAR")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and year=" + str[1] + " GROUP BY date";
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                double temp = 0;
                FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
                List<DbModel> sleepList = db.findDbModelListBySQL(sql);
                int divisor = sleepList.size();
                for (int i = 0; i < sleepList.size(); i++) {
                    DbModel dbModel = sleepList.get(i);
                    HashMap<String, Object> map = getSleepSummary("TAG_DATE_DAY", dbModel.getLong("date"));
                    if ((Integer) map.get("DURING") != 0) {
                        temp += BraceletUtils.parseIntOr(map.get("DURING").toString(), 0);
                    } else {
                        divisor -= 1;
                    }
                }
                if (divisor != 0) {
                    sleepTime = (int) (temp / (divisor + 0));
                    return sleepTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 最长时长，最短时长
     *
     * @param obj TAG_DATE_WEEK,date
     *            TAG_DATE_MONTH,month,year
     *            TAG_DATE_YEAR,year
     */
    public Map<String, Integer> getLongShortDuring(Object... obj) {
        // Long is the largest nightly duration and Short the smallest non-zero one. For an
        // unrecognised tag the map comes back with no keys at all, and with no rows both values
        // are 0.
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            String sql = "";
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (obj[0].equals("TAG_DATE_WEEK")) {
                String begin_date = obj[1] + "";
                String end_date = DateUtils.getWeekEndDate(begin_date);
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and date>=" + begin_date + " and date<=" + end_date + " GROUP BY date";
            } else if (obj[0].equals("TAG_DATE_MONTH")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and month=" + obj[1] + " and year=" + obj[2] + " GROUP BY date";
            } else if (obj[0].equals("TAG_DATE_YEAR")) {
                sql = "select * from tb_v3_sleep_date where bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' and year=" + obj[1] + " GROUP BY date";
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
                List<DbModel> sleepList = db.findDbModelListBySQL(sql);
                int longDuring = 0, shortDuring = 0, i = 0;
                if (sleepList != null) {
                    for (DbModel dbModel : sleepList) {
                        HashMap<String, Object> during = getSleepSummary("TAG_DATE_DAY", dbModel.getLong("date"));
                        if (longDuring < BraceletUtils.parseIntOr(during.get("DURING").toString(), 0)) {
                            longDuring = BraceletUtils.parseIntOr(during.get("DURING").toString(), 0);
                        }
                        int sleepTime = BraceletUtils.parseIntOr(during.get("DURING").toString(), 0);
                        if (sleepTime != 0) {
                            // i counts the non-zero days seen so far, so the first of them seeds
                            // the minimum: durations 0, 420, 480 and 390 give Short 390 and Long
                            // 480.
                            shortDuring = i == 0 ? sleepTime : sleepTime < shortDuring ? sleepTime : shortDuring;
                            i++;
                        }
                    }
                }
                map.put("Long", longDuring);
                map.put("Short", shortDuring);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 活动时长(深睡,浅睡)
     *
     * @param str Date:TAG_DATE_DAY,date,sleep_type(3:深睡,4:浅睡)
     *            Week:TAG_DATE_WEEK,date,sleep_type
     *            Month:TAG_DATE_MONTH,month,year,sleep_type
     *            Year:TAG_DATE_YEAR,year,sleep_type
     */
    public int getActivityTotal(Object... str) {
        // For a single day, the method sums the activity of the requested type (3 or 4) across
        // merged segments. For a week, month or year, it averages the per-day sums over the days
        // that contributed. Any other type leaves sql empty and returns 0.
        try {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            FinalDb db = getDatabase();
            if (db == null) return 0;
            int type;
            String sql = "", cmd = str[0].toString();
            if (cmd.equals("TAG_DATE_DAY")) {
                type = (Integer) str[2];
                if (type == 3 || type == 4) {
                    long date = BraceletUtils.parseLongOr(DateUtils.getPreviousDay(String.valueOf(str[1])), 0l);
                    // The day query does not filter by sleep_type because mergeSleepSegments needs
                    // the type-1 and type-2 records to mark where segments start and end.
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE " +
                            "((date=" + date + " AND start_time>=1140)" +
                            " OR (date=" + str[1] + " AND start_time<=660))" +
                            " AND bluetoothDeviceId='" + session.getBluetoothDeviceId() + "'";
                }
            } else if (cmd.equals("TAG_DATE_WEEK")) {
                type = (Integer) str[3];
                if (type == 3 || type == 4) {
                    String begin_date = str[1] + "";
                    String end_date = DateUtils.getWeekEndDate(begin_date);
                    // The period queries filter by type and group by date, so only dates holding a
                    // record of that type are listed, and each row only supplies its date.
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE date >=" + begin_date + " AND date"
                            + "<=" + end_date + " AND bluetoothDeviceId='" + session.getBluetoothDeviceId()
                            + "' AND sleep_type=" + type + " GROUP BY date";
                }
            } else if (cmd.equals("TAG_DATE_MONTH")) {
                type = (Integer) str[3];
                if (type == 3 || type == 4) {
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE month=" + str[1] + " AND year"
                            + "=" + str[2] + " AND bluetoothDeviceId='" + session.getBluetoothDeviceId() + "'" + " AND sleep_type="
                            + type + " GROUP BY date";
                }
            } else if (cmd.equals("TAG_DATE_YEAR")) {
                type = (Integer) str[2];
                if (type == 3 || type == 4) {
                    sql = "SELECT * FROM tb_v3_sleep_date WHERE year=" + str[1] + " AND bluetoothDeviceId"
                            + "='" + session.getBluetoothDeviceId() + "'" + " AND sleep_type=" + type + " GROUP BY date";
                }
            } else {
                type = 0;
            }
            if (!BraceletUtils.isEmptyString(sql)) {
                if (cmd.equals("TAG_DATE_DAY")) {
                    List<DbModel> sleeps = db.findDbModelListBySQL(sql);
                    int sleepTime = 0;
                    if (BraceletUtils.isF1OrP1OrP2Model())
                        fixSleepOrder(sleeps);
                    for (DbModel sleep : mergeSleepSegments(sleeps)) {
                        if (String.valueOf(sleep.get("sleep_type")).equals(String.valueOf(type))) {
                            // activity is parsed as an int. A value that is not a number throws,
                            // and the whole call then returns 0.
                            sleepTime += Integer.parseInt(String.valueOf(sleep.get("activity")));
                        }
                    }
                    return sleepTime;
                } else if (cmd.equals("TAG_DATE_WEEK") || cmd.equals("TAG_DATE_MONTH") || cmd.equals("TAG_DATE_YEAR")) {
                    List<DbModel> dateModels = db.findDbModelListBySQL(sql);
                    double activity_total = 0;
                    int divisor = dateModels.size();
                    for (DbModel date : dateModels) {
                        // Each date is read again through querySleepRecords, whose morning bound
                        // is 1000 rather than the 660 used by the day query in this method.
                        List<DbModel> sleeps = querySleepRecords("TAG_DATE_DAY", date.get("date") + "");
                        double dayStart = activity_total;
                        for (DbModel sleep : sleeps) {
                            if (type == 3) {
                                if (String.valueOf(sleep.get("sleep_type")).equals("3"))
                                    activity_total += sleep.getInt("activity");
                            } else {
                                if (String.valueOf(sleep.get("sleep_type")).equals("4"))
                                    activity_total += sleep.getInt("activity");
                            }
                        }
                        // The divisor drops for a day that adds no activity.
                        if (activity_total == dayStart) {
                            divisor = divisor - 1;
                        }
                    }
                    if (divisor != 0) {
                        // The mean is truncated and taken only over the days that added activity.
                        return (int) (activity_total / (divisor + 0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 睡眠记录
     */
    public List<DbModel> querySleepRecords(Object... parameter) {
        // Only TAG_DATE_DAY builds a query; any other tag, or a null database, returns an empty
        // list. parameter[1] is concatenated into the SQL as it is, so either a number or a string
        // works.
        List<DbModel> data = new ArrayList<>();
        String sql = "";
        Session session = MelsaviaMyApplication.getInstance().getSession();
        FinalDb db = getDatabase();
        if (db == null) return data;
        if (parameter[0].equals("TAG_DATE_DAY")) {
            long date = BraceletUtils.parseLongOr(DateUtils.getPreviousDay(String.valueOf(parameter[1])), 0l);
            // The morning bound here is start_time up to 1000, wider than the 660 in
            // getSleepSummary. Rows are ordered by date for every model, but only F1/P1/P2 are
            // reordered afterwards.
            sql = "SELECT * FROM tb_v3_sleep_date WHERE " +
                    "((date=" + date + " AND start_time>=1140)" +
                    " OR (date=" + parameter[1] + " AND start_time<=1000))" +
                    " AND bluetoothDeviceId='" + session.getBluetoothDeviceId() + "' ORDER BY date asc";
        }
        if (!BraceletUtils.isEmptyString(sql)) {
            List<DbModel> list = db.findDbModelListBySQL(sql);
            if (BraceletUtils.isF1OrP1OrP2Model()) {
                fixSleepOrder(list);
            }
            return mergeSleepSegments(list);
        }
        return data;
    }

    /**
     * 按小时分布的睡眠活动量
     */
    public ArrayList<HashMap<String, Object>> getSleepSegments(Object... parameter) {
        // Parameters are tag, date and sleep_type. The single map is handed to every
        // distributeValue call, together with the hour range from getHourRange, and is then
        // converted to chart points by mapToPointList.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<Integer, Object> map = new HashMap<>();
        try {
            List<DbModel> data = querySleepRecords(parameter[0], parameter[1]);
            for (DbModel model : data) {
                if (model.get("sleep_type").toString().equals(parameter[2].toString())) {
                    int start = model.getInt("start_time"), end = model.getInt("end_time");
                    // Records that cross midnight (start after end) are skipped, so they add
                    // nothing to the distribution.
                    if (start <= end) {
                        int value = model.getInt("activity");
                        SportDataManager.distributeValue(SportDataManager.getHourRange(start, end), value, start, end, map);
                    }
                }
            }
            SportDataManager.mapToPointList(list, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 睡眠类型及累计偏移
     */
    public List<HashMap<String, Integer>> getSleepOffsets(Object... parameter) {
        // Builds a running timeline in which each entry holds a sleep type and the cumulative
        // minutes at its end. For example, a type-4 record 1380–1410 followed by a type-3 record
        // 1420–1440 gives offset 30, then a type-1 filler at 40, then 60.
        List<HashMap<String, Integer>> list = new ArrayList<>();
        List<DbModel> data = querySleepRecords(parameter[0], parameter[1]);
        int during = 0, dropIndex = 0, diff;
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, Integer> map = new HashMap<>();
            String start = data.get(i).getString("start_time"), end = data.get(i).getString("end_time");
            diff = Integer.parseInt(end) - Integer.parseInt(start);
            // A negative length means the record crosses midnight: 1430 to 20 gives −1410 + 1440 =
            // 30.
            if (diff < 0) {
                diff = 24 * 60 + diff;
            }
            int sleepType = data.get(i).getInt("sleep_type");
            during += diff;
            map.put("type", sleepType);
            map.put("offset", during);
            list.add(map);
            if (i < data.size() - 1) {
                int starTime1 = Integer.parseInt(data.get(i + 1).getString("start_time")), endTime2 = Integer.parseInt(end);
                dropIndex = starTime1 - endTime2;
                // Only a positive gap before the next record inserts a type-1 filler entry. A zero
                // gap adds nothing, and a gap that wraps past midnight comes out negative and is
                // not inserted.
                if (dropIndex > 0) {
                    during += dropIndex;
                    HashMap<String, Integer> map1 = new HashMap<>();
                    map1.put("type", 1);
                    map1.put("offset", during);
                    list.add(map1);
                }
            }
        }
        return list;
    }

}
