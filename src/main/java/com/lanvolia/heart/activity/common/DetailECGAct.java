/*
 * Shows one stored ECG recording passed in intent extras: a title built from a seconds value and a
 * date string, a heart-rate line, and a horizontally sized chart of the samples. initView sizes
 * the chart from the sample count, wires the back button, then parses each string sample to a
 * float for ECGChart.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.ui.ECGChart;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * Detail ECG 
 */

@ELayout(Layout = R.layout.detail_ecg_act)
public class DetailECGAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.back)
	ImageView backButton;
	@EWidget(id = R.id.title)
	TextView titleText;
	@EWidget(id = R.id.heart_rate)
	TextView heartRateText;
	@EWidget(id = R.id.chart)
	ECGChart ecgChart;
	
	/**
	 * When a recording has more than maxSampleCount samples, setChartData drops the first
	 * sampleSkipCount of them.
	 */
	int sampleSkipCount = 800;
	int maxSampleCount = 5000;
	
	ArrayList<String> dataValues = new ArrayList<String>();

	private void onEnd() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Each sample must parse as a float or Float.parseFloat throws NumberFormatException; 6000
	 * samples keep 5200, while 5000 samples keep all 5000.
	 */
	private void setChartData(ArrayList<String> data) {
		List<Float> sampleDatas = new ArrayList<Float>();
				for (int i = 0; i < data.size(); i++) {
					String sample = data.get(i);

					// long recordings drop their leading samples
					if (data.size() > maxSampleCount) {
						if(i>=sampleSkipCount) {
							sampleDatas.add(Float.valueOf(Float.parseFloat(sample)));
						}
					} else {
						sampleDatas.add(Float.valueOf(Float.parseFloat(sample)));
					}
				}
		ecgChart.setList(sampleDatas);
	}

	/**
	 * Width grows with the sample count: 150 dp at 3 px per dp is 450 px high, giving 15 px per
	 * ten samples, so 5200 samples make 520 * 15 = 7800 px. Recordings above 5000 are counted
	 * after removing 800, as in setChartData.
	 */
	private void adjustChartSize() {
		int dpiHeight = ScreenUtil.dpToPxValue(this, 150);
		if (dataValues != null && dataValues.size() > 0) {
			int length = dataValues.size();
			if (length > 5000) {
				length = length - 800;
			}
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) ecgChart
					.getLayoutParams();
			layoutParams.height = dpiHeight;
			int floorWidth = dpiHeight / 30;
			layoutParams.width = length / 10 * floorWidth;
			ecgChart.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		Intent intent = getIntent();
		// TIME is read as seconds and shown as two-digit hours and minutes: 3725 gives "01:02"
		// followed by the display date. The title is set only when TIME and data_date are both
		// present.
		int time = intent.getIntExtra("TIME", -1);
		dataValues = intent.getStringArrayListExtra("data_value");
		String date = intent.getStringExtra("data_date");
		// DPM defaults to 70, so 70 bpm shows when the extra is absent; only an explicit 0 leaves
		// the text untouched.
		int heartRate = intent.getIntExtra("DPM", 70);
		if (time != -1 && !BraceletUtils.isEmptyString(date)) {
			titleText.setText(new StringBuilder()
					.append(time / 3600 > 9 ? String.valueOf(time / 3600) : "0" + time / 3600)
					.append(":")
					.append(time % 3600 / 60 > 9 ? String.valueOf(time % 3600 / 60) : "0" + time % 3600 / 60)
					.append(" ")
					.append(DateUtils.toDisplayDate(DateUtils.parseDate(date, this))).toString());
		}
		if(heartRate!=0) {
			heartRateText.setText("Heart rate:"+heartRate+" bpm");
		}

		adjustChartSize();
		onEnd();
		setChartData(dataValues);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] {};
	}

	@Override
	public void handNotification(INotification notification) {
		
	}
}
