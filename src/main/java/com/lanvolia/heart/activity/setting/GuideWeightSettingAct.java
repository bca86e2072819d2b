/*
 * Guide page for picking body weight on a wheel, shown in kilograms or, when the device's
 * "target_yingzhi" setting is on, in pounds. initView reads the shared Session for sex and any
 * stored weight, builds wheel entries for 30 to 249 kg, selects the stored weight or a 50 kg
 * default and writes that weight back to the Session. Next either saves selectedWeight and opens
 * GuideHeightSettingAct, or returns a "weight" extra when a "from" extra is present. A
 * RES_PROJECT_PUBLIC notification of type 1048619 closes the page.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.WheelView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 引导设置体重页面
 * 
 */
@ELayout(Layout = R.layout.activity_guide_weight_setting)
public class GuideWeightSettingAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.tvWeight) //显示当前体重数值
	 TextView  weightText;
	// 上一步按钮
	@EWidget(id = R.id.preButton)
	private Button preButton;
	// 下一步步按钮
	@EWidget(id = R.id.nextButton)
	private Button nextButton;

	@EWidget(id = R.id.iv_body) //人物图片
	private ImageView bodyImage;
	// 滚轮控件
	@EWidget(id = R.id.weelView)
	private WheelView wheelView;
	// 进入设置界面和，跳过设置的布局
	@EWidget(id = R.id.frameLayout)
	private FrameLayout frameLayout;

	/**
	 * Package-private so the wheel listener, which receives this activity, can reach it; initView
	 * sets it from the Session.
	 */
	String selectedWeight;

	/**
	 * Non-null only when this page was opened to edit weight alone.
	 */
	private String fromSource;
	boolean imperialUnits;

	@Override
	public void handNotification(INotification noti) {
		// 公共协议返回数据
		if ("RES_PROJECT_PUBLIC".equals(noti.getName())) {
			switch (noti.getType()) {
			case 1048619:
				this.finish();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void handleException(SoftException e) {

	}

		/**
		 * Weight on entry, returned by the back key so leaving that way reports the original
		 * value.
		 */
		private String weightValue;
	@Override
	public void initView(View view, Bundle savedInstanceState) {

		fromSource = getIntent().getStringExtra("from");
		imperialUnits = SettingsJsonHelper.isSettingEnabled(GuideWeightSettingAct.this, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "target_yingzhi");

		Session session =MelsaviaMyApplication.getInstance().getSession();
		if(BraceletUtils.toInt(session.getSex())==1){
			//女
			bodyImage.setImageResource(R.drawable.girl_image);
		}else {
			//男
			bodyImage.setImageResource(R.drawable.boy_image);
		}
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		ArrayList<String> arrayList = new ArrayList<String>();
		// Entry i holds i kg, so the wheel index is weight - 30 over 220 entries.
		for (int i = 30; i < 250; i++) {
			if(imperialUnits){
				arrayList.add(formatWeightInPounds(String.valueOf(i)));
			}else {
				arrayList.add(String.valueOf(i));
			}

		}
		wheelView.setData(arrayList);
		// An empty stored weight means none was set; the 50 kg default sits at index 50 - 30 = 20.
		if(session.getWeight().equals("")){//判断最后一次没有设置
			wheelView.setDefault(20);//显示默认体重
			if(imperialUnits){
				weightText.setText(getResources().getString(R.string.weight_name_engish,formatWeightInPounds("50")));
			}else {
				weightText.setText(getResources().getString(R.string.weight_name, "50"));
			}

			session.setWeight(String.valueOf(50));
			// English weight is reset to "0" on both branches.
			session.setEnglishWeight(String.valueOf(0));
			weightValue="50";
			selectedWeight=weightValue;
		}else {
			// The stored weight must parse as an integer and lie within 30 to 249 to map onto a
			// wheel entry.
			int weight=Integer.parseInt(session.getWeight());
			wheelView.setDefault(weight-30);//显示当前选择的体重
			if(imperialUnits){
				weightText.setText(getResources().getString(R.string.weight_name_engish, formatWeightInPounds(""+weight)));
			}else {
				weightText.setText(getResources().getString(R.string.weight_name, weight+""));
			}

			weightValue=weight+"";
			selectedWeight=weightValue;
			session.setWeight(String.valueOf(weight));
			session.setEnglishWeight(String.valueOf(0));

		}

		MelsaviaMyApplication.getInstance().setSession(session);

		wheelView.setOnSelectListener(new GuideWeightWheelListener(this));

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"RES_PROJECT_PUBLIC" //返回公用数据
		};
	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	/**
	 * Kilograms times 2.2046226, so 50 gives 110.23113 before BraceletUtils.roundToScale.
	 */
	private String formatWeightInPounds(String weightInKg){
		return (BraceletUtils.roundToScale((float) (Float.parseFloat(weightInKg) *2.2046226d), 2,0.0) + "");
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click, but only the next branch uses it.
		Session mSession = MelsaviaMyApplication.getInstance().getSession();
		// Logs the package name and the device model on each click, whichever button was pressed.
		Log.e("获取APP版本号", this.getPackageName());

		String model = Build.MODEL;  //手机型号
		Log.e("获取APP版本名", model);

		Intent redata = null;
		switch (v.getId()) {
		// Returns the current selection with RESULT_OK without writing it to the Session.
		case R.id.preButton:
			redata = new Intent();
			redata.putExtra("weight", selectedWeight);
			setResult(RESULT_OK, redata);
			finish();
			break;
		case R.id.nextButton:
			if (null == fromSource) {
				mSession.setWeight(selectedWeight);
				MelsaviaMyApplication.getInstance().setSession(mSession);
				this.changeView(GuideHeightSettingAct.class);
			} else {
				// The editing path returns the Session's weight, not selectedWeight, and does so
				// with RESULT_CANCELED.
				redata = new Intent();
				redata.putExtra("weight", mSession.getWeight());
				setResult(RESULT_CANCELED, redata);
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏
		this.fullScreen = true;
		// Window features must be requested before any content view exists, so these calls come
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// When editing a single value, guide navigation is hidden and the previous button is
		// relabelled as done.
		if (null != this.getIntent().getStringExtra("from")) {
			frameLayout.setVisibility(View.GONE);
			preButton.setText(getResources().getString(R.string.done_text));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// 返回键：带回原体重并关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent redata = new Intent();
			redata.putExtra("weight", weightValue);
			setResult(RESULT_OK, redata);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}
}
