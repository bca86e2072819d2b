/*
 * Menu screen whose rows open the authorization text screen, show a confirm dialog for clearing
 * data or one for copying data out, or close the screen. The confirm actions run in
 * CleanDataListener and CopyDataListener. It subscribes to "RES_PROJECT_PUBLIC" and passes
 * notifications of type 1048660 on to a Handler bound to the main looper.
 */
package com.lanvolia.heart.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.setting.AuthorizationContentAct;
import com.lanvolia.heart.util.DataExporter;
import com.lanvolia.heart.util.MessageDialog;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * App authorization screen
 */
@ELayout(Layout=R.layout.act_authorization)
public class AuthorizationActivity extends PELMENEXBaseAct implements View.OnClickListener {
	@EWidget(id=R.id.authorization_content)
	private RelativeLayout contentLayout;
	@EWidget(id=R.id.goBack)
	private ImageView backButton;
	@EWidget(id=R.id.clean_data)
	private RelativeLayout cleanDataLayout;
	@EWidget(id=R.id.copy_data)
	private RelativeLayout copyDataLayout;
	@Override
	public void handNotification(INotification notification) {
		// Only type 1048660 is handled. It is relayed as an empty message with the same code, so
		// ApkDownloadCallback handles it on the main thread whatever thread delivered the
		// notification.
		String name=notification.getName();
		if("RES_PROJECT_PUBLIC".equals(name)){
			int type=notification.getType();
			switch (type) {
			case 1048660:
				handler.sendEmptyMessage(1048660);
				break;
			default:
				break;
			}
		}

	}

	@SuppressLint("HandlerLeak") 
	Handler handler=new ApkDownloadCallback(this, Looper.getMainLooper());
	@Override
	public void initView(View datas, Bundle savedInstanceState) {
		bindClickListeners();
	}

	private void bindClickListeners(){
		contentLayout.setOnClickListener(this);
		cleanDataLayout.setOnClickListener(this);
		copyDataLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{"RES_PROJECT_PUBLIC"};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_data:
			showCleanDataDialog();
			break;
		case R.id.authorization_content:
			startActivity(new Intent(this,AuthorizationContentAct.class));
			break;
		case R.id.copy_data:
			showCopyDataDialog();
			break;
		case R.id.goBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Each dialog is created on first use and kept; its title, message and confirm listener are
	 * set again on every show.
	 */
	MessageDialog cleanDialog=null;
	MessageDialog copyDialog=null;
	void showCleanDataDialog(){
		if(cleanDialog==null){
			cleanDialog=new MessageDialog(this);			
		}
		cleanDialog.setTitleText(getString(R.string.clean_data));	
		cleanDialog.setOnConfirmListener(new CleanDataListener(this));
		cleanDialog.show();
	}
	void showCopyDataDialog(){
		// A new DataExporter is made on every tap and handed to the confirm listener.
		final DataExporter exportData=new DataExporter(this);
		if(copyDialog==null){
			copyDialog=new MessageDialog(this);
		}
		copyDialog.setMessageText(getString(R.string.path)+":/Android/data/com.lanvolia.heart/Export");
		copyDialog.setTitleText(getString(R.string.copy_data));	
		copyDialog.setOnConfirmListener(new CopyDataListener(this,exportData));	
		copyDialog.show();	
	}
}
