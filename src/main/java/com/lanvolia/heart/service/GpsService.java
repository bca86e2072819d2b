/*
 * Records a GPS track during a sport session and turns it into distance, speed, pace and calorie
 * figures. GpsRecorder calls onLocationUpdated, which appends a TbV3GpsModel to trackPoints.
 * updateData then measures the newest segment when both of its end points were stamped with the
 * sport flag false, adds to the running totals, and publishes the list and the raw location
 * through Facede. RES_PROJECT_PUBLIC notifications set the sport id, stop or restart the
 * one-second GpsPollTask timer, and post messages to GpsHandler. saveTrackAndReset writes a totals
 * row and then stores the track points under its new id.
 */
package com.lanvolia.heart.service;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.lanvolia.heart.dao.GpsDao;
import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.GpsRecorder;
import com.lanvolia.heart.util.GpsRecorder.LocationCallback;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class GpsService extends BluetoothAbsService implements LocationCallback {
    /**
     * Points of the current track in arrival order; updateData reads and rewrites the last two,
     * and saveTrackAndReset clears the list.
     */
    List<TbV3GpsModel> trackPoints = new ArrayList<TbV3GpsModel>();
    Handler handler = new GpsHandler(this);
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Copied into each new point's state; updateData measures a segment only when both of its
     * points hold false.
     */
    boolean sportActive;
    int sportId;
    int totalTime;
    double totalDistance;
    double totalCalories;
    double pace;
    double speed;
    /**
     * Multiplier in the calorie formula; onStartCommand replaces it with the session weight when
     * one is stored.
     */
    int weight = 65;
    int sportStatus;
    long startTime;

    /**
     * Saves the totals first and stores the points under the returned id only if that id is not
     * -1. trackPoints is cleared either way, while the running totals keep their values.
     */
    final void saveTrackAndReset() {
        TbV3GpsTotalModel tbV3GpsTotalModel = buildTotalModel();
        int save8 = GpsTotalDao.getInstance().save(tbV3GpsTotalModel);
        if (save8 != -1) {
            GpsDao instance = GpsDao.getInstance();
            instance.saveWithActivityId(trackPoints, save8);
        }
        if (tbV3GpsTotalModel.getTotalTime() > 600 && tbV3GpsTotalModel.getTotalDistance() > 1) {
        }
        trackPoints.clear();
    }

    /**
     * The notification's object must be a Boolean. True cancels the poll task and false restarts
     * it, and the value becomes the state stamped on later points.
     */
    private void handleSportState(INotification notification) {
        sportActive = (boolean) notification.getObj();
        if (sportActive) {
            stopTrackTimer();
        } else {
            startTrackTimer();
        }
    }

    /**
     * Publishes the running totals (distance, calories, pace, time and status) to the framework as
     * one map.
     */
    final void sendDataToUi() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("Distance", totalDistance);                //千米
        hashMap.put("CALORIE", totalCalories);    //千卡
        hashMap.put("PACE", pace);
        hashMap.put("TIME", totalTime);
        hashMap.put("Status", sportStatus);

        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048651, hashMap));
    }

    private void updateData(Location loc ) {
        System.out.println(" tracer updateData:*************** "+ loc +"  "+loc.getProvider()+"  list size: "+ trackPoints.size());
        // Runs only with more than two points, so with three points the segment from the second to
        // the third is the first one measured.
        if (trackPoints.size() > 2) {
            TbV3GpsModel object = trackPoints.get(trackPoints.size() - 1);
            TbV3GpsModel object1 = trackPoints.get(trackPoints.size() - 2);
            if (object.isState() == false && object1.isState() == false) {
                LatLng latLng = new LatLng(Double.parseDouble(object.getLatitude()), Double.parseDouble(object.getLongitude()));
                LatLng latLng1 = new LatLng(Double.parseDouble(object1.getLatitude()), Double.parseDouble(object1.getLongitude()));
                double distance = GpsRecorder.getInstance().getDistance(latLng, latLng1);                        //单位米
                // Example: a 50 m segment becomes 0.05 km; with 10000 ms between the points, speed
                // is 0.05 / (10 / 3600) = 18 km/h and pace is 60 / 18 ≈ 3.33 minutes per km.
                distance = BraceletUtils.roundToScale(distance / 1000, 5, 0.000d);            //转换单位为千米
                totalDistance += distance;
                long spanTime = object.getTimestamp() - object1.getTimestamp();
                // A zero-length segment skips the division and leaves speed and pace at the values
                // from the previous segment.
                if (distance != 0) {
                    speed = distance / ((spanTime / 1000f) / 3600);
                    speed = BraceletUtils.roundToScale(speed, 5, 0.000d);
                    pace = 60.00 / speed;
                }
                double caloriePerMile = getCalorieFactor();
                // With sportId 0, weight 65 and 0.05 km, the segment adds 0.05 × 65 × 0.6142 ≈
                // 1.996 to totalCalories.
                double calorie = distance * weight * caloriePerMile;
                calorie = BraceletUtils.roundToScale(calorie, 5, 0.000d);
                totalCalories += calorie;
                object.setCalorie(calorie);
                distance = BraceletUtils.roundToScale(distance, 5, 0.000d);
                object.setDistance(distance);
                object.setSteps(0);
                object.setSpeed(speed);
                object.setPace(pace);
                object.setSpan_time(spanTime);

                trackPoints.set(trackPoints.size() - 1, object);
            } else {
                // If either end point was stamped with the flag true, the newest point gets zero
                // metrics and nothing is added to the totals.
                object.setCalorie(0);
                object.setDistance(0);
                object.setSteps(0);
                object.setSpeed(0);
                object.setPace(0);
                object.setSpan_time(0);
                trackPoints.set(trackPoints.size() - 1, object);

            }
            System.out.println(" tracer  updateData: "+object);
        }
        // Both notifications go out on every update, even before any segment is measured.
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048649, trackPoints));
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048650, loc));
    }

    private double getCalorieFactor() {
        double factor;
        // Multiplier by sport id: 0 gives 0.6142, 1 gives 1.0360, any other id gives 0.8214.
        switch (sportId) {
            case 0:
                factor = 0.6142;
                break;
            case 1:
                factor = 1.0360;
                break;
            default:
                factor = 0.8214;
                break;
        }
        return factor;

    }

    private void recordLocation(Location value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        TbV3GpsModel tbV3GpsModel = new TbV3GpsModel();
        // The point's time is the phone clock at recording, not the fix time inside the Location;
        // updateData builds spanTime from these stamps.
        tbV3GpsModel.setTimestamp(System.currentTimeMillis());
        tbV3GpsModel.setLatitude("" + value.getLatitude());
        tbV3GpsModel.setLongitude("" + value.getLongitude());
        tbV3GpsModel.setAltitude(value.getAltitude());
        tbV3GpsModel.setState(sportActive);
        tbV3GpsModel.setSportId(sportId);
        // The date is stored as the yyyyMMdd text parsed to a long, and the month adds 1 because
        // Calendar months start at zero.
        tbV3GpsModel.setDate(Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")));
        tbV3GpsModel.setWeek(DateUtils.getWeek(System.currentTimeMillis()));
        tbV3GpsModel.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        tbV3GpsModel.setMonth(calendar.get(Calendar.MONTH) + 1);
        tbV3GpsModel.setYear(calendar.get(Calendar.YEAR));
        trackPoints.add(tbV3GpsModel);

    }

    /**
     * 开始轨迹图显示的计时器
     */
    private void startTrackTimer() {
        // The Timer is reused across restarts; any earlier GpsPollTask is cancelled before a new
        // one runs at once and then every 1000 ms.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new GpsPollTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Copies the running totals into a totals row dated now; a startTime of 0 falls back to the
     * current time.
     */
    private TbV3GpsTotalModel buildTotalModel() {
        TbV3GpsTotalModel tbV3GpsTotalModel = new TbV3GpsTotalModel();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        tbV3GpsTotalModel.setSportId(sportId);
        tbV3GpsTotalModel.setDate(Long.parseLong(DateUtils.formatDate(System.currentTimeMillis(),"yyyyMMdd")));
        tbV3GpsTotalModel.setWeek(DateUtils.getWeek(System.currentTimeMillis()));
        tbV3GpsTotalModel.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        tbV3GpsTotalModel.setMonth(calendar.get(Calendar.MONTH) + 1);
        tbV3GpsTotalModel.setYear(calendar.get(Calendar.YEAR));
        tbV3GpsTotalModel.setAvg_hr(0);
        tbV3GpsTotalModel.setTotalCalories(totalCalories);
        tbV3GpsTotalModel.setTotalDistance(totalDistance);
        tbV3GpsTotalModel.setTotalTime(totalTime);
        tbV3GpsTotalModel.setTotalSteps(0);
        if (startTime == 0) {
            tbV3GpsTotalModel.setStart_time(System.currentTimeMillis());
        } else {
            tbV3GpsTotalModel.setStart_time(startTime);
        }
        tbV3GpsTotalModel.setEnd_time(System.currentTimeMillis());
        // Average pace is minutes per kilometre when totalTime is in seconds: 1800 s over 5 km
        // gives 30 / 5 = 6, and zero distance gives 0 with no division.
        if (totalDistance == 0) {
            tbV3GpsTotalModel.setAvg_pace(0);
        } else {
            tbV3GpsTotalModel.setAvg_pace(((float) totalTime / 60) / totalDistance);
        }
        // Average speed in km/h, taking totalTime as seconds; a time of zero gives 0.
        if (totalTime == 0) {
            tbV3GpsTotalModel.setAvg_speed(0);
        } else {
            tbV3GpsTotalModel.setAvg_speed(totalDistance / ((float) totalTime / 60 / 60));
        }
        return tbV3GpsTotalModel;
    }

    private void stopTrackTimer() {
        // Cancels only the task; the Timer stays so startTrackTimer can schedule on it again.
        if (timer != null && timerTask != null) {
            timerTask.cancel();
        }
    }


    @Override
    public void onLocationUpdated(Location value) {
        // Recording first makes the new point the last entry that updateData reads.
        recordLocation(value);
        updateData(value);

    }

    @Override
    public void handNotification(INotification notifac) {
        if ("RES_PROJECT_PUBLIC".equals(notifac.getName())) {
            switch (notifac.getType()) {
                case 1048652:
                    handleSportState(notifac);
                    break;
                case 1048653:
                    // Starting a sport: the object must be an Integer. GpsHandler gets a message
                    // with arg1 2, the timer starts, and the flag is set to false so the following
                    // points are eligible for distance.
                    sportId = (int) notifac.getObj();
                    Message msg = Message.obtain();
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    startTrackTimer();
                    sportActive = false;
                    break;
                case 1048654:
                    // Stopping: the poll task is cancelled, and GpsHandler receives a message with
                    // arg1 3 carrying the notification's object.
                    stopTrackTimer();
                    Message msg1 = Message.obtain();
                    msg1.arg1 = 3;
                    msg1.obj = notifac.getObj();
                    handler.sendMessage(msg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // The stored weight replaces the default 65 only when non-empty, and it must parse as an
        // integer.
        if (!BraceletUtils.isEmptyString(session.getWeight()))
            weight = Integer.parseInt(session.getWeight());
        // The recorder is initialised on every start and given a GpsLevelListener tied to this
        // service.
        GpsRecorder.getInstance().init();
        GpsRecorder.getInstance().setSatelliteCountListener(new GpsLevelListener(this));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unlike stopTrackTimer, teardown cancels the Timer itself and drops it, then stops
        // location updates and removes this service as a listener.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        GpsRecorder.getInstance().stopUpdates();
        GpsRecorder.getInstance().removeLocationListener(this);
        super.onDestroy();
    }


}
