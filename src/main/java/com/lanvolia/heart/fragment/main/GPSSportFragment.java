/*
 * Shows totals for GPS sport sessions of one sport type and opens the live tracking or history
 * screens. It registers GpsTotalCmd under CMD_GPS_TOTAL_DATA and sends that command with the
 * current sportType on resume and whenever the type layout reports a selection. updateSportData
 * renders the RES_GPS_TOTAL_DATA reply. Starting a session first has to pass the getDialog check.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.ShowGPSAct;
import com.lanvolia.heart.activity.common.ShowGPSListAct;
import com.lanvolia.heart.command.GpsTotalCmd;
import com.lanvolia.heart.ui.SportTypeLayout;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ChangeDialog;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.gps_fragmeent)
public class GPSSportFragment extends PELMENEXBaseFragment implements View.OnClickListener, SportTypeLayout.OnSelectListener
{

	@EWidget(id = R.id.start_sport)
	private TextView startSport;
	@EWidget(id = R.id.sport_count)
	private TextView sportCount;
	@EWidget(id = R.id.sport_time)
	private TextView sportTime;
	@EWidget(id = R.id.sport_pace)
	private TextView sportPace;
	@EWidget(id = R.id.iv_show_list)
	private ImageView showList;
	@EWidget(id = R.id.back)
	private ImageView back;
	@EWidget(id = R.id.sport_type)
	private SportTypeLayout gpsSportTypeLayout;

	ChangeDialog gpsHelper;

	/**
	 * The sport type sent on resume; onSelect keeps the chosen type here.
	 */
	int sportType = 1;

	/**
	 * The reply object must be a Map holding an Integer under key and Doubles under TIME and PACE,
	 * or the casts and unboxing throw.
	 */
	private void updateSportData(INotification notification)
	{

		Map obj = (Map) notification.getObj();
		int calory = (Integer) obj.get("key");
		double time = (Double) obj.get("TIME");
		double pace = (Double) obj.get("PACE");

		sportCount.setText(calory + "");
		// Pace is rounded to two decimals, multiplied by 60 and formatted by DateUtils.formatTime;
		// a pace of 5.5 is passed on as 330.0.
		sportPace.setText(DateUtils.formatTime(BraceletUtils.roundToScale(pace, 2, 0.0) * 60.0) + "");
		// The cast applies before the division, so a time of 125.7 becomes 125 / 60 and shows 2.
		sportTime.setText((int) time / 60 + "");
	}

	private void setupViews()
	{
		startSport.setOnClickListener(this);
		back.setOnClickListener(this);

		if (gpsHelper == null)
		{
			gpsHelper = new ChangeDialog(getActivity());
		}
		showList.setOnClickListener(this);

		gpsSportTypeLayout.setListener(this);
	}

	@Override
	public void onSelect(int sportType)
	{
		// Keeps the choice so the next resume asks for the same type, then requests totals for it
		// at once.
		this.sportType = sportType;
		sendNotification(new Notification("CMD_GPS_TOTAL_DATA", mediatorName, Integer.valueOf(sportType)));
	}

	public boolean getDialog()
	{

			// Google Play services availability check
			int google = com.google.android.gms.common.b.a(MelsaviaMyApplication.getInstance());

			// A nonzero result shows a long toast and returns false, which keeps onClick from
			// starting the tracking screen.
			if (google != 0)
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.not_Google_service), Toast.LENGTH_LONG).show();
				return false;
			}

		return true;
	}

	@Override
	public void handNotification(INotification notification)
	{
		// Other names, including RES_PROJECT_PUBLIC from the interest list, are ignored.
		if ("RES_GPS_TOTAL_DATA".equals(notification.getName()))
		{
			updateSportData(notification);
		}
	}

	@Override
	public void initView(View mainView, Bundle savedInstanceState)
	{
		setupViews();
	}

	@Override
	public String[] listNotificationInterests()
	{
		return new String[]{"RES_GPS_TOTAL_DATA","RES_PROJECT_PUBLIC"} ;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				getActivity().finish();
				break;
			case R.id.iv_show_list:
				Intent intent = new Intent(getActivity(), ShowGPSListAct.class);
				startActivity(intent);
				break;
			case R.id.start_sport:
				if (getDialog())
				{
					Intent intent2 = new Intent(getActivity(), ShowGPSAct.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// The launch takes the type layout's own index, not the sportType field.
					intent2.putExtra("sportId", gpsSportTypeLayout.getIndex());
					startActivity(intent2);
					AppCleaner appCleaner = new AppCleaner();
					appCleaner.recordActivity(getContext(), appCleaner.actTypeSix);
				}
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		sendNotification(new Notification("CMD_GPS_TOTAL_DATA", mediatorName, Integer.valueOf(sportType)));
	}

	@Override
	public void registNotifications()
	{
		registNotification("CMD_GPS_TOTAL_DATA", new GpsTotalCmd());
	}

	@Override
	public void removeNotifications()
	{
		// Removal uses the same name the command was registered under in registNotifications.
		removeNotification("CMD_GPS_TOTAL_DATA");
	}

}
