/*
 * Central entry point for sending health, sport, GPS, user and usage records to the server. Each
 * upload method checks the stored authorization flag, hands a task to a shared thread pool and
 * returns at once. The tasks call the build methods here to turn database models into entry
 * models, then send them with the shared handler so ResultHandler can update local records on
 * success. fetchUid and checkUid keep the session uid valid and share one three-second throttle.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.model.entry.GpsToolModel;
import com.lanvolia.heart.model.entry.HeartRateEntryModel;
import com.lanvolia.heart.model.entry.HeartRateHourEntryModel;
import com.lanvolia.heart.model.entry.SleepEntryModel;
import com.lanvolia.heart.model.entry.SportDayEntryModel;
import com.lanvolia.heart.model.entry.SportEntryModel;
import com.lanvolia.heart.model.entry.SportGpsEntryModel;
import com.lanvolia.heart.model.entry.UserEntryModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUploader {

    /**
     * Lazily created singleton. The tasks hold it as mUploader but also reach it through
     * getInstance for the build methods.
     */
    static DataUploader instance;

    public static DataUploader getInstance() {
        if (instance == null) instance = new DataUploader();
        return instance;
    }

    /**
     * Endpoint name read by CheckUidTask through package access.
     */
    String uidCheckName = "linksmart_uidcheck";
    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones, so uploads run
     * concurrently with no fixed limit and no guaranteed order.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so upload results are handled on the main thread.
     */
    Handler handler = new ResultHandler(this, Looper.getMainLooper());

    /**
     * Reads the AUTHORIZATION preference, defaulting to false. ResultHandler sets it false after a
     * successful data clear, which stops later gated uploads.
     */
    private boolean isAuthorized() {
        return SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false);
    }

    /**
     * Like the other upload methods except clearUserData, this returns without queuing anything
     * while unauthorized.
     */
    public void uploadActivityStat(Context context, String clazz) {
        if (!isAuthorized()) return;
        executor.execute(new ActivityStatTask(this, context, clazz));
    }

    public void uploadBrowseStat(String time, String halfDate) {
        if (!isAuthorized()) return;
        executor.execute(new BrowseStatTask(this, time, halfDate));
    }

    public void uploadGpsTotal(List<TbV3GpsModel> models, TbV3GpsTotalModel total) {
        if (!isAuthorized()) return;
        executor.execute(new SportGpsUploadTask(this, models, total));
    }


    public void uploadHeartRate(TbV3HeartRateModel model) {
        if (!isAuthorized()) return;
        executor.execute(new HeartRateUploadTask(this, model));
    }

    public void uploadSleep(TbV3SleepModel model) {
        if (!isAuthorized()) return;
        executor.execute(new SleepUploadTask(this, model));
    }

    public void uploadSport(TbV3SportModel model) {
        if (!isAuthorized()) return;
        executor.execute(new SportUploadTask(this, model));
    }

    public void uploadSportDay(TbV3SportTotalModel model) {
        if (!isAuthorized()) return;
        executor.execute(new SportDayUploadTask(this, model));
    }

    public void uploadHeartRateHour(HeartRateHourEntryModel model, String date) {
        if (!isAuthorized()) return;
        executor.execute(new HeartRateHourUploadTask(this, model, date));
    }

    public void uploadSportGps(SportGpsEntryModel model, GpsToolModel source) {
        if (!isAuthorized()) return;
        executor.execute(new SportGpsModelUploadTask(this, model, source));
    }


    /**
     * Thins the track: a point is dropped when it is closer than 20 (by getDistance) to the last
     * kept point and its timestamp is less than 1000 * 10 away. For example, a point 15 away and
     * 4000 later is dropped, while one 15 away but 12000 later, or 25 away and 2000 later, is
     * kept. The first point is always kept and sets start_time.
     */
    public SportGpsEntryModel buildSportGps(List<TbV3GpsModel> src) {
        SportGpsEntryModel result = new SportGpsEntryModel();
        try {
            JSONArray array = new JSONArray();
            TbV3GpsModel prev = null;
            for (TbV3GpsModel m : src) {
                if (prev != null) {
                    //距离上一个点如果超过20米，则加入列表，20以内则放弃
                    //两点差超过10秒，则必选
                    double originDsitance = GpsRecorder.getInstance().getDistance(new LatLng(Double.parseDouble(m.getLatitude()), Double.parseDouble(m.getLongitude())), new LatLng(Double.parseDouble(prev.getLatitude()), Double.parseDouble(prev.getLongitude())));
                    //两点间的定位很接近，本次忽略
                    if (originDsitance < 20 && Math.abs(m.getTimestamp() - prev.getTimestamp()) < 1000 * 10)
                        continue;
                } else {
                    result.setStart_time(m.getTimestamp() / 1000);
                }
                // prev moves only on kept points, so both gaps are measured from the last kept
                // point rather than the last raw one, and a slow drift eventually passes the
                // threshold.
                prev = m;
                JSONObject json = gpsToJson(m);
                array.put(json);
            }
            // An empty list gives "[]" and leaves start_time unset.
            result.setGps(array.toString());
            Session userInfo = MelsaviaMyApplication.getInstance().getSession();
            // Here the band fields hold the phone's OS and brand/model, unlike the other builders,
            // which use the bracelet version and model.
            result.setBand_num("Android " + Build.VERSION.RELEASE);
            result.setBand_name(Build.BRAND + " " + Build.MODEL);
            result.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
            result.setUid(userInfo.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Coordinates are copied as they are, and the timestamp is divided by 1000, the same scaling
     * used for start_time.
     */
    private static JSONObject gpsToJson(TbV3GpsModel src) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("Lon", src.getLongitude());
        result.put("Lat", src.getLatitude());
        result.put("Alt", src.getAltitude());
        result.put("Time", src.getTimestamp() / 1000);
        return result;
    }

    /**
     * Starts a fetch only when the uid is below 1000 and more than 3000 ms have passed since the
     * last fetch or check. For example, a call 2 s after the last check is skipped, and one 4 s
     * after runs.
     */
    public void fetchUid() {
        if (!isAuthorized()) return;
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (session.getUid() < 1000 && Math.abs(lastCheckTime - System.currentTimeMillis()) > 1000 * 3) {
            lastCheckTime = System.currentTimeMillis();
            new Thread(new FetchUidTask(this)).start();
        }
    }

    /**
     * Shared by fetchUid and checkUid, so either one delays the other. Math.abs lets a clock set
     * backwards still count as a gap.
     */
    static long lastCheckTime = 0;

    /**
     * Only an established uid above 1000 is checked. A uid of exactly 1000 matches neither this
     * method nor fetchUid.
     */
    public void checkUid() {
        if (!isAuthorized()) return;
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (session.getUid() > 1000 && Math.abs(lastCheckTime - System.currentTimeMillis()) > 1000 * 3) {
            lastCheckTime = System.currentTimeMillis();
            new Thread(new CheckUidTask(this, session)).start();
        }
    }


    /**
     * Copies the common fields and fills just one of five R groups, chosen by type. For example,
     * type 2 sets only R3 time, energy and heart rate. Types outside 0 to 4 leave every group
     * unset, and the heart-rate cast to int drops any fraction.
     */
    public HeartRateEntryModel buildHeartRateEntry(TbV3HeartRateModel model) {
        HeartRateEntryModel result = new HeartRateEntryModel();
        Session userInfo = MelsaviaMyApplication.getInstance().getSession();
        result.setBand_num(BraceletUtils.getDeviceVersion());
        result.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
        result.setWeek(model.getWeek());
        result.setYear(model.getYear());
        result.setMonth(model.getMonth());
        result.setDay(model.getDay());
        result.setStart_time(model.getStartTime());
        result.setEnd_time(model.getEndTime());
        result.setEnergy(model.getEnergy());
        result.setUid(userInfo.getUid());
        result.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
        switch (model.getType()) {
            case 0:
                result.setR1Time(model.getR1Time());
                result.setR1Energy(model.getR1Energy());
                result.setR1Hr((int) model.getR1Hr());
                break;
            case 1:
                result.setR2Time(model.getR2Time());
                result.setR2Energy(model.getR2Energy());
                result.setR2Hr((int) model.getR2Hr());
                break;
            case 2:
                result.setR3Time(model.getR3Time());
                result.setR3Energy(model.getR3Energy());
                result.setR3Hr((int) model.getR3Hr());
                break;
            case 3:
                result.setR4Time(model.getR4Time());
                result.setR4Energy(model.getR4Energy());
                result.setR4Hr((int) model.getR4Hr());
                break;
            case 4:
                result.setR5Time(model.getR5Time());
                result.setR5Energy(model.getR5Energy());
                result.setR5Hr((int) model.getR5Hr());
                break;
        }
        return result;
    }

    public SleepEntryModel buildSleepEntry(TbV3SleepModel model) {
        SleepEntryModel result = new SleepEntryModel();
        result.setActivity(model.getActivity());
        result.setSleep_type(model.getSleep_type());
        Session userInfo = MelsaviaMyApplication.getInstance().getSession();
        result.setBand_num(BraceletUtils.getDeviceVersion());
        result.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
        result.setYear(model.getYear());
        result.setMonth(model.getMonth());
        result.setDay(model.getDay());
        result.setWeek(model.getWeek());
        result.setStart_time(model.getStart_time());
        result.setEnd_time(model.getEnd_time());
        result.setUid(userInfo.getUid());
        result.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
        return result;
    }

    public SportDayEntryModel buildSportDayEntry(TbV3SportTotalModel model) {
        SportDayEntryModel result = new SportDayEntryModel();
        Session userInfo = MelsaviaMyApplication.getInstance().getSession();
        result.setDevice(TelephonyHelper.getInstance().getDeviceId(MelsaviaMyApplication.getInstance().getApplicationContext()));
        result.setBand_num(BraceletUtils.getDeviceVersion());
        result.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
        result.setWeek(model.getWeek());

        result.setMonth(model.getMonth());
        result.setDay(model.getDay());
        result.setYear(model.getYear());
        result.setDistance(model.getSportDistances());
        result.setCalorie(model.getSportCalories());
        result.setSport_type(model.getSportType());
        result.setActivity(model.getActivity_time());
        result.setCount(model.getCount());
        // Truncates through Double, e.g. 1234.9 steps becomes 1234.
        result.setSteps(new Double(model.getSportSteps()).intValue());

        // Overwrites the activity copied from the model above with the stored total for this date,
        // uid and bluetooth device.
        int value = SportDataManager.getInstance().getActivityTotal(model.getDate(), String.valueOf(userInfo.getUid()), userInfo.getBluetoothDeviceId());
        result.setActivity(value);

        result.setUid(userInfo.getUid());
        result.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
        return result;
    }

    public SportEntryModel buildSportEntry(TbV3SportModel model) {
        SportEntryModel result = new SportEntryModel();
        String detailData = model.getDetail_data();
        // Missing keys give 0 for the int fields and NaN for distance, the org.json opt defaults.
        // Text that fails to parse leaves these four unset while the remaining fields are still
        // filled.
        try {
            JSONObject object = new JSONObject(detailData);
            result.setActivity(object.optInt("activity"));
            result.setDistance(object.optDouble("distance"));
            result.setSteps(object.optInt("step"));
            result.setCount(object.optInt("count"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Session userInfo = MelsaviaMyApplication.getInstance().getSession();
        result.setBand_num(BraceletUtils.getDeviceVersion());
        result.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
        result.setProgress((int) model.getComplete_progress());
        result.setYear(model.getYear());
        result.setMonth(model.getMonth());
        result.setDay(model.getDay());
        result.setWeek(model.getWeek());

        result.setSport_type(model.getSport_type());
        result.setCalorie(model.getCalorie());
        result.setStart_time(model.getStart_time());
        result.setEnd_time(model.getEnd_time());
        result.setUid(userInfo.getUid());
        result.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
        return result;
    }

    public void uploadUser() {
        if (!isAuthorized()) return;
        executor.execute(new UserUpdateTask(this));
    }

    /**
     * Runs even when unauthorized, since the successful response is what clears the authorization
     * flag.
     */
    public void clearUserData() {
        executor.execute(new ClearUserDataTask(this));
    }


    public UserEntryModel buildUserEntry() {
        Session userInfo = MelsaviaMyApplication.getInstance().getSession();
        UserEntryModel userinfo = new UserEntryModel();
        userinfo.setUid(userInfo.getUid());
        userinfo.setImei(TelephonyHelper.getInstance().getDeviceId(MelsaviaMyApplication.getInstance().getApplicationContext()));
        userinfo.setPhoneOs("Android " + Build.VERSION.RELEASE);
        String height = null;
        String weight = null;
        // When this setting is on, height and weight come from the English values converted to cm
        // and kg; otherwise the stored values are used. Both go through roundToOneDecimal with 170
        // and 60 as second arguments.
        if (SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance().getApplicationContext(), MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "target_yingzhi")) {
            height = "" + BraceletUtils.roundToOneDecimal(BraceletUtils.inchesToCm(userInfo.getEnglishHeight()), 170);
            weight = "" + BraceletUtils.roundToOneDecimal(BraceletUtils.poundsToKg(userInfo.getEnglishWeight()), 60);
        } else {
            height = "" + BraceletUtils.roundToOneDecimal(userInfo.getHeight(), 170);
            weight = "" + BraceletUtils.roundToOneDecimal(userInfo.getWeight(), 60);
        }
        String email = userinfo.getEmail();
        if (!BraceletUtils.isEmptyString(email)) {
            userinfo.setEmail(email);
        }
        // The rounded strings are cut to whole numbers, e.g. "172.6" becomes "172".
        userinfo.setHeight(((int) Double.parseDouble(height)) + "");
        userinfo.setWeight(((int) Double.parseDouble(weight)) + "");
        userinfo.setName(userInfo.getNick_name());
        // Sex is sent offset by one, e.g. "0" becomes "1". A non-numeric value throws
        // NumberFormatException out of this method.
        userinfo.setSex((Integer.parseInt(userInfo.getSex()) + 1) + "");
        String birth = userInfo.getBirth();
        // Strips every dash, so a YYYY-MM-DD birth becomes YYYYMMDD. A null birth throws.
        birth = birth.replaceAll("-", "");
        userinfo.setBirth(birth);
        userinfo.setApp(LocaleUtils.getAppName(MelsaviaMyApplication.getInstance()));
        userinfo.setUid(userInfo.getUid());

        // The email always leaves as an empty string, whatever was set above.
        userinfo.setEmail("");
        return userinfo;
    }
}
