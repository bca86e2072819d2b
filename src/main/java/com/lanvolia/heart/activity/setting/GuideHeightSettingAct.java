/*
 * Guide page for picking body height on a wheel, shown in centimetres or, when the device's
 * "target_yingzhi" setting is on, in inches. initView reads the shared Session for sex and any
 * stored height, builds wheel entries for 130 to 249 cm, selects the stored height or a 165 cm
 * default and writes that height back to the Session. Next either saves selectedHeight and opens
 * GuideAgeSettingAct, or returns a "hight" extra when a "from" extra is present. A
 * RES_PROJECT_PUBLIC notification of type 1048619 closes the page.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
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
 * 引导设置身高页面
 * 
 */
@ELayout(Layout = R.layout.activity_guide_height_setting)
public class GuideHeightSettingAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.tvHeight)
	TextView heightText;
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


	/**
	 * Non-null only when another screen opened this page to edit height alone; it decides between
	 * continuing the guide and returning a result.
	 */
	private String fromSource;
	/**
	 * Changes only how the wheel entries and the label are shown; the height written to the
	 * Session in initView stays in centimetres.
	 */
	boolean imperialUnits;


	/**
	 * Centimetres go to metres, then to feet with 3.281, then to inches with 12: 170 gives 1.70 ×
	 * 39.372 ≈ 66.93 before BraceletUtils.roundToScale.
	 */
	private String formatHeightInInches(String heightInCm){
		double heightInInches=Float.parseFloat(heightInCm) / 100 *3.281*12;
		return  (BraceletUtils.roundToScale((float) heightInInches, 2,0.0) + "");
	}

	// height

	String selectedHeight = "165";

	// 进入设置界面和，跳过设置的布局
	@EWidget(id = R.id.frameLayout)
	private FrameLayout frameLayout;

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
	 * Height on entry, returned by the back key so leaving that way reports the original value.
	 */
	private String heightValue;
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		fromSource = getIntent().getStringExtra("from");
		getIntent();
		imperialUnits = SettingsJsonHelper.isSettingEnabled(GuideHeightSettingAct.this, MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "target_yingzhi");
		Session session =MelsaviaMyApplication.getInstance().getSession();
		// toInt of the sex string: 1 picks the female image, and any other value picks the male
		// one.
		if(BraceletUtils.toInt(session.getSex())==1){
			//女
			bodyImage.setImageResource(R.drawable.girl_image);
		}else {
			//男
			bodyImage.setImageResource(R.drawable.boy_image);
		}
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		wheelView = (WheelView) findViewById(R.id.weelView);
		ArrayList<String> arrayList = new ArrayList<String>();
		int defaultHeight=165;
		// Entry i holds i cm, so the wheel index is height - 130 over 120 entries; a stored height
		// outside 130 to 249 gives an index outside the list.
		for (int i = 130; i < 250; i++) {
			if(imperialUnits){
				arrayList.add(formatHeightInInches(String.valueOf(i)));
			}else {
				arrayList.add(String.valueOf(i));
			}


		}
		wheelView.setData(arrayList);
		// An empty stored height means none was set; otherwise the stored string must parse as an
		// integer.
		if(!session.getHeight().equals("")){//判断最后一次没有设置
			int height=Integer.parseInt(session.getHeight());
			wheelView.setDefault(height-130);//显示当前选择的身高
			if(imperialUnits){
				heightText.setText(getResources().getString(R.string.height_name_engish, formatHeightInInches(String.valueOf(height))));
			}else {
				heightText.setText(getResources().getString(R.string.height_name, height+""));
			}

			// Writes the parsed value back, so a stored "0165" is normalised to "165".
			session.setHeight(String.valueOf(height));
		}else {
			// 165 - 130 selects index 35.
			wheelView.setDefault(defaultHeight-130);//显示默认身高
			if(imperialUnits){
				heightText.setText(getResources().getString(R.string.height_name_engish, formatHeightInInches(String.valueOf(defaultHeight))));
			}else {
				heightText.setText(getResources().getString(R.string.height_name, defaultHeight+""));

			}
			session.setHeight(String.valueOf(defaultHeight));
			session.setEnglishHeight(String.valueOf(0));

		}
		// heightValue and selectedHeight start equal; the wheel listener gets this activity and
		// can change the package-private selectedHeight.
		heightValue=session.getHeight();
		selectedHeight =session.getHeight();
		MelsaviaMyApplication.getInstance().setSession(session);

		wheelView.setOnSelectListener(new GuideHeightWheelListener(this));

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

	@Override
	public void onClick(View v) {
		Intent redata = null;
		switch (v.getId()) {
		// Returns the current selection with RESULT_OK and, unlike next, does not write it to the
		// Session.
		case R.id.preButton:
			redata = new Intent();
			redata.putExtra("hight", selectedHeight);
			setResult(RESULT_OK, redata);
			finish();
			break;
		case R.id.nextButton:
			// During the guide the value is saved and the flow moves on to age; when editing, the
			// result carries RESULT_CANCELED even though it holds the selection.
			if (null == fromSource) {
				Session mSession = MelsaviaMyApplication.getInstance().getSession();
				mSession.setHeight(selectedHeight);
				MelsaviaMyApplication.getInstance().setSession(mSession);
				this.changeView(GuideAgeSettingAct.class);
			} else {
				redata = new Intent();
				redata.putExtra("hight", selectedHeight);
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
		// before super.onCreate; frameLayout and preButton are used only after it.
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
		// 返回键：带回原身高并关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent redata = new Intent();
			redata.putExtra("hight", heightValue);
			setResult(RESULT_OK, redata);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, e);
	}
}
