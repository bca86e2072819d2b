/*
 * Runs a live GPS sport screen: after a countdown it asks the framework to start the session, then
 * reacts to RES_PROJECT_PUBLIC notifications carrying the recorded point list, the latest Location
 * and a stats map. Coordinates pass through GpsCoordinateConverter.toGcj before they are drawn as
 * a position marker and short polyline segments on a Google map. The map is requested with
 * getMapAsync, and every map update checks for null until it is assigned. The button bar starts,
 * stops or finishes the session, and finishing goes through a confirm dialog whose listeners lead
 * on to saving. The back key pauses instead of leaving, and onDestroy sends an unsaved record
 * unless a save already happened.
 */
package com.lanvolia.heart.activity.common;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvolia.heart.R;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.ui.ButtonSelectView;
import com.lanvolia.heart.ui.StartLayout;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ConfirmDialog;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.coordinate.CoordinatePair;
import com.lanvolia.heart.util.coordinate.GpsCoordinateConverter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.sport_show_gps)
public class ShowGPSAct extends PELMENEXBaseAct implements View.OnClickListener, ButtonSelectView.ButtonSelectListener, StartLayout.EndListener {

    private static final LatLng DEFAULT_LATLNG = new LatLng(22.558984, 113.958379);

    @EWidget(id = R.id.start_view)
    StartLayout startLayout;
    @EWidget(id = R.id.sport_maps_gps)
    RelativeLayout mapLayout;
    @EWidget(id = R.id.sport_layout)
    RelativeLayout sportLayout;
    @EWidget(id = R.id.btn_maps)
    ImageView mapsButton;
    @EWidget(id = R.id.sport_title)
    TextView titleView;

    @EWidget(id = R.id.maps_distance)
    TextView mapsDistanceView;
    @EWidget(id = R.id.maps_speed)
    TextView mapsSpeedView;
    @EWidget(id = R.id.maps_time)
    TextView mapsTimeView;

    @EWidget(id = R.id.sport_cal)
    TextView calorieView;
    @EWidget(id = R.id.sport_distance)
    TextView distanceView;
    @EWidget(id = R.id.sport_speed)
    TextView speedView;
    @EWidget(id = R.id.sport_time)
    TextView timeView;
    @EWidget(id = R.id.GPS_value)
    ImageView gpsValueView;
    @EWidget(id = R.id.iv_maps_gps)
    ImageView mapsGpsView;
    @EWidget(id = R.id.button_select)
    ButtonSelectView buttonSelect;

    /**
     * Bound to the main looper, so the delayed ShowGpsFinishTask and the -1 message sent after
     * saving are handled on the UI thread.
     */
    Handler handler = new ShowGpsHandler(this, Looper.getMainLooper());

    ConfirmDialog confirmDialog;
    private Context context;

    /**
     * Created lazily by getUpdateRunnable and reused, so each post queues the same instance.
     */
    Runnable delayedRunnable;

    private SupportMapFragment mapFragment;
    /**
     * Stays null until the async map callback assigns it; updateMapLocation and drawPolyline do
     * nothing while it is null.
     */
    GoogleMap map;
    private int sportId;

    /**
     * Replaced as a whole by each 1048649 notification, so it can become null. drawPolyline reads
     * only its last two or three entries.
     */
    List<TbV3GpsModel> gpsModels;

    /**
     * Last shown signal level. It starts at 0 to match img_gps00 set in initView, and the icons
     * are redrawn only when the level changes.
     */
    int gpsLevel = 0;
    /**
     * Makes only the first fix set zoom 16; later fixes keep whatever zoom the camera already has.
     */
    boolean firstLocate = true;
    int screenWidth;
    int screenHeight;

    /**
     * Marker added by the latest updateMapLocation call; null before the first fix.
     */
    Marker gpsMarker;
    /**
     * Set in onEnd. It names the saved JPEG and is sent in the record map, and stays 0 if the
     * screen closes before the countdown ends.
     */
    private long startTime;

    /**
     * True while the stats layer is in front. It is toggled by btn_maps and cleared by pauseSport.
     */
    boolean sportShown = true;
    boolean paused;
    /**
     * Set only through saveRecord. onDestroy checks it so that a session already saved does not
     * send a second, unsaved record.
     */
    boolean saved;

    /**
     * Last positive time and distance from the stats map. showStopDialog uses them to choose
     * between the save and no-save dialog.
     */
    int totalTime;
    double totalDistance;

    private void showLocation(Location gpsLocation) {
        //火星坐标
        LatLng location2 = convertLocation(gpsLocation);
        updateMapLocation(location2);
    }

    /**
     * Recentres the camera on the converted point and adds a fresh marker there.
     */
    private void updateMapLocation(LatLng location2) {
        if (map != null) {
            if (gpsMarker != null) {
                gpsMarker.a();
            }
            float zoom = map.getCameraPosition().zoom;
            if (firstLocate) {
                firstLocate = false;
                zoom = 16;
            }
            map.a(CameraUpdateFactory.newLatLngZoom(location2, zoom));
            map.b(CameraUpdateFactory.newLatLngZoom(location2, zoom));

            MarkerOptions markerOptions2 = new MarkerOptions();
            markerOptions2.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_icon_purple));
            markerOptions2.a("GCJ Pointer");
            markerOptions2.position(location2);
            gpsMarker = map.addMarker(markerOptions2);
        }
    }

    /**
     * The stats map must hold TIME and Status as Integer, and CALORIE, Distance and PACE as
     * Double. Each value is unboxed directly, so a missing key or a different type throws. Keys
     * are case sensitive.
     */
    private void updateStats(INotification notification) {
        Map map = (Map) notification.getObj();
        if (map != null && map.size() != 0) {
            int time = (Integer) map.get("TIME");
            double kcal = (Double) map.get("CALORIE");
            double distance = (Double) map.get("Distance");
            double pace = (Double) map.get("PACE");
            int status = (Integer) map.get("Status");

            // Time, calorie and distance update only when positive, so a zero report leaves the
            // previous figures on screen.
            if (time > 0) {
                timeView.setText(formatTime(time));
                mapsTimeView.setText(formatTime(time));
                totalTime = time;
            }

            if (kcal > 0) {
                calorieView.setText("" + (int) kcal);
            }
            if (distance > 0) {
                distanceView.setText("" + BraceletUtils.roundToScale(distance, 2, 0));
                mapsDistanceView.setText("" + BraceletUtils.roundToScale(distance, 2, 0));
                totalDistance = distance;
            }
            // Pace is rounded to two places and then multiplied by 60 before formatting, so 5.25
            // gives 315.0. Unlike the other fields, it is written even when zero.
            speedView.setText("" + DateUtils.formatPace(BraceletUtils.roundToScale(pace, 2, 0) * 60));
            mapsSpeedView.setText("" + DateUtils.formatPace(BraceletUtils.roundToScale(pace, 2, 0) * 60));

            // Status drives the signal icon shown on both layers.
            updateSportIcon(status);
        }
    }

    //转换坐标到火星坐标系
    private LatLng convertLocation(Location gpsLocation) {
        GpsCoordinateConverter converter = new GpsCoordinateConverter(gpsLocation.getLatitude(), gpsLocation.getLongitude());
        CoordinatePair gcjPair = converter.toGcj();
        return new LatLng(gcjPair.getLatitude(), gcjPair.getLongitude());
    }

    private LatLng convertGpsModel(TbV3GpsModel model) {
        // Stored points keep coordinates as strings, so Double.parseDouble throws on a non-numeric
        // value or on null.
        GpsCoordinateConverter converter = new GpsCoordinateConverter(Double.parseDouble(model.getLatitude()),
                Double.parseDouble(model.getLongitude()));
        CoordinatePair gcjPair = converter.toGcj();
        return new LatLng(gcjPair.getLatitude(), gcjPair.getLongitude());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the AppCleaner call in saveRecord.
        context = this;
    }

    private void initMap() {
        // The map is requested only once; the layout must contain the R.id.map fragment, or
        // getMapAsync is called on null.
        if (map == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new ShowGpsMapReadyCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without a confirmed save still reports the session, with isSave set to false.
        // The dialog is dismissed first so its window is not left attached to a destroyed
        // activity.
        if (!saved) {
            saveRecord(false);
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    void saveRecord(boolean save) {
        // The flag is stored first, so saveRecord(false) leaves saved false. Only a real save also
        // logs through AppCleaner with actTypeSeven.
        saved = save;
        Map map = new HashMap();
        map.put("startTime", startTime);
        map.put("isSave", save);
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName,
                1048654, map));
        if (save) {
            AppCleaner appCleaner = new AppCleaner();
            appCleaner.recordActivity(context, appCleaner.actTypeSeven);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The countdown starts as soon as the view is set up, and its end reaches onEnd through
        // setEndListener.
        startLayout.setVisibility(View.VISIBLE);
        startLayout.startCountdown();
        startLayout.setEndListener(this);

        initMap();

        mapsButton.setOnClickListener(this);

        gpsModels = new ArrayList<>();
        buttonSelect.setListener(this);
        // sportId defaults to 1 when the extra is absent. 0 titles the screen Cycling, 2 walk, and
        // any other value Run. onEnd sends the same id to start the session.
        sportId = getIntent().getIntExtra("sportId", 1);
        gpsValueView.setImageResource(R.drawable.img_gps00);
        mapsGpsView.setImageResource(R.drawable.img_gps00);
        if (sportId == 0) {
            titleView.setText(getString(R.string.Cycling));
        } else if (sportId == 2) {
            titleView.setText(getString(R.string.walk));
        } else {
            titleView.setText(getString(R.string.Run));
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Level is 0 below 7; otherwise (status - 7) / 3 + 1 in integer math. So 7–9 give 1, 10–12
     * give 2, and 13 or more give 3 or higher, all shown as img_gps03.
     */
    private void updateSportIcon(int status) {
        int level;
        // status below 7 means no usable GPS signal
        if (status >= 7) {
            level = (status - 7) / 3 + 1;
        } else {
            level = 0;
        }
        if (gpsLevel != level) {//判断gps信号强度发生变化，如果levell再次为0，表示gps信号没有数据 ，需要刷新图标为gps00
            gpsLevel = level;
            int drawable = 0;
            switch (gpsLevel) {
                case 0:
                    drawable = R.drawable.img_gps00;
                    break;
                case 1:
                    drawable = R.drawable.img_gps01;
                    break;
                case 2:
                    drawable = R.drawable.img_gps02;
                    break;
                default:
                    drawable = R.drawable.img_gps03;
                    break;
            }
            gpsValueView.setImageResource(drawable);
            mapsGpsView.setImageResource(drawable);
        }
    }

    /**
     * Splits seconds into zero-padded hh:mm:ss. For example, 3725 gives 01:02:05. Hours are not
     * wrapped, so 100 hours shows as 100.
     */
    private String formatTime(int time) {
        String hour;
        String second;
        String minute;
        int s = time % 60;
        int m = (time / 60) % 60;
        int h = time / 3600;
        hour = h > 9 ? h + "" : "0" + h;
        minute = m > 9 ? m + "" : "0" + m;
        second = s > 9 ? s + "" : "0" + s;
        return "" + hour + ":" + minute + ":" + second;
    }

    /**
     * Circular reveal centred 1.5 map_offset in from the bottom-right corner. It grows from 0 to
     * the screen diagonal so that the circle covers every corner; for example, a 1080x1920 screen
     * gives a radius of about 2203. The 600 ms animation then hands over to ShowMapAnimListener.
     */
    private void showMap() {
        int offset = (int) (getResources().getDimensionPixelSize(R.dimen.map_offset) * 1.5F);
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        float radius = (float) Math.sqrt(width * width +
                height * height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator showAnimator = ViewAnimationUtils.createCircularReveal(mapLayout,
                    width - offset,
                    height - offset,
                    0F, radius);
            showAnimator.setDuration(600);
            showAnimator.addListener(new ShowMapAnimListener(this));
            showAnimator.start();
        } else {
            sportLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same centre and radius as showMap but run from the full diagonal down to 0, with
     * HideMapAnimListener attached.
     */
    private void hideMap() {
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        float radius = (float) Math.sqrt(width * width +
                height * height);
        int offset = (int) (getResources().getDimensionPixelSize(R.dimen.map_offset) * 1.5F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator disappearAnimator = ViewAnimationUtils.createCircularReveal(mapLayout,
                    width - offset,
                    height - offset,
                    radius, 0F);
            disappearAnimator.setDuration(600);
            disappearAnimator.addListener(new HideMapAnimListener(this));
            disappearAnimator.start();
        } else {
            mapLayout.setVisibility(View.GONE);
            sportLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds only the newest stretch of track rather than the whole route. It uses the last three
     * points when there are more than two, so each call lays one short polyline over the earlier
     * ones. With fewer than two points nothing is drawn.
     */
    private void drawPolyline() {
        if (map != null) {
            List<LatLng> points = new ArrayList<>();

            if (gpsModels.size() > 2) {
                //取最近 三个 点，确定当前  次点 和 主点的 GPS是否都有效 ，
                points.add(convertGpsModel(gpsModels.get(gpsModels.size() - 1)));
                points.add(convertGpsModel(gpsModels.get(gpsModels.size() - 2)));
                points.add(convertGpsModel(gpsModels.get(gpsModels.size() - 3)));

            } else if (gpsModels.size() > 1) {
                points.add(convertGpsModel(gpsModels.get(gpsModels.size() - 1)));
                points.add(convertGpsModel(gpsModels.get(gpsModels.size() - 2)));
            } else {
                return;
            }
            // Colour depends only on the state flags of the last two points: red when both are
            // true, color_gps_blue otherwise.
            if (gpsModels.get(gpsModels.size() - 1).isState() && gpsModels.get(gpsModels.size() - 2).isState()) {
                map.addPolyline(new PolylineOptions().addAll(points).color(
                        getResources().getColor(R.color.red)).a(8.0F));
            } else {
                map.addPolyline(new PolylineOptions().addAll(points).color(
                        getResources().getColor(R.color.color_gps_blue)).a(8.0F));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_maps:
                // Chooses the transition from the current flag and flips the flag right after the
                // animation starts, not when it ends.
                if (sportShown) {
                    hideMap();
                } else {
                    showMap();
                }
                sportShown = !sportShown;
                break;

            default:
                break;
        }
    }

    @Override
    public void handNotification(INotification notification) {
        // Dispatches by type: 1048649 carries the point list, 1048650 a raw Location and 1048651
        // the stats map. Other names and types are ignored.
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048649:
                    gpsModels = ((List<TbV3GpsModel>) notification.getObj());
                    // A one-point list is stored but draws nothing, since a segment needs two
                    // points. onNewGpsPoint draws from gpsModels rather than from its argument.
                    if (gpsModels != null && gpsModels.size() > 1) {
                        onNewGpsPoint(gpsModels.get(gpsModels.size() - 1));
                    }
                    break;
                case 1048650:
                    Location location = (Location) notification.getObj();
                    if (location != null) {
                        showLocation(location);
                    }
                    break;
                case 1048651:
                    //平均速度，距离
                    updateStats(notification);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Installs the location listener on the ready map and posts the shared ShowGpsFinishTask after
     * 4000 ms. Calling this again queues another run of the same instance.
     */
    final void startLocationDelay(ShowGpsMapReadyCallback callback) {
        map.setOnMyLocationChangeListener(new ShowGpsLocationListener(callback));
        handler.postDelayed(getUpdateRunnable(), 4000);
    }

    private Runnable getUpdateRunnable() {
        if (delayedRunnable == null) {
            delayedRunnable = new ShowGpsFinishTask(this);
        }
        return delayedRunnable;
    }

    public void onNewGpsPoint(TbV3GpsModel model) {
        // Drawing is skipped while paused is true; points still arrive and are stored in
        // gpsModels.
        if (!paused) {
            drawPolyline();
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onSelect(int button) {
        // -1 opens the finish dialog; 0 and 1 send the same 1048652 command with true and false
        // respectively. Other values are ignored.
        switch (button) {
            case -1:
                onFinishRequested();
                break;
            case 0:
                sendStartCommand();
                break;
            case 1:
                sendStopCommand();
                break;
            default:
                break;
        }
    }

    private void sendStartCommand() {
        Notification notification = new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048652, true);
        sendNotification(notification);
    }

    private void sendStopCommand() {
        Notification notification = new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048652, false);
        sendNotification(notification);
    }

    private void onFinishRequested() {
        showStopDialog();
    }

    /**
     * Called when the countdown ends. It hides the countdown layer, starts the session for
     * sportId and records startTime, which later names the saved image and the record.
     */
    @Override
    public void onEnd() {
        startLayout.setVisibility(View.GONE);
        Notification notification = new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048653, sportId);
        sendNotification(notification);
        startTime = System.currentTimeMillis();
    }

    /**
     * Reuses one dialog and rewires its texts and listeners on each call. Both limits are strict,
     * so 61 s with 0.2 distance offers saving, while 60 s or 0.1 distance offers stopping without
     * saving.
     */
    private void showStopDialog() {

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        if (totalTime > 60 && totalDistance > 0.1) {
            confirmDialog.setTitleTail(getString(R.string.save_date_tip) + "");
            confirmDialog.setSureText(getString(R.string.ok));
            confirmDialog.setCancelText(getString(R.string.continue_sport));
            confirmDialog.setSureListener(new SaveConfirmListener(this));
            confirmDialog.setCancelListener(new SaveContinueListener(this));

        } else {
            confirmDialog.setTitleTail(getString(R.string.stop_date_tip) + "");
            confirmDialog.setSureText(getString(R.string.no_save));
            confirmDialog.setCancelText(getString(R.string.continue_sport));

            confirmDialog.setSureListener(new StopConfirmListener(this));
            confirmDialog.setCancelListener(new StopContinueListener(this));
        }

        // The dialog is not shown once the activity is finishing, so no window is added to a
        // closing activity.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to the framework disk cache folder "gps", named
     * <startTime>.jpg. Afterwards it always records the session as saved and sends -1 to handler,
     * even when output is null or the write failed.
     */
    public void saveMapImage(Bitmap output) {
        if (output != null) {
            File file = new File(BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "gps")
                    .getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, startTime + ".jpg");
            try {
                BufferedOutputStream boss = new BufferedOutputStream(new FileOutputStream(file));
                output.compress(Bitmap.CompressFormat.JPEG, 80, boss);
                boss.flush();
                boss.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveRecord(true);
        handler.sendEmptyMessage(-1);
    }

    /**
     * When the stats layer is in front, this runs the same transition as a btn_maps tap and clears
     * the flag, then calls setViewPause on the button bar.
     */
    private void pauseSport() {
        if (sportShown) {
            hideMap();
            sportShown = false;
        }
        buttonSelect.setViewPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only pauses the session; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pauseSport();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
