/*
 * Guide page for choosing sex: tapping the men or women layout stores "0" or "1" in the shared
 * Session. During the guide it then starts GuideWeightSettingAct; when a "from" extra is present
 * it instead returns a "gender" extra of 0 or 1 and finishes. The Session and fromSource are read
 * in onCreate, before any click can happen. A RES_PROJECT_PUBLIC notification of type 1048619
 * closes the page.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 引导设置性別页面
 * 
 */
@ELayout(Layout = R.layout.activity_guide_sex_setting)
public class GuideSexSettingAct extends PELMENEXBaseAct implements View.OnClickListener {

	// 女
	@EWidget(id = R.id.llayoutWomen)
	private LinearLayout womenLayout;
	// 男
	@EWidget(id = R.id.llayoutMen)
	private LinearLayout menLayout;
	// 完成
	@EWidget(id = R.id.finishButton)
	private Button finishButton;
	/**
	 * Read in onCreate; onClick changes it in place and stores it back after every click.
	 */
	private Session session;
	private String fromSource;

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

	@Override
	public void initView(View view, Bundle savedInstanceState) {

		menLayout.setOnClickListener(this);
		womenLayout.setOnClickListener(this);
		// The finish button has a listener but no case in onClick, so tapping it only stores the
		// unchanged Session.
		finishButton.setOnClickListener(this);

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{"RES_PROJECT_PUBLIC"};
	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 男
		case R.id.llayoutMen:
			session.setSex(String.valueOf(0));
			// This page is not finished here, so it stays in the back stack under the weight page.
			if (null == fromSource) {
				//跳转到体重设置界面
				startActivity(new Intent(this,GuideWeightSettingAct.class));
			} else {
				Intent redata = new Intent();
				redata.putExtra("gender", 0);
				setResult(RESULT_OK, redata);
				finish();
			}

			break;
		// 女
		case R.id.llayoutWomen:
			session.setSex(String.valueOf(1));
			if (null == fromSource) {
				startActivity(new Intent(this,GuideWeightSettingAct.class));
			} else {
				Intent redata = new Intent();
				redata.putExtra("gender", 1);
				setResult(RESULT_OK, redata);
				finish();
			}

			break;
		default:
			break;
		}
		// Runs for every click, including ids that hit the default case.
		MelsaviaMyApplication.getInstance().setSession(session);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏
		this.fullScreen = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		fromSource = getIntent().getStringExtra("from");
		session = MelsaviaMyApplication.getInstance().getSession();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// 返回键：带回当前性别并关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent redata = new Intent();
			// An empty stored sex reports 0; otherwise the stored string must parse as an integer.
			redata.putExtra("gender", BraceletUtils.isEmpty(session.getSex()) ? 0 : Integer.parseInt(session.getSex()));
			setResult(RESULT_OK, redata);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, e);
	}
}
