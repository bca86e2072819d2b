/*
 * Reads and writes per-hour heart-rate rows in tb_v3_heart_rate_hour_data through the
 * application's FinalDb. Each row is keyed by year, month, day, hour and bluetoothDeviceId.
 * saveHourData inserts or updates a row depending on whether that key already exists. The query
 * methods build SQL strings with the device id quoted by sqlLiteral, and the chart methods average
 * avgHr per weekday, day or month into bracketed text. getDailyHeartRateList gathers a day's
 * recorded hours and their concatenated minute arrays, then hands both to fillHourlyHeartRates,
 * which cleans the values and expands them to 1440 minutes. Rows whose date or hour field is 255
 * are skipped by several readers.
 */
package com.lanvolia.heart.dao;

import android.database.DatabaseUtils;
import android.util.Log;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.entry.HeartRateHourEntryModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.HeartType;
import com.lanvolia.heart.util.LocaleUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.json.JSONArray;

/**
 * @desc 处理小时心率表的数据
 */
public class HeartRateHourDao {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static HeartRateHourDao instance = null;

    private HeartRateHourDao() {
    }

    public static HeartRateHourDao getInstance() {
        if (HeartRateHourDao.instance == null) {
            HeartRateHourDao.instance = new HeartRateHourDao();
        }
        return HeartRateHourDao.instance;
    }

    /**
     * @desc 根据24小时心率字符串是否为0或者大于等于220，筛选出当天实际有心率的时间段，填补没有记录的时间，拼凑1440个点
     * @param heartRateStr 每小时60个值的心率字符串
     * @param hours 当日有心率记录的小时集合
     * @return 该天按照分钟记录的心率集合，1440个点
     */
    public static List<Integer> fillHourlyHeartRates(String heartRateStr, List<Integer> hours) {
        // Stays null when heartRateStr is null or empty, so callers receive null rather than an
        // empty list.
        List<Integer> res = null;

        if (heartRateStr != null && !heartRateStr.isEmpty()) {
            // The input is usually several JSON arrays joined by commas, for example
            // "[70,71],[72,73]". Removing every bracket merges them into one flat comma list,
            // "70,71,72,73".
            heartRateStr = heartRateStr.replaceAll("\\[|\\]", "");
            // Any token that is not an integer makes parseInt throw, and this method does not
            // catch that.
            String[] str_heart_values = heartRateStr.split(",");
            List<Integer> list_heart_values = new ArrayList<Integer>();

            // lastValue of -1 marks that no value has been seen yet. nindex is the index where the
            // current run of equal values began.
            int lastValue = -1;
            int nindex = 0;
            for (int i = 0; i < str_heart_values.length; i++) {
                int value = Integer.parseInt(str_heart_values[i].trim());
                // 保存数据
                list_heart_values.add(value);
                // A run is closed when the value changes or the last element is reached. If the
                // run spans at least 30 steps, indices nindex through i inclusive are set to 0.
                // For example, 72 at indices 0..30 followed by 80 at index 31 gives i=31 and
                // nindex=0, and 31>=30 zeroes indices 0..31. Runs of zeros are counted the same
                // way.
                if (lastValue == -1) {
                    lastValue = value;
                } else if (lastValue != value || i == str_heart_values.length - 1) {
                    // 出现了连续相同心率的现象，如果达到30个点则置0
                    if ((i - nindex) >= 30) {
                        for (int j = nindex; j <= i; j++) {
                            list_heart_values.set(j, 0);
                        }
                    }
                    nindex = i;
                    lastValue = value;
                }
                // 心率大于等于220的置0
                if (value >= 220) {
                    list_heart_values.set(i, 0);
                }
            }

            res = new ArrayList<Integer>();
            int heartSize = list_heart_values.size();
            // hourIndex moves through the cleaned list 60 values at a time, but only for hours
            // listed in hours. The values must therefore be concatenated in the same ascending
            // hour order.
            int hourIndex=0;
            for (int i = 0; i < 24; i++) {
                // contains compares boxed Integers by value. A missing hour becomes 60 zeros, so a
                // full day yields 24*60=1440 points.
                if (!hours.contains(i)) {
                    for (int j = i * 60; j < (i + 1) * 60; j++) {
                        res.add(0);
                    }
                } else {
                    // The slice end is clamped to the list size, so a short final hour gives fewer
                    // than 1440 points. If hourIndex is already past the end, subList throws.
                    res.addAll(list_heart_values.subList(hourIndex, hourIndex + 60 > heartSize ? heartSize : hourIndex + 60));
                    hourIndex+=60;
                }
            }
        }
        return res;
    }

    /**
     * Fetched from the application object on every call, not cached here.
     */
    private FinalDb getDatabase() {
        MelsaviaMyApplication instance = MelsaviaMyApplication.getInstance();
        return instance.getDatabase();
    }

    /**
     * String.valueOf turns a null id into the text "null", which is then quoted. A null device id
     * therefore matches the literal 'null' and not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns true when any row exists with the same year, month, day, hour and device id.
     * saveHourData uses this to choose between insert and update.
     */
    private boolean hasHourRecord(TbV3HeartRateHourModel heartRateHourModel) {
        String strSql = "select * from tb_v3_heart_rate_hour_data" + " where year=" + heartRateHourModel.getYear()
                + " and month=" + heartRateHourModel.getMonth() + " and day=" + heartRateHourModel.getDay() + " and hour="
                + heartRateHourModel.getHour() + " and bluetoothDeviceId=" + sqlLiteral(heartRateHourModel.getBluetoothDeviceId());
        List<DbModel> modelList = this.getDatabase().findDbModelListBySQL(strSql);
        if (modelList != null && modelList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @desc 获取有心率记录的日期
     */
    public ArrayList<String> getHeartRateDates(String isDeviceOn, String bluetoothDeviceId) {
        // Returns null when the device has no rows, and otherwise dates as yyyyMMdd strings,
        // newest first.
        ArrayList<String> heartRateDates = null;
        String sql = "SELECT year,month,day from tb_v3_heart_rate_hour_data WHERE bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) +
                " group by year,month,day ORDER BY year DESC,month DESC,day DESC";
        List<DbModel> modelList = getDatabase().findDbModelListBySQL(sql);
        // Calls size() on the query result without a null check.
        if (modelList.size() != 0) {
            heartRateDates = new ArrayList<String>();
            for (int i = 0; i < modelList.size(); i++) {
                DbModel dm = modelList.get(i);
                int year = dm.getInt("year");
                int month = dm.getInt("month");
                int day = dm.getInt("day");
                // A 255 in any date field marks an invalid record, which is left out.
                if (year != 255 && month != 255 && day != 255) {
                    // Month and day are zero-padded to two digits, so month 5 and day 7 become
                    // "05" and "07". Plain string ordering then matches date ordering.
                    String mnth = month < 10 ? "0" + month : "" + month;
                    String ay = day < 10 ? "0" + day : "" + day;
                    String dinputdate = year + mnth + ay;
                    Log.d("gintten", "getHeartRateDate: " + dinputdate);
                    // GROUP BY already makes each date unique. The contains check only drops
                    // repeats that the formatting might still produce.
                    if (i > 0 && heartRateDates.contains(dinputdate)) {

                    } else {
                        heartRateDates.add(dinputdate);
                    }
                }
            }
            Log.d("gintten", "getHeartRateDate: " + heartRateDates.toString());
        }
        return heartRateDates;
    }

    /**
     * @desc 获取周柱状图界面数据
     */
    public synchronized HashMap<String, String> getWeekChartData(int year, int week, String isDeviceOn, String bluetoothDeviceId) {
        HashMap<String, String> mapHeartHour = new HashMap<String, String>();
        try {
            // Rows are chosen by the stored week column, not by computed dates. Each result row
            // holds one day's avgHr count and sum.
            String sql = "SELECT count(avgHr) as cnt, sum(avgHr) as hr, year,month,day FROM tb_v3_heart_rate_hour_data " + "WHERE year=" + year + " and week=" + week + " and bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) + " GROUP BY year,month,day ORDER BY day ASC";
            List<DbModel> modelList = getDatabase().findDbModelListBySQL(sql);
            // One Calendar is reused: each row's date is set into it to read that date's weekday.
            Calendar c = Calendar.getInstance();
            String strSql = "[";
            // i follows Calendar.DAY_OF_WEEK, so slot 1 is Sunday and slot 7 is Saturday. The
            // first row that falls on that weekday fills the slot.
            for (int i = 1; i <= 7; i++) {
                boolean hasVal = false;
                for (DbModel model : modelList) {
                    c.set(model.getInt("year"), model.getInt("month") - 1, model.getInt("day"));
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    if (day == i) {
                        // count(avgHr) ignores NULLs, so cnt is 0 when every avgHr of the day is
                        // NULL. That case is written as 0 and avoids division by zero.
                        if (model.getInt("cnt") == 0) {
                            strSql += "0";
                        } else {
                            // Integer division truncates, so hr=215 with cnt=3 gives 71.
                            strSql += model.getInt("hr") / model.getInt("cnt");
                        }
                        hasVal = true;
                        break;
                    }
                }
                if (!hasVal) {
                    strSql += "0";
                }
                strSql += i == 7 ? "]" : ",";
            }
            mapHeartHour.put("heart_data_x", "[1,2,3,4,5,6,7]");
            mapHeartHour.put("heart_data_y", strSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapHeartHour;
    }

    /**
     * @desc 从年为单位获取柱状图数组
     */
    public synchronized HashMap<String, String> getYearChartData(int year, String isDeviceOn, String bluetoothDeviceId) {
        HashMap<String, String> mapHeartHour = new HashMap<String, String>();
        try {
            // Rows are grouped per month of the requested year. Each of the 12 slots gets the
            // truncated average avgHr, or 0 when that month has no rows.
            String sql = "SELECT count(avgHr) as cnt, sum(avgHr) as hr,month FROM tb_v3_heart_rate_hour_data " + "WHERE year=" + year + " and bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) + " GROUP BY year,month ORDER BY month ASC";
            List<DbModel> modelList = getDatabase().findDbModelListBySQL(sql);
            String strSql = "[";
            for (int i = 1; i <= 12; i++) {
                boolean hasVal = false;
                for (DbModel model : modelList) {
                    if (model.getInt("month") == i) {
                        if (model.getInt("cnt") == 0) {
                            strSql += "0";
                        } else {
                            strSql += model.getInt("hr") / model.getInt("cnt");
                        }
                        hasVal = true;
                        break;
                    }
                }
                if (!hasVal) {
                    strSql += "0";
                }
                strSql += i == 12 ? "]" : ",";
            }
            System.out.println("heart_data_x year:" + "[1,2,3,4,5,6,7,8,9,10,11,12]");
            System.out.println("heart_data_y year:" + strSql);
            mapHeartHour.put("heart_data_x", "[1,2,3,4,5,6,7,8,9,10,11,12]");
            mapHeartHour.put("heart_data_y", strSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapHeartHour;
    }

    /**
     * @desc 根据日期获取心率
     */
    public synchronized HashMap<String, Object> getDayHeartRateDetail(long phoneDateTimeInMillis, String isDeviceOn, String bluetoothDeviceId, HeartType heartType) {
        // The argument is read as a yyyyMMdd number, not as milliseconds. Dividing by 10000 gives
        // the year, taking the remainder mod 10000 and dividing by 100 gives the month, and mod
        // 100 gives the day.
        long year = phoneDateTimeInMillis / 10000;
        long month = phoneDateTimeInMillis % 10000 / 100;
        long day = phoneDateTimeInMillis % 100;
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            if (getDatabase() != null) {
                List<TbV3HeartRateHourModel> modelList = getDatabase().findAllByWhere(TbV3HeartRateHourModel.class, "bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) + " and year=" + year + " and month=" + month + " and day=" + day);
                for (TbV3HeartRateHourModel heartRateHourModel : modelList) {                              //分钟,心率
                    int hour = heartRateHourModel.getHour();
                    // Hour 255 marks an invalid record, which is skipped.
                    if (hour == 255) continue;
                    String heartRateArray = heartRateHourModel.getHeartRateArray();
                    JSONArray heartHourJson = new JSONArray(heartRateArray);
                    // Only minute indices 0, 6, 12, ... 54 are sampled, giving at most 10 points
                    // per hour.
                    for (int i = 0; i < heartHourJson.length(); i = i + 6) {     //每隔6个点取一个
                        // Zero minutes are left out, so the map has keys only for minutes with a
                        // reading.
                        if (!heartHourJson.get(i).toString().equals("0")) {
                            // The key is "hour:minute" with the minute padded to two digits and
                            // the hour unpadded. Hour 9 at index 6 gives "9:06", and index 12
                            // gives "9:12".
                            if (i < 10) {
                                map.put(hour + ":" + "0" + i, heartHourJson.get(i));
                            }else{
                                map.put(hour + ":" + i, heartHourJson.get(i));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse or query failures are printed, and whatever was added to the map before the
            // failure is returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * @desc 获取心率列表并排序
     */
    public List<Integer> getDailyHeartRateList(int year, int month, int day, String isDeviceOn, String bluetoothDeviceId) {
        // The first query collects the distinct valid hours of the day in ascending order. These
        // tell fillHourlyHeartRates where each 60-value block belongs.
        String sql = "SELECT hour from tb_v3_heart_rate_hour_data WHERE year=" + year + " and month=" + month
                + " and day=" + day + " and bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) + " ORDER BY hour ASC";
        List<DbModel> modelList = getDatabase().findDbModelListBySQL(sql);

        List<Integer> res = null;
        // No rows for the day gives a null result.
        if (modelList.size() != 0) {
            List<Integer> hoursList = new ArrayList<Integer>();
            for (int i = 0; i < modelList.size(); i++) {
                DbModel dm = modelList.get(i);
                int hour = dm.getInt("hour");
                if (hour == 255) continue;
                if (i > 0 && hoursList.contains(hour)) {

                } else {
                    hoursList.add(hour);
                }
            }
            try {
                // 把当天各小时的数据按天group_concat成一个字符串
                sql = "SELECT group_concat(heartRateArray) as arr" +
                        " FROM (SELECT heartRateArray, day FROM tb_v3_heart_rate_hour_data" +
                        " WHERE year=" + year + " and month=" + month
                        + " and day=" + day + " and bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) +
                        " ORDER BY hour ASC) GROUP BY day";
                modelList = getDatabase().findDbModelListBySQL(sql);
                // The day filter should produce exactly one group. Any other count returns null.
                if (modelList == null || modelList.size() != 1) return null;
            } catch (Exception e) {
                // An exception here is only printed, and execution goes on to read column "arr"
                // from modelList.
                e.printStackTrace();
            }

            String heartRateListStr = modelList.get(0).getString("arr");
            res = fillHourlyHeartRates(heartRateListStr, hoursList);

        }
        return res;
    }


    /**
     * @desc 获取心率区间分钟数，极限时间，有氧运动，消脂运动
     */
    public List<Integer> getSportHeartZoneCounts(long heartRateListSum, String isDeviceOn, String bluetoothDeviceId, List<Integer>
            heartArr) {
        // Zone limits are fixed fractions of 180: 90, 108, 126, 144 and 162. Values below 90 are
        // not counted in any zone.
        float mx = 0.5f * 180;
        float po = 0.6f * 180;
        float de = 0.7f * 180;
        float mn = 0.8f * 180;
        float pr = 0.9f * 180;
        int b = 0, c = 0, d = 0, e = 0;
        // Each entry counts once, so with the 1440-point list from getDailyHeartRateList the
        // counts are minutes. Both of the first two branches add to b, so b covers 90 up to and
        // including 126. c covers above 126 up to 144, d above 144 up to 162, and e above 162. For
        // example, 130 adds to c.
        for (int page : heartArr) {
            if (page >= mx) {
                if (page < po)
                    b++;
                else if (page <= de)//50%~70%
                    b++;
                else if (page <= mn)
                    c++;
                else if (page <= pr)
                    d++;
                else
                    e++;
            }
        }
        // The result is always five entries, [0, b, c, d, e], with the first entry fixed at 0.
        List<Integer> heartTime = new ArrayList<>();
        heartTime.add(0);
        heartTime.add(b);
        heartTime.add(c);
        heartTime.add(d);
        heartTime.add(e);
        Log.d("ghtieresult", "getHeartTimeOfSport: " + heartTime.get(0));
        return heartTime;
    }

    /**
     * @param heartRateHourModel 保存心率小时模型
     * @desc 存储小时数据
     */
    public void saveHourData(TbV3HeartRateHourModel heartRateHourModel) {
        try {
            Log.i("hinteen", "saveHourHeartData: " +
                    heartRateHourModel);
            // The key check and the update both use the same five-field condition, so one row per
            // device-hour is kept. Errors are printed and not rethrown.
            if (!hasHourRecord(heartRateHourModel)) {
                getDatabase().save(heartRateHourModel);
            } else {
                String strWhere = " year=" + heartRateHourModel.getYear() + " and month=" + heartRateHourModel.getMonth() + " and day=" + heartRateHourModel.getDay() + " and hour=" + heartRateHourModel.getHour() + " and bluetoothDeviceId=" + sqlLiteral(heartRateHourModel.getBluetoothDeviceId());
                getDatabase().update(heartRateHourModel, strWhere);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 获取一天心率的中位数和平均值
     */
    public HeartRateHourEntryModel getDaySummary(TbV3HeartRateHourModel heartRateHourModel) {
        HeartRateHourEntryModel heartRate = new HeartRateHourEntryModel();
        try {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            String strWhere = "(year=" + heartRateHourModel.getYear() + " and month=" + heartRateHourModel.getMonth() + " and day=" + heartRateHourModel.getDay() + ") and bluetoothDeviceId=" + sqlLiteral(heartRateHourModel.getBluetoothDeviceId());
            List<TbV3HeartRateHourModel> modelList = getDatabase().findAllByWhere(TbV3HeartRateHourModel.class, strWhere);
            if (null != modelList && modelList.size() > 0) {
                // The first matching row supplies the week and date fields for the summary.
                TbV3HeartRateHourModel model = modelList.get(0);
                heartRate.setWeek(model.getWeek());
                heartRate.setYear(model.getYear());
                heartRate.setMonth(model.getMonth());
                heartRate.setDay(model.getDay());
                heartRate.setUid(session.getUid());
                heartRate.setBand_num(BraceletUtils.getDeviceVersion());
                heartRate.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
                heartRate.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));

                int sum = 0;
                List<Integer> heartList = new ArrayList<>();
                for (TbV3HeartRateHourModel m : modelList) {
                    JSONArray heartHourJson = new JSONArray(m.getHeartRateArray());
                    for (int i = 0; i < heartHourJson.length(); i = i + 1) {     //将每分钟加入
                        // Only positive minute values enter the sum and the list used for the
                        // median.
                        if (heartHourJson.getInt(i) > 0) {
                            sum += heartHourJson.getInt(i);
                            heartList.add(heartHourJson.getInt(i));
                        }
                    }
                }
                Collections.sort(heartList);
                // The median index is (size-1)/2, which takes the lower middle for an even count:
                // size 4 gives index 1, and size 5 gives index 2. If no minute was positive,
                // get(0) on the empty list throws. The catch then returns the model with its date
                // fields set but no median or average.
                heartRate.setHr_mid(heartList.get((heartList.size() - 1) / 2));
                // The average uses integer division and is truncated.
                heartRate.setHr_aver(sum / (heartList.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heartRate;
    }


    /**
     * @desc 获取月柱状图界面数据
     */
    public synchronized HashMap<String, String> getMonthChartData(int year, int month, String isDeviceOn, String bluetoothDeviceId) {
        HashMap<String, String> mapHeartHour = new HashMap<String, String>();
        try {
            String sql = "SELECT count(avgHr) as cnt, sum(avgHr) as hr, day FROM tb_v3_heart_rate_hour_data " + "WHERE year=" + year + " and month=" + month + " and bluetoothDeviceId=" + sqlLiteral(bluetoothDeviceId) + " GROUP BY year,month,day ORDER BY day ASC";

            List<DbModel> modelList = getDatabase().findDbModelListBySQL(sql);

            Calendar cal = Calendar.getInstance();
            // The month is 1-based here while Calendar's is 0-based. getActualMaximum then gives
            // 28 to 31 days for that month.
            cal.set(year, month - 1, 1); // 从1开始哦
            int day_of_month = cal.getActualMaximum(Calendar.DATE);

            String strDays = "[";
            // The x labels are "[1,2,...,n]" for the n days of the month. The y string below has
            // one value per day in the same order.
            for (int i = 1; i <= day_of_month; i++) {
                strDays += i;
                strDays += i == day_of_month ? "]" : ",";
            }

            String strSql = "[";
            for (int i = 1; i <= day_of_month; i++) {
                boolean hasVal = false;
                for (DbModel model : modelList) {
                    if (model.getInt("day") == i) {
                        if (model.getInt("cnt") == 0) {
                            strSql += "0";
                        } else {
                            strSql += model.getInt("hr") / model.getInt("cnt");
                        }
                        hasVal = true;
                        break;
                    }
                }
                if (!hasVal) {
                    strSql += "0";
                }
                strSql += i == day_of_month ? "]" : ",";
            }
            System.out.println("heart_data_x month:" + strDays);
            System.out.println("heart_data_y month:" + strSql);
            mapHeartHour.put("heart_data_x", strDays);
            mapHeartHour.put("heart_data_y", strSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapHeartHour;
    }

    /**
     * @desc 拿到所有有记录的日期，但是不包括今天，最多拿15天
     */
    public List<TbV3HeartRateHourModel> getHistoryExcludingToday() {
        List<TbV3HeartRateHourModel> list = new ArrayList<>();
        Session session = MelsaviaMyApplication.getInstance().getSession();

        // Today's date in the device's time zone is compared with each row's fields to find
        // today's entry.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // GROUP BY and LIMIT are appended to the where text, so at most 15 rows come back, one per
        // date. There is no ORDER BY, so the query itself picks which dates are returned.
        String strWhere = " bluetoothDeviceId=" + sqlLiteral(session.getBluetoothDeviceId()) + " group by year,month,day limit 15";
        List<TbV3HeartRateHourModel> modelList = getDatabase().findAllByWhere(TbV3HeartRateHourModel.class, strWhere);

        if (modelList!=null){
            for (int i = 0; i < modelList.size(); i++) {
                TbV3HeartRateHourModel modal = modelList.get(i);
                // Only the first row matching today is removed, and the list is returned at once.
                if (year == modal.getYear() && modal.getMonth() == month && modal.getDay() == day) {
                    modelList.remove(i);
                    return modelList;
                }
            }
            return modelList;
        }
        // Reached only when the query returned null, giving an empty list instead.
        return list;
    }

}
