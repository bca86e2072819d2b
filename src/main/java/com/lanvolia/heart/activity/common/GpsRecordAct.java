/*
 * Shows one saved GPS run: summary figures from the totals model passed in the intent, and the
 * route drawn on a map. initView reads the model, fills the text views and asks the map fragment
 * for its map asynchronously. The point list arrives later in a "RES_GPS_MAPS_DATA" notification,
 * which centers the camera and draws the route. The route is split into polylines of two colors by
 * each point's state flag, with start and end markers. googleMap and gpsRecords are shared by the
 * drawing code and the click handlers: the map toggle does nothing until googleMap is set, and
 * recentering needs at least one record.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvolia.heart.R;
import com.lanvolia.heart.command.GpsMapsCmd2;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.coordinate.CoordinatePair;
import com.lanvolia.heart.util.coordinate.GpsCoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 跑步记录界面
 *
 */

@ELayout(Layout = R.layout.gps_record)
public class GpsRecordAct extends PELMENEXBaseAct implements View.OnClickListener{

    @EWidget(id = R.id.button_back)
    ImageView backButton;

    @EWidget(id = R.id.iv_maps_gone)
    ImageView mapToggleButton;

    @EWidget(id = R.id.iv_maps_location)
    ImageView locationButton;

    TbV3GpsTotalModel totalModel;

    private ArrayList<TbV3GpsModel> gpsRecords;

    private SupportMapFragment mapFragment;

    boolean mapInitialized;

    int recordId = 0;

    long startTime, endTime;

    private static final LatLng defaultLocation = new LatLng(22.558984, 113.958379);
    GoogleMap googleMap;
    private int zoomLevel = 3;

    /**
     * Parses the model's string coordinates and passes them through GpsCoordinateConverter. If
     * latitude fails to parse, longitude is never read and both stay 0. If only longitude fails,
     * the parsed latitude is kept with a longitude of 0. The exception is only printed.
     */
    private LatLng toLatLng(TbV3GpsModel model) {
        double latitude = 0d, longtitude = 0d;
        try {
            latitude = Double.parseDouble(model.getLatitude());
            longtitude = Double.parseDouble(model.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        GpsCoordinateConverter converter = new GpsCoordinateConverter(latitude, longtitude);
        CoordinatePair pair = converter.convert();

        return new LatLng(pair.getLatitude(), pair.getLongitude());
    }

    /**
     * Converts each record and keeps only points whose converted latitude and longitude are both
     * nonzero; null or empty input gives a new empty list. drawRoute relies on this filter
     * matching its own validRecords filter point for point.
     */
    private List<LatLng> toLatLngList(List<TbV3GpsModel> list) {
        List<LatLng> latlngList;
        if (list == null || list.size() == 0) {
            latlngList = new ArrayList<LatLng>();
        } else {
            latlngList = new ArrayList<LatLng>();
            LatLng latLng;
            for (TbV3GpsModel model : list) {
                latLng = toLatLng(model);
                if (latLng.longitude != 0 && latLng.latitude != 0) {
                    latlngList.add(latLng);
                }
            }
        }
        return latlngList;
    }

    /**
     * Requests the map only while googleMap is null; GpsMapReadyCallback is given this activity to
     * work with once the map is ready.
     */
    private void onEnd() {
        if (null == googleMap) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new GpsMapReadyCallback(this));
        }
    }

    /**
     * A null totals leaves the views as laid out. Distance is rounded with scale 2. Average pace
     * is rounded the same way and multiplied by 60 before formatDuration. Calories are truncated
     * by the int cast, so 212.9 shows as "212".
     */
    private void showTotals(TbV3GpsTotalModel totals) {
        if(totals!=null){
            timeText.setText(DateUtils.formatDate(totals.getStart_time(), "yyyy-MM-dd HH:mm"));
            distanceText.setText(BraceletUtils.roundToScale(totals.getTotalDistance(), 2, 0) + " ");
            speedText.setText(DateUtils.formatDuration(BraceletUtils.roundToScale(totals.getAvg_pace(), 2, 0) * 60) + "");
            calorieText.setText((int) totals.getTotalCalories() + "");
            durationText.setText(DateUtils.formatDuration(totals.getTotalTime()) + "");
        }

    }

    @EWidget(id = R.id.time)
    TextView timeText;

    @EWidget(id = R.id.tv_distance)
    TextView distanceText;

    @EWidget(id = R.id.value_speed)
    TextView speedText;

    @EWidget(id = R.id.value_cal)
    TextView calorieText;

    @EWidget(id = R.id.value_time)
    TextView durationText;

    Handler handler = new GpsRecordHandler(this);

    /**
     * Reads the point list from the "key" entry of the notification's map and replaces any earlier
     * list; null becomes an empty list. Centering and drawing run only with at least one point,
     * and both use googleMap, which must be set by then.
     */
    private void onGpsDataReceived(INotification notification) {
        Map<String, Object> map = (Map<String, Object>) notification.getObj();
        gpsRecords = (ArrayList<TbV3GpsModel>) map.get("key");

        if (gpsRecords == null) {
            gpsRecords = new ArrayList<TbV3GpsModel>();
        }

        if (gpsRecords.size() > 0) {
            centerOnRoute();
            drawRoute();
        }
    }

    /**
     * Centers on the middle record when there are more than four, else on the first: 9 records use
     * index 9 / 2 = 4, while 3 records use index 0. Both camera updates use zoom 16.
     */
    private void centerOnRoute() {
        GpsCoordinateConverter converter = new GpsCoordinateConverter(defaultLocation.latitude,
                defaultLocation.longitude);

        LatLng centerLatLng;
        if (gpsRecords.size() > 4) {
            centerLatLng = new LatLng(this.toLatLng(gpsRecords.get(gpsRecords.size() / 2)).latitude, this
                    .toLatLng(gpsRecords.get(gpsRecords.size() / 2)).longitude);
        } else {
            centerLatLng = new LatLng(this.toLatLng(gpsRecords.get(0)).latitude, this
                    .toLatLng(gpsRecords.get(0)).longitude);
        }

        googleMap.a(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
        googleMap.b(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
    }

    private void drawRoute() {
        try {
            googleMap.b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Line width is 5 dp converted to pixels for this screen.
        int lineWidth = ScreenUtil.dpToPxValue(this, 5f);

        List<LatLng> converterLatLngArrayList = toLatLngList(gpsRecords);
        // Repeats the toLatLngList filter over the models themselves, so validRecords.get(i)
        // supplies the state flag for converterLatLngArrayList.get(i).
        List<TbV3GpsModel> validRecords = new ArrayList<TbV3GpsModel>();
        for (TbV3GpsModel model : gpsRecords) {
            LatLng point = toLatLng(model);
            if (point.longitude != 0 && point.latitude != 0) {
                validRecords.add(model);
            }
        }

        // 将坐标点分组
        List<LatLng> activeLatLng = new ArrayList<LatLng>();
        List<LatLng> rescueLatLng = new ArrayList<LatLng>();

        // Each pass classifies the segment from point i to i + 1: it goes to the red run when
        // either end has state set, else to the blue run. On a switch, point i is appended to the
        // run being closed, which is drawn and cleared, so adjacent lines meet. For states
        // F,F,T,F,F this gives blue p0-p1, red p1-p2-p3, then blue p3-p4 after the loop.
        for (int i = 0; i < validRecords.size() - 1; i++) {
            if (validRecords.get(i).isState() || validRecords.get(i + 1).isState()) {
                // Index i is used on the filtered list and on validRecords, which hold the same
                // points in the same order.
                rescueLatLng.add(converterLatLngArrayList.get(i));
                if (activeLatLng.size() > 0) {
                    activeLatLng.add(converterLatLngArrayList.get(i));
                    googleMap.addPolyline(
                            new PolylineOptions().addAll(activeLatLng).color(getResources().getColor(R.color.color_gps_blue))
                                    .a((float) lineWidth));
                    activeLatLng.clear();
                }
            } else {
                activeLatLng.add(converterLatLngArrayList.get(i));
                if (rescueLatLng.size() > 0) {
                    rescueLatLng.add(converterLatLngArrayList.get(i));
                    googleMap.addPolyline(
                            new PolylineOptions().addAll(rescueLatLng).color(getResources().getColor(R.color.red))
                                    .a((float) lineWidth));
                    rescueLatLng.clear();
                }
            }
        }
        // The last point closes the final segment i..i+1 of whichever run is still open.
        if (validRecords.size() > 1) {
            (activeLatLng.size() > 0 ? activeLatLng : rescueLatLng).add(converterLatLngArrayList.get(converterLatLngArrayList.size() - 1));
        }

        // A run is drawn only with at least two points, so fewer than two valid points add no line
        // at all.
        if (activeLatLng.size() > 1) {
            googleMap.addPolyline(new PolylineOptions().addAll(activeLatLng).color(getResources().getColor(R.color.color_gps_blue))
                    .a((float) lineWidth));
        }

        if (rescueLatLng.size() > 1) {
            googleMap.addPolyline(new PolylineOptions().addAll(rescueLatLng).color(getResources().getColor(R.color.red))
                    .a((float) lineWidth));
        }

        // Start and end markers use the first and last entries of the unfiltered gpsRecords list,
        // not validRecords.
        MarkerOptions startMarker = new MarkerOptions();
        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_start));
        startMarker.a("Start");
        startMarker.position(toLatLng(gpsRecords.get(0)));

        MarkerOptions endMarker = new MarkerOptions();
        endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_end));
        endMarker.a("End");
        endMarker.position(toLatLng(gpsRecords.get(gpsRecords.size() - 1)));

        googleMap.addMarker(startMarker);

        googleMap.addMarker(endMarker);
    }

    @Override
    public void handNotification(INotification notification) {
        // Only "RES_GPS_MAPS_DATA" is acted on; "RES_PROJECT_PUBLIC", though listed in
        // listNotificationInterests, is ignored here.
        if ("RES_GPS_MAPS_DATA".equals(notification.getName())) {
            onGpsDataReceived(notification);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Expects a TbV3GpsTotalModel under the "model" extra, whose fields are read at once. Map
        // loading is requested before the summary is filled.
        totalModel=(TbV3GpsTotalModel) getIntent().getSerializableExtra("model");
        startTime= totalModel.getStart_time();
        endTime= totalModel.getEnd_time();
        recordId= totalModel.getId();

        onEnd();
        backButton.setOnClickListener(this);
        mapToggleButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        showTotals(totalModel);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[] {"RES_GPS_MAPS_DATA",
                "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                this.finish();
                break;

            case R.id.iv_maps_gone:
                if (googleMap == null) {
                    break;
                }
                // The button's selected state records that the map tiles are hidden: selected
                // means hidden, so a click shows them again, and vice versa.
                if (mapToggleButton.isSelected()) {
                    showMap();
                } else {
                    hideMap();
                }
                break;

            case R.id.iv_maps_location:
                if (gpsRecords != null && gpsRecords.size() > 0) {
                    centerOnRoute();
                }
                break;

            default:
                break;
        }
    }

    private void hideMap() {
        // MAP_TYPE_NONE drops the base tiles while the drawn polylines and markers stay.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        mapToggleButton.setSelected(true);
    }

    private void showMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapToggleButton.setSelected(false);
    }

    @Override
    public void registNotifications() {
        // Registers GpsMapsCmd2 for "CMD_GPS_MAPS_DATA"; removeNotifications unregisters the same
        // name.
        registNotification("CMD_GPS_MAPS_DATA", new GpsMapsCmd2());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GPS_MAPS_DATA");
    }
}
