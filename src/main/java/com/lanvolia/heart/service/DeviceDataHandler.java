/*
 * Receives parsed bracelet records and events from the BLE layer. Each record becomes a local
 * model tagged with the session's user id and Bluetooth device id, is stored through the matching
 * DAO or manager, and is followed by a Notification on the CMD_PROJECT_PUBLIC channel or a
 * progress report to IndexSyncManager. Most record handlers first replace a year, month and day of
 * 255 with today's date, then build a yyyyMMdd-style number that keys the stored row. Sport
 * segments feed the daily totals: saveSportData calls updateDaySportTotal, which relies on
 * summarizeSports and buildSportTotal, while saveDaySportData writes device-sent daily totals
 * through the same builder. Key events, firmware info and battery power only update app state,
 * preferences or the bracelet row, or post notifications.
 */
package com.lanvolia.heart.service;

import android.util.Log;

import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.dao.DailyHealthDao;
import com.lanvolia.heart.dao.EcgDao;
import com.lanvolia.heart.dao.GnssDao;
import com.lanvolia.heart.dao.HealthDataSyncer;
import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.model.TbV3DailyHealthModel;
import com.lanvolia.heart.model.TbV3ECGModel;
import com.lanvolia.heart.model.TbV3GNSSModel;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.DeviceKeyHandler;
import com.lanvolia.heart.util.DevicePrefs;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.IndexSyncManager;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.ECG_Data;
import com.melsavia.android_melsavia_ble.model.FMdeviceInfo;
import com.melsavia.android_melsavia_ble.model.GnssMinData;
import com.melsavia.android_melsavia_ble.model.HealthDailyData;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.HeartRateDetial;
import com.melsavia.android_melsavia_ble.model.HeartRateParams;
import com.melsavia.android_melsavia_ble.model.KeyModel;
import com.melsavia.android_melsavia_ble.model.Power;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;
import com.melsavia.android_melsavia_ble.model.TB_v3_sport_data;

import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据处理中心
 */
public class DeviceDataHandler {
    /**
     * Shared instance, created on the first getInstance call and returned to every later caller.
     */
    private static DeviceDataHandler instance;

    public static DeviceDataHandler getInstance() {
        // Lazy creation; with the constructor private, this method is the only way to obtain an
        // instance.
        if (instance == null) {
            instance = new DeviceDataHandler();
        }
        return instance;
    }
    int retryCount = 0;
    String lastKey = "";

    private DeviceDataHandler() {
    }


    /**
     * Used by key codes 1 and 7. It posts notification code 1048613 with argument 0, then sets the
     * self-camera flag in app state to true.
     */
    private void openCameraSelf() {
        Logs.logPint("8888", "自拍开启了...");
        Facede.getInstance().sendNotification(
                new Notification("CMD_PROJECT_PUBLIC", "", 1048613, 0));
        MelsaviaMyApplication.getInstance().getAppState().setSelfOpenCamera(true);
    }

    /**
     * Dispatches a device key press by its key code. Codes other than 2, 1, 7 and 9 fall through
     * the switch and are ignored.
     */
    public void handleKeyEvent(KeyModel keyModel) {
        Log.d("8888", "parseKeyMode: ");
        switch (keyModel.getKeyCode()) {
            // Code 2 sets the find-phone flag in app state before posting code 1048595 with a null
            // payload, so the flag is already set when the notification goes out.
            case 2:
                MelsaviaMyApplication.getInstance().getAppState().setFindPhone(true);
                Logs.logPint("8888", "接收到找手机广播...");
                Facede.getInstance().sendNotification(
                        new Notification("CMD_PROJECT_PUBLIC", "", 1048595, null));
                break;
            case 1:
                openCameraSelf();
                break;
            case 7:
                openCameraSelf();
                break;
            // Code 9 is handed to DeviceKeyHandler, with the application passed as its argument.
            case 9:
                DeviceKeyHandler.getInstance().handle(MelsaviaMyApplication.getInstance());
                break;
        }
    }

    /**
     * Records firmware details reported by the device, but only when fdi is non-null and its
     * oadmode is positive; otherwise the method does nothing.
     */
    public void handleFirmwareInfo(FMdeviceInfo fdi) {
        if (fdi != null) {
            if (fdi.getOadmode() > 0) {
                Logs.logPint("固件信息:", fdi.toString());
                // This model carries only the address, model and software version, and it becomes
                // the payload of the notification posted further down.
                BluetoothDeviceModel mBluetoothDeviceModel = new BluetoothDeviceModel();
                mBluetoothDeviceModel.setBleAddr(fdi.getBleAddr());
                mBluetoothDeviceModel.setDeviceModel(fdi.getModel());
                mBluetoothDeviceModel.setDeviceVersion(fdi.getSwversion());
                Session session = MelsaviaMyApplication.getInstance().getSession();
                // Looks up the stored bracelet row for the current user id and session device id.
                // A null result skips both the address check and the row update below.
                TbV3BraceletDeviceModel bracelet = BraceletDeviceDao.getInstance()
                        .findByDeviceId(String.valueOf(session.getUid()),
                                session.getBluetoothDeviceId());
                if (bracelet != null) {
                    // The stored id is normalized and its colons are removed so it can be compared
                    // with the device-reported address. If the two differ, the method returns
                    // before writing any preference, row or notification.
                    String deviceId = BraceletUtils.normalizeMac(bracelet.getBluetoothDeviceId()).replace(":", "");
                    if (!isSameDate(fdi.getBleAddr(), deviceId)) {
                        return;
                    }
                }
                // Version and model are written to per-device preferences keyed by the session's
                // device id, and this happens even when no bracelet row exists.
                DevicePrefs.putString(MelsaviaMyApplication.getInstance(),
                        MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "GUJIAN_VERSION",
                        fdi.getSwversion());
                DevicePrefs.putString(MelsaviaMyApplication.getInstance(),
                        MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "GUJIAN_MODEL",
                        mBluetoothDeviceModel.getDeviceModel());

                if (bracelet != null) {
                    // The row is rewritten only when the reported model or software version
                    // differs from what is stored, so an unchanged report causes no update.
                    if (!fdi.getModel().equals(bracelet.getBluetoothDeviceModel())
                            || !fdi.getSwversion().equals(bracelet.getBluetoothDeviceVersion())) {
                        bracelet.setBluetoothDeviceModel(fdi.getModel());
                        bracelet.setBluetoothDeviceVersion(fdi.getSwversion());
                        BraceletDeviceDao.getInstance()
                                .update(String.valueOf(session.getUid()),
                                        session.getBluetoothDeviceId(), bracelet);
                    }
                }
                Facede.getInstance().sendNotification(new Notification(
                        "CMD_PROJECT_PUBLIC", "", 1048594,
                        mBluetoothDeviceModel));
                // A model name containing I5 or I7 sets the HADI5_BIND flag to true; nothing in
                // this class sets it back to false.
                if (mBluetoothDeviceModel.getDeviceModel().contains("I5")
                        || mBluetoothDeviceModel.getDeviceModel().contains("I7")) {
                    SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "HADI5_BIND", true);
                }
            }
        }
    }

    /**
     * 比较两个设备地址的前 8 位是否一致
     */
    private boolean isSameDate(String deviceIdBudLe, String deviceIdDb) {
        // Each id is cut to its first 8 characters only when it is exactly 12 characters long; ids
        // of any other length are compared whole. For example, two 12-character ids that share
        // their first 8 characters and differ in the last 4 count as equal. A 12-character id
        // against an id of another length compares 8 characters with the full other string.
        if (deviceIdBudLe.length() == 12) {
            deviceIdBudLe = deviceIdBudLe.substring(0, 8);
        }
        if (deviceIdDb.length() == 12) {
            deviceIdDb = deviceIdDb.substring(0, 8);
        }
        if (deviceIdBudLe.equals(deviceIdDb)) {
            return true;
        }
        return false;
    }

    private String intArrayToJson(int[] ints) {
        // Returns the empty string for a null array; otherwise returns JSON array text, so {1, 2,
        // 3} gives [1,2,3].
        String intString = "";

        if (ints != null) {
            JSONArray ecgArray = new JSONArray();
            for (int i : ints) {
                ecgArray.put(i);
            }
            intString = ecgArray.toString();
        }
        return intString;
    }

    private String gnssListToJson(List<GnssMinData.a> gnssList) {
        // Both null and empty lists yield the empty string rather than an empty JSON array.
        String intString = "";

        if (gnssList != null && gnssList.size() > 0) {
            JSONArray mainArray = new JSONArray();
            for (GnssMinData.a gnssItem : gnssList) {
                // Each item becomes an inner array holding the results of a, b, c and d in that
                // order, so the stored text is an array of 4-element arrays.
                JSONArray itemArray = new JSONArray();
                try {
                    itemArray.put(gnssItem.a());
                    itemArray.put(gnssItem.b());
                    itemArray.put(gnssItem.c());
                    itemArray.put(gnssItem.d());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mainArray.put(itemArray);
            }
            intString = mainArray.toString();
        }
        return intString;
    }

    private String integerArrayToJson(Integer[] ints) {
        // Same as intArrayToJson but for boxed values; a null array gives the empty string.
        String intString = "";

        if (ints != null) {
            JSONArray ecgArray = new JSONArray();
            for (int i = 0; i < ints.length; i++) {
                ecgArray.put(ints[i]);
            }
            intString = ecgArray.toString();
        }
        return intString;
    }

    /**
     * Stores one heart-rate session summary. Being synchronized, it is serialized against the
     * other synchronized methods of the shared instance.
     */
    public synchronized void saveHeartRate(HeartRateDetial result) {
        Logs.logPint(getClass().getSimpleName(), "心率数据返回---->" + result.toJson());
        long date;
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // Nothing is stored or posted unless the session has a Bluetooth device id.
        if (!BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
            DateUtils.now();
            // The record is keyed to the current date, not to the start or end time the device
            // reported. Fields 1, 2 and 5 give the year, month and day, and the year joined with
            // the two-digit month and day is parsed into a number, with 0 as the fallback.
            int year = DateUtils.getField(System.currentTimeMillis(), 1);
            int month = DateUtils.getField(System.currentTimeMillis(), 2);
            int day = DateUtils.getField(System.currentTimeMillis(), 5);
            String dateStr = year + BraceletUtils.formatTwoDigits(month) + BraceletUtils.formatTwoDigits(day);
            date = BraceletUtils.parseLongOr(dateStr, 0L);
            // Records with zero energy, or with R4Time equal to 9553, are dropped; this check runs
            // only after the date has been worked out.
            if (result.getEnergy() == 0 || result.getR4Time() == 9553) {
                return;
            }
            TbV3HeartRateModel rate = new TbV3HeartRateModel(result.getSport_type(),
                    session.getBluetoothDeviceId(), String.valueOf(session.getUid()),
                    result.getStart_time(), result.getEnd_time(), result.getEnergy(),
                    result.getR1Time(), result.getR2Time(), result.getR3Time(), result.getR4Time(),
                    result.getR5Time(), result.getR1Energy(), result.getR2Energy(),
                    result.getR3Energy(), result.getR4Energy(), result.getR5Energy(),
                    result.getR1Hr(), result.getR2Hr(), result.getR3Hr(), result.getR4Hr(),
                    result.getR5Hr(), DateUtils.getWeek(dateStr), year, month, day, date, 0);
            HeartRateDataManager.getInstance().saveRecord(rate);
            // The notification carries the record's date number as a string.
            Facede.getInstance().sendNotification(
                    new Notification("CMD_PROJECT_PUBLIC", "", 1048636,
                            String.valueOf(date)));
        }
    }

    /**
     * Forwards a non-null Power object unchanged as the payload of notification 1048640; a null
     * value is ignored.
     */
    public synchronized void handlePower(Power power) {
        if (power != null) {
            Facede.getInstance().sendNotification(
                    new Notification("CMD_PROJECT_PUBLIC", "", 1048640, power));
        }
    }

    /**
     * Package-private entry point for one sport segment. The cast throws ClassCastException if
     * result is not a TB_v3_sport_data, and segments with zero calories are skipped entirely.
     */
    synchronized void saveSportData(Result result) {
        if (result != null) {
            TB_v3_sport_data sportData = (TB_v3_sport_data) result;
            if (sportData.getCalorie() != 0) {
                // An all-255 date is replaced with today's day, month and year. The new values are
                // written into the incoming object, so every later read of it sees the new date.
                if (sportData.getYear() == 255 && sportData.getMonth() == 255 && sportData.getDay() == 255) {
                    sportData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                    sportData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                    sportData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
                }
                String dates = sportData.getYear() + BraceletUtils.formatTwoDigits(sportData.getMonth()) + BraceletUtils.formatTwoDigits(sportData.getDay());
                long date = BraceletUtils.parseLongOr(dates, 0L);
                Session session = MelsaviaMyApplication.getInstance().getSession();
                // Besides requiring a device id, this skips segments with sport type 255; those
                // are neither stored nor counted in any total.
                if (!BraceletUtils.isEmptyString(session.getBluetoothDeviceId()) && sportData.getSport_type() != 255) {
                    TbV3SportModel sport = new TbV3SportModel(String.valueOf(session.getUid()), sportData.getSport_type(),
                            session.getBluetoothDeviceId(), sportData.getData_from(), sportData.getCalorie(),
                            sportData.getComplete_progress(), sportData.getYear(), sportData.getMonth(), sportData.getDay(),
                            DateUtils.getWeek(dates), sportData.getStart_time(), sportData.getEnd_time(),
                            sportData.getDetail_data(), String.valueOf(sportData.get_uploaded()),
                            String.valueOf(sportData.getReserved()), date);
                    // The segment is saved first, and only then are the day totals recomputed from
                    // the stored segments.
                    SportDataManager.getInstance().saveSport(sport);
                    updateDaySportTotal(sport, session);
                    // The notification payload is a map holding the date string and
                    // SportType.SPORT_STEPS as its type.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("date", String.valueOf(date));
                    map.put("type", SportType.SPORT_STEPS);
                    Facede.getInstance().sendNotification(
                            new Notification("CMD_PROJECT_PUBLIC", "", 1048625,
                                    map));
                }
            }
        }
    }

    /**
     * Stores a sleep segment unless an identical one is already stored, then notifies with the
     * date and SportType.SPORT_SLEEP_TIME.
     */
    public synchronized void saveSleepData(Result result) {
        if (result != null) {
            TB_v3_sleep_data sleepData = (TB_v3_sleep_data) result;
            Logs.logPint("8888", "睡眠数据:" + sleepData.toJson());
            // Same all-255 date replacement as the sport handler, again written into the incoming
            // object.
            if (sleepData.getYear() == 255 && sleepData.getMonth() == 255 && sleepData.getDay() == 255) {
                sleepData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                sleepData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                sleepData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
            }
            String dates = sleepData.getYear() + BraceletUtils.formatTwoDigits(sleepData.getMonth()) + BraceletUtils.formatTwoDigits(sleepData.getDay());
            long date = BraceletUtils.parseLongOr(dates, 0L);
            HashMap<String, Object> map = new HashMap<>();
            map.put("date", String.valueOf(date));
            map.put("type", SportType.SPORT_SLEEP_TIME);
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (!BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
                TbV3SleepModel sleep = new TbV3SleepModel(String.valueOf(session.getUid()), sleepData.getSleep_type(),
                        session.getBluetoothDeviceId(), sleepData.getActivity(), sleepData.getData_from(),
                        sleepData.getYear(), sleepData.getMonth(), sleepData.getDay(),
                        DateUtils.getWeek(dates), sleepData.getStart_time(), sleepData.getEnd_time(),
                        String.valueOf(sleepData.get_uploaded()), String.valueOf(sleepData.getReserved()),
                        date);
                // A stored row with the same device id, year, month, day, start_time and end_time
                // counts as the same segment. Single quotes in the device id are doubled so the id
                // stays inside the SQL string literal.
                List<TbV3SleepModel> allTbV3SleepModel = MelsaviaMyApplication.getInstance().getDatabase().findAllByWhere(
                        TbV3SleepModel.class, "bluetoothDeviceId='"
                                + String.valueOf(sleep.getBluetoothDeviceId()).replace("'", "''")
                                + "' and year=" + sleep.getYear()
                                + " and month=" + sleep.getMonth() + " and day=" + sleep.getDay() + " and start_time=" +
                                sleep.getStart_time() + " and end_time=" + sleep.getEnd_time());
                // Only an empty match list leads to a save, so repeated syncs of one segment add
                // no rows; the notification below is still posted for a duplicate.
                if (allTbV3SleepModel.size() == 0) {
                    SleepDataManager.getInstance().saveSleep(sleep);
                }

                Facede.getInstance().sendNotification(
                        new Notification("CMD_PROJECT_PUBLIC", "", 1048625,
                                map));
            }
        }
    }

    /**
     * Stores one hour of heart-rate samples along with their average, then notifies with the date
     * whether or not the hour was saved.
     */
    public synchronized void saveHeartRateHours(TB_v3_heartRate_data_hours result) {
        if (result != null) {
            Logs.logPint(getClass().getSimpleName(), "小时心率数据返回---->" + result.toJson());
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (result.getYear() == 255 && result.getMonth() == 255 && result.getDay() == 255) {
                result.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                result.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                result.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
            }
            // The date number is built from the possibly replaced year, month and day; the same
            // joined text also feeds getWeek below.
            long date = BraceletUtils.parseLongOr(result.getYear() + BraceletUtils.formatTwoDigits(result.getMonth()) + BraceletUtils.formatTwoDigits(result.getDay()), 0L);
            if (!BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
                TbV3HeartRateHourModel heartRate = new TbV3HeartRateHourModel();
                heartRate.setBluetoothDeviceId(session.getBluetoothDeviceId());
                heartRate.setUid(String.valueOf(session.getUid()));
                // avgHr comes from averageValid, which skips samples outside 1 to 254, while the
                // full sample array, invalid values included, is kept as JSON.
                heartRate.setAvgHr(averageValid(result.getDetail_data()));
                heartRate.setHour(result.getHours());
                heartRate.setDay(result.getDay());
                heartRate.setMonth(result.getMonth());
                heartRate.setWeek(DateUtils.getWeek(result.getYear() + BraceletUtils.formatTwoDigits(result.getMonth()) + BraceletUtils.formatTwoDigits(result.getDay())));
                heartRate.setYear(result.getYear());
                heartRate.setHeartRateArray(integerArrayToJson(result.getDetail_data()));
                // An hour of 0xff (255) is not saved, but the notification still goes out as long
                // as a device id is set.
                if (heartRate.getHour() != 0xff) {
                    HeartRateHourDao.getInstance().saveHourData(heartRate);
                }
                Facede.getInstance().sendNotification(
                        new Notification("CMD_PROJECT_PUBLIC", "", 1048636,
                                String.valueOf(date)));
            }
        }
    }

    /**
     * 计算 1~254 范围内有效心率的平均值
     */
    private int averageValid(Integer[] data) {
        // Uses integer division. For example, samples 0, 80, 255 and 90 keep only 80 and 90,
        // giving 170 / 2 = 85. A null array, or one with no valid sample, returns 0 instead of
        // dividing by zero.
        int avg = 0;
        int totalHour = 0;
        int count = 0;

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] > 0 && data[i] < 255) {
                    totalHour += data[i];
                    count++;
                }
            }
            if (count > 0) {
                avg = totalHour / count;
            }
        }

        return avg;
    }

    /**
     * Stores one per-minute health record and reports its sequence number. Unlike the sport and
     * sleep handlers, it is not synchronized and does not check that a device id is set.
     */
    public void saveMinHealth(Result result) {
        if (result != null) {
            HealthMinData healthMinData = (HealthMinData) result;
            if (healthMinData.getYear() == 255 & healthMinData.getMonth() == 255
                    & healthMinData.getDay() == 255) {
                healthMinData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                healthMinData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                healthMinData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
            }
            Session session = MelsaviaMyApplication.getInstance().getSession();
            // Long.parseLong below throws NumberFormatException if this text is not a plain
            // number, and nothing in this method catches it.
            String dates = healthMinData.getYear() + DateUtils.formatTwoDigits(healthMinData.getMonth())
                    + DateUtils.formatTwoDigits(healthMinData.getDay());
            TbV3MinHealthModel health = new TbV3MinHealthModel(session.getBluetoothDeviceId(),
                    String.valueOf(session.getUid()), healthMinData.getCtrl(),
                    healthMinData.getSeq(), healthMinData.getYear(), healthMinData.getMonth(),
                    healthMinData.getDay(), healthMinData.getHour(), healthMinData.getMin(),
                    healthMinData.getData_type(), healthMinData.getSport_type(),
                    healthMinData.getCalorie(), healthMinData.getStep(),
                    healthMinData.getDistance(), healthMinData.getState_type(),
                    healthMinData.getReserve(), healthMinData.getMin_bpm(),
                    healthMinData.getMax_bpm(), healthMinData.getAvg_bpm(),
                    healthMinData.getLevel(), healthMinData.getSdnn(), healthMinData.getLf(),
                    healthMinData.getHf(), healthMinData.getLf_hf(), healthMinData.getBpm_hr(),
                    healthMinData.getSbp(), healthMinData.getDbp(), healthMinData.getBpm(),
                    healthMinData.getCmd(), Long.parseLong(dates), healthMinData.getSecond(),
                    healthMinData.getFatigue(), healthMinData.getPre_minutes());
            // minOfDay counts minutes from midnight; hour 13 and min 5 give 13 * 60 + 5 = 785.
            health.setMinOfDay(healthMinData.getHour() * 60 + healthMinData.getMin());

            // A record is skipped only when month and day are both 256 and data_type is 0. Every
            // other record is saved, then reported with its seq, the value 97 and the date string.
            if (!(health.getMonth() == 256
                    && health.getDay() == 256
                    && health.getData_type() == 0)) {
                HealthDataSyncer.getInstance().saveMinHealth(health);
                IndexSyncManager.getInstance().onSyncProgress(health.getSeq(), 97, dates);
            }

        }
    }

    /**
     * Stores a daily health summary through saveOrUpdate, leaving it to the DAO whether a row for
     * that day is inserted or replaced. It sends no notification or progress report.
     */
    public void saveDailyHealth(Result result) {
        if (result != null) {
            HealthDailyData dailyData = (HealthDailyData) result;
            if (dailyData.getYear() == 255 & dailyData.getMonth() == 255
                    & dailyData.getDay() == 255) {
                dailyData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                dailyData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                dailyData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));

            }
            Session session = MelsaviaMyApplication.getInstance().getSession();
            TbV3DailyHealthModel healthModel = new TbV3DailyHealthModel(
                    session.getBluetoothDeviceId(), String.valueOf(session.getUid()),
                    dailyData.getYear(), dailyData.getMonth(), dailyData.getDay(),
                    dailyData.getData_type(), dailyData.getSteps(), dailyData.getDistance(),
                    dailyData.getCalorie(), dailyData.getAvg_bpm(), dailyData.getMax_bpm(),
                    dailyData.getMin_bpm(), dailyData.getLevel(), dailyData.getSdnn(),
                    dailyData.getLf(), dailyData.getHf(), dailyData.getLf_hf(),
                    dailyData.getBpm_hr(), dailyData.getSbp(), dailyData.getDbp(),
                    dailyData.getBpm());
            DailyHealthDao.getInstance().saveOrUpdate(healthModel);
        }
    }


    /**
     * Stores one block of GNSS samples as a single row, with the list serialized by
     * gnssListToJson, then reports the block's index with the value 98.
     */
    public void saveGnssData(Result result) {
        if (result != null) {
            GnssMinData healthMinData = (GnssMinData) result;
            for (GnssMinData.a gnssItem : healthMinData.getGnssMinDataList()) {
                Log.d("hinteen", "run: Latitude: " + gnssItem.b() + " Longitude: " + gnssItem.a());
            }
            if (healthMinData.getYear() == 255 & healthMinData.getMonth() == 255
                    & healthMinData.getDay() == 255) {
                healthMinData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                healthMinData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                healthMinData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
            }
            Session session = MelsaviaMyApplication.getInstance().getSession();
            String dates = healthMinData.getYear() + DateUtils.formatTwoDigits(healthMinData.getMonth())
                    + DateUtils.formatTwoDigits(healthMinData.getDay());
            String bluetoothDeviceId = session.getBluetoothDeviceId();
            String uid = String.valueOf(session.getUid());
            int year = healthMinData.getYear();
            int month = healthMinData.getMonth();
            int day = healthMinData.getDay();
            int hour = healthMinData.getHour();
            int min = healthMinData.getMin();
            int index = healthMinData.getIndex();
            int freq = healthMinData.getFreq();
            int num = healthMinData.getNum();
            int ctrl = healthMinData.getCtrl();
            // minuteOfDay follows the same hour * 60 + min rule as saveMinHealth.
            int minuteOfDay = healthMinData.getHour() * 60 + healthMinData.getMin();
            long date = Long.parseLong(dates);
            String gnssMinDataListJson = gnssListToJson(healthMinData.getGnssMinDataList());
            TbV3GNSSModel gps = new TbV3GNSSModel(
                    bluetoothDeviceId, uid, year, month, day, hour, min, index, freq, num, ctrl,
                    minuteOfDay, date, gnssMinDataListJson);

            GnssDao.getInstance().save(gps);
            // Progress is reported by the block's index rather than by a sequence number, unlike
            // the ECG and minute-health handlers.
            IndexSyncManager.getInstance().onSyncProgress(healthMinData.getIndex(), 98, dates);
        }
    }

    /**
     * Stores one ECG chunk, with its raw samples as a JSON array string (empty if the samples are
     * null), then reports its seq with the value 100.
     */
    public void saveEcgData(Result result) {
        if (result != null) {
            ECG_Data healthMinData = (ECG_Data) result;
            if (healthMinData.getYear() == 255 & healthMinData.getMonth() == 255
                    & healthMinData.getDay() == 255) {
                healthMinData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
                healthMinData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                healthMinData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
            }
            Session session = MelsaviaMyApplication.getInstance().getSession();
            String dates = healthMinData.getYear() + DateUtils.formatTwoDigits(healthMinData.getMonth())
                    + DateUtils.formatTwoDigits(healthMinData.getDay());


            TbV3ECGModel ecgModel = new TbV3ECGModel(session.getBluetoothDeviceId(),
                    String.valueOf(session.getUid()), healthMinData.getSeq(), healthMinData.getYear(),
                    healthMinData.getMonth(), healthMinData.getDay(), healthMinData.getHour(),
                    healthMinData.getMin(), healthMinData.getSecond(),
                    Long.parseLong(dates), intArrayToJson(healthMinData.getEcg_raw_data()));
            EcgDao.getInstance().save(ecgModel);

            IndexSyncManager.getInstance().onSyncProgress(healthMinData.getSeq(), 100, dates);

        }
    }


    /**
     * 汇总运动数据
     */
    private CurrData_0x29 summarizeSports(List<TbV3SportModel> data) {
        // Starts from sport type 1 with zeroed totals, count, times and activity time, then sums
        // the segments' calories, steps and distances into the Sport fields. TotalCalories and
        // TotalSteps stay at 0.
        CurrData_0x29 currData_0x29 = new CurrData_0x29();

        try {
            currData_0x29.setSportType(1);
            currData_0x29.setTotalCalories(String.valueOf(0));
            currData_0x29.setTotalSteps(String.valueOf(0));
            currData_0x29.setStartTime(0);
            currData_0x29.setEndTime(0);
            currData_0x29.setCount(0);
            currData_0x29.setActivityTime(0);
            double totalCalorie = 0;
            double totalDistance = 0;
            int totalStep = 0;
            // Every segment overwrites year, month and day, so the last segment in the list
            // decides the date; updateDaySportTotal passes segments fetched for a single date.
            for (TbV3SportModel item : data) {
                currData_0x29.setYear(item.getYear());
                currData_0x29.setMonth(item.getMonth());
                currData_0x29.setDay(item.getDay());
                totalCalorie += item.getCalorie();
                HashMap hashMap = SportDataManager.getInstance().parseSportDetail(item.getDetail_data());
                // The compound += casts the running sum back to int on each step, dropping
                // fractions; steps of 10.7 and then 5.6 give 10 and then 15.
                totalStep += (Double) hashMap.get("step");
                totalDistance += (Double) hashMap.get("distance");
            }
            currData_0x29.setSportCalories(String.valueOf(totalCalorie));
            currData_0x29.setSportDistances(String.valueOf(totalDistance));
            currData_0x29.setSportSteps(String.valueOf(totalStep));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return currData_0x29;
    }


    /**
     * 更新该天运动统计
     */
    public void updateDaySportTotal(TbV3SportModel model, Session session) {

        //每一次小节运动数据都更新一遍
        try {
            // date is the segment's yyyyMMdd number, and todayDate formats the current time the
            // same way, with 0 if parsing fails.
            long date = model.getDate();
            long todayDate = BraceletUtils.parseLongOr(DateUtils.format(System.currentTimeMillis(), "yyyyMMdd"), 0L);
            if (date != todayDate) {//非当天数据 则更新当天的统计 更新数据时，只有当全量数据大于本地数据时才更新。
                Logs.logPint("TAG", "开始使用往日的分段数据更新日数据:" + model.getDate());
                List<TbV3SportModel> sportData = null;
                // BraceletUtils.useAllSportData decides which of the two manager queries supplies
                // the day's segments.
                if (BraceletUtils.useAllSportData()) {
                    sportData = SportDataManager.getInstance().getAllSportDataByDate(date, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                } else {
                    sportData = SportDataManager.getInstance().getSportDataByDate(date, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                }
                if (sportData != null) {
                    // The day total is looked up with sport type 1, the same type summarizeSports
                    // writes, so a total saved here is found again by later calls for the same
                    // day.
                    TbV3SportTotalModel sportTotal = SportTotalManager.getInstance().findTotal(date, 1, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    if (sportTotal == null) {
                        // With no stored total, the summary is built into a fresh model and saved.
                        CurrData_0x29 currData_0x29 = summarizeSports(sportData);
                        SportTotalManager.getInstance().save(buildSportTotal(sportTotal, currData_0x29, session));
                    } else {
                        // summarizeSports is run again for each figure, each time over the same
                        // sportData list.
                        double totalSteps = BraceletUtils.parseLocalizedDouble(summarizeSports(sportData).getSportSteps(), 0.0);
                        double totalCalories = BraceletUtils.parseLocalizedDouble(summarizeSports(sportData).getSportCalories(), 0.0);
                        double totalDistances = BraceletUtils.parseLocalizedDouble(summarizeSports(sportData).getSportDistances(), 0.0);
                        // The update is refused if any single figure would go down, while ties
                        // count as no decrease. For example, stored steps of 5000 against a
                        // recomputed 4800 only log a message, even if calories rose.
                        if (totalSteps < sportTotal.getSportSteps() || totalCalories < sportTotal.getSportCalories() || totalDistances < sportTotal.getSportDistances()) {
                            Log.d("update_error", "checkMinutesWithSportData: 更新后的数据小于更新前的数据，无法跟新");
                        } else {
                            SportTotalManager.getInstance().updateTotal(buildSportTotal(sportTotal, summarizeSports(sportData), session), date, 1, String.valueOf(session.getUid()),
                                    session.getBluetoothDeviceId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups or builders is printed and swallowed, so it does not
            // stop saveSportData from posting its notification.
            e.printStackTrace();
        }

    }


    /**
     * Fills model, or a new one if model is null, from deviceData plus two figures read from
     * storage: the day's sleep duration and activity total, both looked up by the date number.
     */
    private synchronized TbV3SportTotalModel buildSportTotal(TbV3SportTotalModel model, CurrData_0x29 deviceData, Session session) {
        if (model == null) {
            model = new TbV3SportTotalModel();
        }
        // time is parsed with yyyyMMdd for the week number and as a plain number for the queries
        // and the date field, with 0 as the fallback number.
        String time = deviceData.getYear() + BraceletUtils.formatTwoDigits(deviceData.getMonth()) + BraceletUtils.formatTwoDigits(deviceData.getDay());
        int week = DateUtils.getWeekOfDate(DateUtils.parse(time, "yyyyMMdd"));
        HashMap sleepTotal = SleepDataManager.getInstance().getSleepSummary("TAG_DATE_DAY", BraceletUtils.parseLongOr(time, 0L));
        int activityTotalTime = SportDataManager.getInstance().getActivityTotal(BraceletUtils.parseLongOr(time, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId());
        model.setUid(String.valueOf(session.getUid()));
        model.setBluetoothDeviceId(session.getBluetoothDeviceId());
        model.setTotalCalories(BraceletUtils.parseLocalizedDouble(deviceData.getTotalCalories(), 0.0));
        model.setTotalSteps(BraceletUtils.parseLocalizedDouble(deviceData.getTotalSteps(), 0.0));
        model.setCount(deviceData.getCount());
        model.setSportType(deviceData.getSportType());
        model.setYear(deviceData.getYear());
        model.setMonth(deviceData.getMonth());
        model.setDay(deviceData.getDay());
        model.setWeek(week);
        model.setStart_time(deviceData.getStartTime());
        model.setEnd_time(deviceData.getEndTime());
        model.setActivity_time(activityTotalTime);
        // The sleep summary needs a DURING entry, because toString is called on it directly; its
        // text is parsed as an int with 0 as the fallback.
        model.setSleepTime(BraceletUtils.parseIntOr(sleepTotal.get("DURING").toString(), 0));
        model.setSportCalories(BraceletUtils.parseLocalizedDouble(deviceData.getSportCalories(), 0.0));
        model.setSportDistances(BraceletUtils.parseLocalizedDouble(deviceData.getSportDistances(), 0.0));
        model.setSportSteps(BraceletUtils.parseLocalizedDouble(deviceData.getSportSteps(), 0.0));
        model.setDate(BraceletUtils.parseLongOr(time, 0L));
        return model;
    }

    /**
     * Saves or updates the device-sent daily total for one sport type, and notifies with the date
     * string whenever something was written.
     */
    public void saveDaySportData(CurrData_0x29 deviceData) {
        Logs.logPint("8888", "日数据:" + deviceData.toJson());
        if (deviceData != null) {
            if (deviceData.getYear() == 255 && deviceData.getMonth() == 255 && deviceData.getDay() == 255) {
                deviceData.setMonth(DateUtils.getField(System.currentTimeMillis(), 2));
                deviceData.setYear(DateUtils.getField(System.currentTimeMillis(), 1));
                deviceData.setDay(DateUtils.getField(System.currentTimeMillis(), 5));
            }
            Session session = MelsaviaMyApplication.getInstance().getSession();
            String time = deviceData.getYear() + BraceletUtils.formatTwoDigits(deviceData.getMonth()) + BraceletUtils.formatTwoDigits(deviceData.getDay());
            // An existing total is matched by date number, sport type, user id and device id.
            TbV3SportTotalModel sportTotal = SportTotalManager.getInstance()
                    .findTotal(BraceletUtils.parseLongOr(time, 0L), deviceData.getSportType(),
                            String.valueOf(session.getUid()), session.getBluetoothDeviceId()
                    );
            // A new total is saved only when a device id is set; without one, nothing is written
            // or posted.
            if (sportTotal == null && !BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
                SportTotalManager.getInstance().save(buildSportTotal(sportTotal, deviceData, session));
                Logs.logPint("8888", "日数据:不存在该数据,正在保存...");
                Facede.getInstance().sendNotification(
                        new Notification("CMD_PROJECT_PUBLIC", "", 1048598,
                                time));
            } else if (sportTotal != null && (BraceletUtils.parseLocalizedDouble(deviceData.getSportCalories(), 0.0) != sportTotal.getSportCalories() ||
                    BraceletUtils.parseLocalizedDouble(deviceData.getSportDistances(), 0.0) != sportTotal.getSportDistances() || BraceletUtils.parseLocalizedDouble(deviceData.getSportSteps(), 0.0) !=
                    sportTotal.getSportSteps() &&
                    deviceData.getSportType() == sportTotal.getSportType())) {
                Logs.logPint("8888", "日数据:存在该数据,正在更新...");
                SportTotalManager.getInstance().updateTotal(buildSportTotal(sportTotal, deviceData, session), BraceletUtils.parseLongOr(time, 0L), deviceData.getSportType(),
                        String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                Facede.getInstance().sendNotification(
                        new Notification("CMD_PROJECT_PUBLIC", "", 1048598,
                                time));
            }
        }

    }

    /**
     * Only logs the returned heart-rate parameters as JSON; nothing is stored or posted.
     */
    public void onHeartRateParams(HeartRateParams params) {
        Logs.logPint("心率参数设置返回:", params.toJson());
    }


}
