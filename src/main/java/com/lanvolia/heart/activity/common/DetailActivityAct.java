/*
 * Shows the recorded details of one workout: a title and avatar, summary numbers, a heart-rate
 * chart, a step-frequency chart, a pace list and the GPS track on a Google map. initView first
 * asks for the map and then reads the serialized sport model from the intent. It fills the header
 * and stores elapsedTime before sending a CMD_GPS_MAPS_DATA notification with the workout's date,
 * start time, end time and sport type. registNotifications binds that command to GpsMapsCmd, and
 * the RES_GPS_MAPS_DATA reply carries one map whose keys feed showSportSummary and then
 * handleMapData, which draws the charts, pace list and track. The full-screen button switches the
 * map between a fixed height and nearly the whole screen.
 */
package com.lanvolia.heart.activity.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.PaceListAdapter;
import com.lanvolia.heart.command.GpsMapsCmd;
import com.lanvolia.heart.model.GpsModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.entry.PaceListEntry;
import com.lanvolia.heart.ui.MyMapFrameLayout;
import com.lanvolia.heart.ui.SportHeartChartView;
import com.lanvolia.heart.ui.StepFrequencyChartView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.coordinate.CoordinatePair;
import com.lanvolia.heart.util.coordinate.GpsCoordinateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.net.bitmap.FinalBitmap;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.BaseActivity;

@ELayout(Layout = R.layout.activity_detail)
public class DetailActivityAct extends
		BaseActivity implements View.OnClickListener {

	private static final LatLng defaultLocation = new LatLng(22.558984,
			113.958379);
	@EWidget(id = R.id.sport_heart_chart_view)
	private SportHeartChartView sportHeartChartView;
	@EWidget(id = R.id.best_pace)
	private TextView bestPaceView;
	@EWidget(id = R.id.tag_pace_right)
	private TextView tagPaceRight;
	@EWidget(id = R.id.pace_list_view)
	private ListView paceListView;
	@EWidget(id = R.id.below_map_view)
	private LinearLayout belowMapView;
	@EWidget(id = R.id.title_view)
	private RelativeLayout titleView;
	@EWidget(id = R.id.center_total_layout)
	private RelativeLayout centerTotalLayout;
	@EWidget(id = R.id.scrollView)
	ScrollView scrollView;
	private SupportMapFragment mapFragment;
	GoogleMap googleMap;
	// ******************************************************* Trail Map Paths
	// ************************************************************************
	ArrayList<GpsModel> gpsList;
	private FinalBitmap bitmapLoader;
	private String sex;
	PaceListAdapter paceAdapter;
	TbV3SportModel sportModel;
	@EWidget(id = R.id.goBack)
	private ImageView backButton;
	@EWidget(id = R.id.title)
	private TextView titleText;
	@EWidget(id = R.id.exercise_record_map)
	private MyMapFrameLayout mapView;
	@EWidget(id = R.id.null_map_text)
	TextView nullMapText;
	@EWidget(id = R.id.p_layout)
	FrameLayout pLayout;
	@EWidget(id = R.id.is_screen_full)
	private ImageView fullScreenButton;
	@EWidget(id = R.id.tv_record_time)
	private TextView recordTimeText;
	// sport total
	@EWidget(id = R.id.total_distance)
	private TextView totalDistanceText;
	@EWidget(id = R.id.ivHead1)
	private FrameLayout headLayout;
	@EWidget(id = R.id.ivHead)
	private ImageView headImage;
	@EWidget(id = R.id.time_total_value)
	private TextView totalTimeValue;
	@EWidget(id = R.id.time_sport_value)
	private TextView sportTimeValue;
	@EWidget(id = R.id.time_pause_value)
	private TextView pauseTimeValue;
	@EWidget(id = R.id.pace_value)
	private TextView paceValue;
	@EWidget(id = R.id.steps_value)
	private TextView stepsValue;
	@EWidget(id = R.id.cal_value)
	private TextView calValue;
	@EWidget(id = R.id.heart_value)
	private TextView heartValue;
	@EWidget(id = R.id.step_frequency_value)
	private TextView stepFrequencyValue;
	@EWidget(id = R.id.speed_value)
	private TextView speedValue;
	@EWidget(id = R.id.average_step_frequency)
	private TextView averageStepFrequencyText;

	@EWidget(id = R.id.tag_steps_frequency_right)
	private TextView tagStepsFrequencyRight;
	@EWidget(id = R.id.step_frequency_chart_view)
	private StepFrequencyChartView stepFrequencyChartView;
	@EWidget(id = R.id.tag_heart_right)
	private TextView tagHeartRight;
	// maximum time gap between two points of the same track segment
	private int gapThreshold = 3;

	/**
	 * Runs the stored latitude and longitude through GpsCoordinateConverter before building a
	 * LatLng, so every camera position, marker and polyline point taken from gpsList goes through
	 * this conversion.
	 */
	private LatLng toLatLng(GpsModel gpsModel) {
		GpsCoordinateConverter gpsCoordinateConverter = new GpsCoordinateConverter(
				gpsModel.getLatitude(), gpsModel.getLongtitude());
		CoordinatePair coordinatePair = gpsCoordinateConverter.convert();
		return new LatLng(coordinatePair.getLatitude(), coordinatePair.getLongitude());
	}

	private BitmapDisplayConfig bitmapConfig = null;

	/**
	 * Looks the sport type value up through BraceletUtils; when no SportNewType matches, type 7
	 * still gets the running label and any other value gets the unknown-model string.
	 */
	private String getSportTypeName(TbV3SportModel sportModel) {
		SportNewType sportType = BraceletUtils
				.getSportTypeByValue(sportModel.getSport_type());
		if (sportType != null) {
			return getString(sportType.getSportName());
		} else {
			if (sportModel.getSport_type() == 7) {
				return getString(R.string.running);
			} else {
				return getString(R.string.unknow_model);
			}
		}
	}

	/**
	 * The model arrives as a Serializable extra under "sportModel". Without it the screen still
	 * gets its click handlers, avatar and an unknown-mode title, but no data request is sent, so
	 * the summary, charts and map are never filled.
	 */
	private void initSportData() {
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("sportModel") != null) {
			sportModel = (TbV3SportModel) getIntent().getSerializableExtra(
					"sportModel");
		}
		if (sportModel != null) {
			backButton.setImageResource(R.drawable.btn_back);
			titleView.setBackgroundResource(R.color.layout_sport_color);
			backButton.setOnClickListener(this);
			fullScreenButton.setOnClickListener(this);
			titleText.setText(getSportTypeName(sportModel));
			loadHeadImage();
			// elapsedTime must be set before the request goes out, because handleMapData uses it
			// as the chart time span and skips both charts while it is 0; for example, start 100
			// and end 700 give 600.
			elapsedTime = sportModel.getEnd_time() - sportModel.getStart_time();
			sendMapDataRequest(sportModel.getDate(),
					sportModel.getStart_time(), sportModel.getEnd_time(),
					sportModel.getSport_type());
			paceListView.setFocusable(false);
		} else {
			backButton.setImageResource(R.drawable.btn_back);
			titleView.setBackgroundResource(R.color.layout_sport_color);
			backButton.setOnClickListener(this);
			fullScreenButton.setOnClickListener(this);
			titleText.setText(R.string.unkown_mode);
			loadHeadImage();
			paceListView.setFocusable(false);

		}
	}

	/**
	 * Packs the four workout values under the data_* keys and posts them as CMD_GPS_MAPS_DATA
	 * tagged with this mediator's name; the result is handled when RES_GPS_MAPS_DATA reaches
	 * handNotification.
	 */
	private void sendMapDataRequest(long sendDate, int sendStartTime,
			int sendEndTime, int sendSportType) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("data_date", sendDate);
		hm.put("data_start_time", sendStartTime);
		hm.put("data_end_time", sendEndTime);
		hm.put("data_sport_type", sendSportType);
		Notification noti = new Notification("CMD_GPS_MAPS_DATA", mediatorName,
				hm);
		sendNotification(noti);
	}

	/**
	 * Gives the ListView the full height of all its rows so every row is laid out at once inside
	 * the outer ScrollView; each row is built through the adapter and measured unconstrained with
	 * measure(0, 0).
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows, hence count - 1: three rows of 50 px with 2 px
			// dividers give 150 + 2 * 2 = 154 px.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (count - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Each list is an unchecked cast from the reply map and may be absent; the chart, pace and
	 * track methods each return without drawing when their list is null or too short.
	 */
	private void handleMapData(HashMap<String, Object> hMap) {
		List<Float> activityFrequencyList = (List<Float>) hMap
				.get("activityFrequencyList");
		List<Integer> activityHeartList = (List<Integer>) hMap
				.get("activityHeartList");
		List<PaceListEntry> activityPaceList = (List<PaceListEntry>) hMap
				.get("activityPaceList");
		List<GpsModel> activityGpsList = (List<GpsModel>) hMap
				.get("activityGpsList");
		if (elapsedTime != 0) {
			drawStepFrequencyChart(activityFrequencyList, elapsedTime);
			drawHeartChart(activityHeartList, elapsedTime);
		}
		showPaceList(activityPaceList);
		showTrack(activityGpsList);
	}

	/**
	 * Finds the largest pace and hands it to PaceListAdapter together with the list; when no pace
	 * is above 0, no adapter is set and the list view is left unchanged.
	 */
	private void showPaceList(List<PaceListEntry> paceList) {
		if (paceList != null && paceList.size() > 0) {
			int maxPace = 0;
			for (int i = 0; i < paceList.size(); i++) {
				if (paceList.get(i).getPace() > maxPace) {
					maxPace = paceList.get(i).getPace();
				}
			}
			if (maxPace != 0) {
				paceAdapter = new PaceListAdapter(this, paceList, maxPace);
				paceListView.setAdapter(paceAdapter);
				setListViewHeight(paceListView);
			}
		}
	}

	/**
	 * Draw Heart Rate Chart
	 * 
	 * @param heartList
	 */
	private void drawHeartChart(List<Integer> heartList, int elapsedTime) {
		// Needs at least two samples. X labels appear only at the first, middle (size / 2) and
		// last index: five samples over 600 give "0", "", "300", "", "600". With exactly two
		// samples the middle index is also the last, so the labels are "0" and half the elapsed
		// time. The Y axis is 0, max / 2 and max, so a peak of 150 gives 0, 75, 150; the colors
		// are two shades of the same red, alpha 204 and fully transparent.
		if (heartList != null && heartList.size() > 1) {
			List<List<Integer>> heartData = new ArrayList<List<Integer>>();
			List<Integer> heartColors = new ArrayList<Integer>();
			List<Float> headValue = new ArrayList<Float>();
			List<String> headDate = new ArrayList<String>();
			heartColors.add(Color.argb(204, 255, 76, 57));
			heartColors.add(Color.argb(0, 255, 76, 57));
			sportHeartChartView.setColors(heartColors);
			heartData.add(heartList);
			for (int j = 0; j < heartList.size(); j++) {
				if (j == 0) {
					headDate.add("0");
				} else if (j == heartList.size() / 2) {
					headDate.add(elapsedTime / 2 + "");
				} else if (j == heartList.size() - 1) {
					headDate.add(elapsedTime + "");
				} else {
					headDate.add("");
				}
			}
			float max = Collections.max(heartList);
			float min = Collections.min(heartList);
			headValue.add(0F);
			headValue.add(max / 2);
			headValue.add(max);
			sportHeartChartView.setDateX(headDate);
			sportHeartChartView.setDateY(headValue);
			sportHeartChartView.setData(heartData);
			sportHeartChartView.invalidate();
		}
	}

	private void onMapDataResponse(INotification noti) {
		// The cast assumes the reply object is a HashMap<String, Object>; any other type throws
		// ClassCastException before anything is shown.
		HashMap<String, Object> hMap = (HashMap<String, Object>) noti.getObj();
		showSportSummary(hMap);
		handleMapData(hMap);
	}

	/**
	 * Reads sex and avatar URL from the application session on each call; the display config (200
	 * x 200 px, corner 200 px) is created once and kept in bitmapConfig, while its load-failure
	 * image is set again every time.
	 */
	private void loadHeadImage() {
		sex = MelsaviaMyApplication.getInstance().getSession().getSex();
		bitmapLoader = FinalBitmap.create(this);
		if (bitmapConfig == null) {
			bitmapConfig = bitmapLoader.loadDefautConfig();
			bitmapConfig.setBitmapHeight(200);
			bitmapConfig.setBitmapWidth(200);

	        bitmapConfig.setCornerPx(200);
		}
		// Sex "0" selects me_head as the failure image and any other value selects me_head_gril;
		// sex must be non-null here.
		if (sex.equals("0")) {
			bitmapConfig.setLoadfailBitmap(BitmapFactory.decodeResource(
					MelsaviaMyApplication.getInstance().getResources(),
					R.drawable.me_head));
		} else {
			bitmapConfig.setLoadfailBitmap(BitmapFactory.decodeResource(
					MelsaviaMyApplication.getInstance().getResources(),
					R.drawable.me_head_gril));
		}
		// A missing or empty URL is passed on as the empty string through defaultIfEmpty.
		String url = MelsaviaMyApplication.getInstance().getSession().getUrl();
		bitmapLoader.display(headImage,
				BraceletUtils.defaultIfEmpty(url, ""), bitmapConfig);
	}

	/**
	 * Show Sport Summary Value
	 * 
	 * @param hMap
	 */
	private void showSportSummary(HashMap<String, Object> hMap) {
		// Every key must be present with the exact boxed type, because the casts to float and int
		// unbox: a missing key throws NullPointerException, and a Double stored under
		// activityDistance throws ClassCastException.
		String date = (String) hMap.get("activityTime");
		String time = (String) hMap.get("totalTime");
		String sportTimeStr = (String) hMap.get("activitySportTime");
		String sportPauseTimeStr = (String) hMap.get("activityPauseTime");
		float totalDistance = (float) hMap.get("activityDistance");
		String paceStr = (String) hMap.get("activityPace");
		float pace = (float) hMap.get("activityMaxPace");
		int steps = (int) hMap.get("activitySteps");
		float energy = (float) hMap.get("activityCalories");
		int heart = (int) hMap.get("activityHeartRate");
		int stepFrequency = (int) hMap.get("activityFrequency");
		int maxFrequency = (int) hMap.get("activityMaxFrequency");
		float speed = (float) hMap.get("activitySpeed");
		recordTimeText.setText(date);
		totalTimeValue.setText(time);
		sportTimeValue.setText(sportTimeStr);
		pauseTimeValue.setText(sportPauseTimeStr);

		totalDistanceText.setText("" + totalDistance);
		paceValue.setText(paceStr);
		stepsValue.setText("" + steps);

		// Calories are truncated for display, so 123.9 shows as 123.
		calValue.setText("" + (int) energy);
		heartValue.setText("" + heart);
		stepFrequencyValue.setText("" + stepFrequency);
		speedValue.setText("" + speed);

		averageStepFrequencyText.setText(getString(
				R.string.average_step_frequency, "" + stepFrequency));
		tagStepsFrequencyRight.setText(getString(
				R.string.maximum_step_frequency, "" + maxFrequency));
		tagHeartRight.setText(getString(R.string.average_heart_rate, ""
				+ heart));

		// A nonzero activityMaxPace is split into whole units and sixtieths: 5.5 gives 5 and (int)
		// 330 % 60 = 30, shown as 5'30''; when it is 0 the average pace string is used instead.
		if (pace == 0) {
			bestPaceView.setText(getString(R.string.best_match_speed, paceStr));
		} else {
			bestPaceView.setText(getString(R.string.best_match_speed, ((int) pace)
					+ "'" + ((int) (60 * pace) % 60 + "''")));
		}
		tagPaceRight.setText(getString(R.string.average_speed, paceStr));
	}

	/*
	 * Show Track in the MapView
	 */
	private void showTrack(List<GpsModel> gps_Points) {
		// gpsList receives its own copy of the points, which drawCurrentMarker and
		// drawTrackPolylines then read. If googleMap is still null when the reply arrives, the
		// copy is kept but nothing is drawn.
		if (gps_Points != null && gps_Points.size() > 0) {
			gpsList = new ArrayList<GpsModel>();
			gpsList.addAll(gps_Points);

			if (googleMap != null) {
				if (gpsList.size() > 0) {
					mapView.setVisibility(View.VISIBLE);
					drawCurrentMarker();
					drawTrackPolylines();
				} else {
					mapView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Draw Steps Frequency Chart
	 * 
	 * @param frequencyList
	 */
	private void drawStepFrequencyChart(List<Float> frequencyList,
			int elapsedTime) {
		// Same shape as drawHeartChart: at least two samples, labels at the first, size / 2 and
		// last index, a Y axis of 0, max / 2 and max, drawn in two shades of the same blue.
		if (frequencyList != null && frequencyList.size() > 1) {
			List<List<Float>> frequencyData = new ArrayList<List<Float>>();
			List<Integer> frequencyColors = new ArrayList<Integer>();
			List<Float> frequencyValue = new ArrayList<Float>();
			List<String> frequencyDate = new ArrayList<String>();
			frequencyColors.add(Color.argb(204, 19, 149, 238));
			frequencyColors.add(Color.argb(0, 19, 149, 238));
			stepFrequencyChartView.setColors(frequencyColors);
			frequencyData.add(frequencyList);
			for (int j = 0; j < frequencyList.size(); j++) {
				if (j == 0) {
					frequencyDate.add("0");
				} else if (j == frequencyList.size() / 2) {
					frequencyDate.add(elapsedTime / 2 + "");
				} else if (j == frequencyList.size() - 1) {
					frequencyDate.add(elapsedTime + "");
				} else {
					frequencyDate.add("");
				}
			}
			float max = Collections.max(frequencyList);
			float min = Collections.min(frequencyList);
			frequencyValue.add(0F);
			frequencyValue.add(max / 2);
			frequencyValue.add(max);
			stepFrequencyChartView.setDateX(frequencyDate);
			stepFrequencyChartView.setDateY(frequencyValue);
			stepFrequencyChartView.setData(frequencyData);
			stepFrequencyChartView.invalidate();
			Log.d("sport_debug", "setFrequencyData: 22222");
		}
	}

	// ******************************************************* Trail Map Paths
	// ************************************************************************
	private void initMap() {
		// The fragment is looked up and asked for its map only while googleMap is null, and
		// MapReadyCallback receives this activity; the touch listener on the map frame is set on
		// every call.
		if (googleMap == null) {
			mapFragment = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));
			mapFragment.getMapAsync(new MapReadyCallback(this));
		}

		Log.i("map_debug1", "onTouch: 0");
		mapView.setListener(new MapTouchListener(this));
	}

	/**
	 * Picks the middle point when there are more than four points, else the first; ten points
	 * select index 5. A zoom-15 update on that point goes to both a and b, and a purple marker is
	 * placed there.
	 */
	final void drawCurrentMarker() {
		GpsCoordinateConverter gpsCoordinateConverter = new GpsCoordinateConverter(
				defaultLocation.latitude, defaultLocation.longitude);
		CoordinatePair coordinatePair = gpsCoordinateConverter.convert();
		LatLng l1;

		if (gpsList.size() > 4) {
			l1 = new LatLng(toLatLng(gpsList.get(gpsList.size() / 2)).latitude,
					toLatLng(gpsList.get(gpsList.size() / 2)).longitude);
		} else {
			l1 = new LatLng(toLatLng(gpsList.get(0)).latitude, toLatLng(gpsList.get(0))
					.longitude);
		}
		googleMap.a(CameraUpdateFactory.newLatLngZoom(l1, 15));
		googleMap.b(CameraUpdateFactory.newLatLngZoom(l1, 15));
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon_purple));
		markerOptions.a("GCJ Pointer");
		markerOptions.position(l1);
		googleMap.addMarker(markerOptions);
	}

	/**
	 * Splits the track wherever neighbouring points are more than gapThreshold apart in time. With
	 * threshold 3 and times 0, 1, 2, 10, 11, points 0 and 1 collect first, the gap at index 2
	 * flushes them as one line, then points 3 and 4 form a second; the point at time 2 is in
	 * neither line. Start and end markers go on the first and last point.
	 */
	final void drawTrackPolylines() {
		try {
			googleMap.b();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<LatLng> points = new ArrayList<LatLng>();

		// The loop stops one short of the end, so the last point is added through the i == size -
		// 2 check, and only when the final pair is within the threshold.
		for (int i = 0; i < gpsList.size() - 1; i++) {
			if (Math.abs(gpsList.get(i).getTime()
					- gpsList.get(i + 1).getTime()) <= gapThreshold) {
				points.add(toLatLng(gpsList.get(i)));
				if (i == gpsList.size() - 2) {
					points.add(toLatLng(gpsList.get(i + 1)));
				}
			} else {
				// Clearing after each flush makes the next segment start empty.
				googleMap.addPolyline(new PolylineOptions().addAll(points).color(Color.RED)
						.a(6.0f));
				points.clear();
			}
		}
		// A leftover segment is drawn only with at least two points, since a single point makes no
		// line.
		if (points.size() > 1) {
			googleMap.addPolyline(new PolylineOptions().addAll(points).color(Color.RED)
					.a(6.0f));
		}
		MarkerOptions startMarker = new MarkerOptions();
		startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_start));
		startMarker.a("Start");
		startMarker.position(toLatLng(gpsList.get(0)));

		MarkerOptions endMarker = new MarkerOptions();
		endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_end));
		endMarker.a("End");
		endMarker.position(toLatLng(gpsList.get(gpsList.size() - 1)));
		googleMap.addMarker(startMarker);
		googleMap.addMarker(endMarker);
	}

	/**
	 * Records which of the two map sizes toggleFullScreen applied last.
	 */
	private boolean fullScreen = false;
	/**
	 * Workout length as end minus start time, used as the X-axis span of both charts; 0 means
	 * neither chart is drawn.
	 */
	int elapsedTime = 0;

	/**
	 * Collapsing makes the map full width and 260 dp high and shows belowMapView, headLayout and
	 * centerTotalLayout again. Expanding gives it the screen width and the screen height less 70
	 * dp, with those three views gone.
	 */
	private void toggleFullScreen() {
		if (fullScreen) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ScreenUtil.dpToPxValue(this, 260));

			mapView.setLayoutParams(layoutParams);
			mapView.invalidate();
			fullScreenButton.setBackgroundResource(R.drawable.btn_enlarge);

			belowMapView.setVisibility(View.VISIBLE);
			headLayout.setVisibility(View.VISIBLE);
			centerTotalLayout.setVisibility(View.VISIBLE);
			fullScreen = false;
		} else {
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					screenWidth, screenHeight
							- ScreenUtil.dpToPxValue(this, 70));
			belowMapView.setVisibility(View.GONE);
			headLayout.setVisibility(View.GONE);
			centerTotalLayout.setVisibility(View.GONE);
			mapView.setLayoutParams(layoutParams);
			mapView.invalidate();
			fullScreenButton.setBackgroundResource(R.drawable.btn_shrink);
			fullScreen = true;
		}
	}

	/**
	 * Two reply names are subscribed, but handNotification acts only on RES_GPS_MAPS_DATA.
	 */
	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_GPS_MAPS_DATA",
				"RES_PROJECT_PUBLIC" };
	}

	@Override
	public void handNotification(INotification notification) {
		String name = notification.getName();
		if ("RES_GPS_MAPS_DATA".equals(name)) {
			onMapDataResponse(notification);
		}
	}

	@Override
	public void handleException(SoftException exception) {

	}

	@Override
	public void registNotifications() {
		// GpsMapsCmd is registered under the same command name that sendMapDataRequest posts, and
		// removeNotifications unregisters that name.
		registNotification("CMD_GPS_MAPS_DATA", new GpsMapsCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_GPS_MAPS_DATA");
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// The map is requested before the sport data; if googleMap is still null when the reply
		// arrives, showTrack draws nothing.
		initMap();
		initSportData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.is_screen_full:
			toggleFullScreen();
			break;
		default:
			break;
		}
	}

}
