/*
 * Runs startup work behind the splash screen and then schedules the move onward. When it is the
 * root of its task, onCreate starts the notification listener service, requests a database check,
 * schedules goToMain and re-toggles the listener component. It also handles uid and upload work
 * for authorized users, starts a background thread and uploads pending page-browse records. The
 * update-check response arrives in handNotification. A failed check, a dismissed dialog, an
 * accepted update and any SoftException all lead to goToMain, and each call posts its own delayed
 * task.
 */
package com.lanvolia.heart.activity.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.CheckDatabaseCmd;
import com.lanvolia.heart.command.CheckUpdateCmd;
import com.lanvolia.heart.service.DownService;
import com.lanvolia.heart.service.MyNotificationListenerService;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.PageBrowseUploader;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.controller.util.imp.log.LogConfig;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * @ClassName: SplshAct.java
 * @Description: Splash页
 * 1.本地数据库检查
 * 2.启动通知监听服务
 * 3.处理检查更新结果
 * 4.已授权用户的数据处理
 * @PackageName com.lanvolia.heart.activity.common
 */
@ELayout(Layout = R.layout.activity_splash)
public class SplshAct extends PELMENEXBaseAct {

	/**
	 * 6 * 3600 * 1000 = 21,600,000 milliseconds.
	 */
	public static int UPDATE_CHECK_INTERVAL = 6 * 3600 * 1000;//间隔6个小时

	private Context appContext;
	MessageDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the flag is already in place while the base class
		// creates the activity.
		fullScreen = true;
		super.onCreate(savedInstanceState);
		appContext = SplshAct.this;


		// When the splash is launched on top of an existing task, it finishes at once and none of
		// the startup steps run.
		if (!isTaskRoot()) {
			finish();
		} else{
			LogConfig.Debug=false;
			LogConfig.recodeAble=false;
			com.c.a.b.c(this);
			File file = new File("/data/anr/traces.txt");
			System.out.print("hinteen"+"onCreate: "+file.exists()+" "+file.length()+"\n");

			onEnd();
			checkDatabase();
			goToMain();
			toggleNotificationListener();

			boolean authed = SharedPrefUtil.getBoolean2(appContext,"AUTHORIZATION",false);
			if (authed) { // 登陆
				// A uid above 1000 is treated as already assigned; otherwise one is fetched.
				if(MelsaviaMyApplication.getInstance().getSession().getUid()>1000){
					DataUploader.getInstance().checkUid();
					try{
						String date2 = DateUtils.formatDate(String.valueOf(DateUtils.getCurrentDate()),1);
						// A non-empty value stored under today's formatted date triggers the
						// activity upload; any exception from formatting or uploading is only
						// printed.
						String uploadflage = SharedPrefUtil.getString2(appContext, date2,"");
						if (!BraceletUtils.isEmpty(uploadflage)) { // 上传用户数据
							DataUploader.getInstance().uploadActivityStat(appContext, "finishUploadUserAct");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{//没有uid,去获取
					DataUploader.getInstance().fetchUid();
				}
			}

			// 后台线程任务
			new Thread(new SplashBackgroundTask(this)).start();

			Log.d("kmw","日期是 "+PageBrowseUploader.today);
			PageBrowseUploader.uploadPendingRecords();
			if (PageBrowseUploader.hasStoredRecords()) {
				List<DbModel> records = PageBrowseUploader.browseStore.queryAllDbModels();
				Map<String, String> map;
				for (DbModel record : records) {
					map = record.getDataMap();
					String str = "recordId is " +map.get("recordId")+"\t"
							+"pageName is "+map.get("pageName")+"\t"
							+"pageId is "+map.get("pageId")+"\t"
							+"startTime is " +map.get("startTime")+"\t"
							+"endTime is " +map.get("endTime")+"\t"
							+"duration is " +map.get("duration")+"\t"
							+"date is " +map.get("date")+"\t"
							+"isUploaded is " +map.get("isUploaded")+"\t";
				}
			}

		}

	}

	@Override
	public void initView(View arg0, Bundle arg1) {

	}

	@Override
	public void registNotifications() {
		// Maps command names to commands; their results come back under the RES_ names listed in
		// listNotificationInterests.
		registNotification("CMD_CHECK_UPDATE", new CheckUpdateCmd());
		registNotification("CMD_CHECK_DATABASE", new CheckDatabaseCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_CHECK_UPDATE");
		removeNotification("CMD_CHECK_DATABASE");
	}

	@Override
	public void handNotification(INotification notification) {
		// Only the update result is handled; the database result is listed as an interest but this
		// method ignores it.
		if("RES_CHECK_UPDATE".equals(notification.getName())) {
			handleUpdateCheck(notification);
		}
	}

	@Override
	public void handleException(SoftException e) {
		goToMain();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_CHECK_UPDATE","RES_CHECK_DATABASE" };
	}

	/**
	 * 判断比较当前版本
	 * @param arg 消息体
     */
	private void handleUpdateCheck(INotification arg) {

		// "SUCCESS" must be present, and "STATUS" too when it is true, because unboxing a missing
		// Boolean throws a NullPointerException. A successful check with no new version does
		// nothing further here.
		HashMap<String, Boolean> data =  (HashMap<String, Boolean>) arg.getObj() ;
		boolean isSuccess = data.get("SUCCESS");
		if (isSuccess) {
			boolean newVersion = data.get("STATUS");
			if (newVersion) {
				showUpdateDialog();
			}
		} else {
			goToMain();
		}
	}

	/**
	 * 弹出版本更新提示框
	 */
	private void showUpdateDialog() {

		// One dialog is reused; its message and both listeners are set again on each call.
		if (updateDialog == null) {
			updateDialog = new MessageDialog(this);
		}

		updateDialog.setMessage(getResources().getString(R.string.update_new_version_desc));
		updateDialog.setOnOkListener(new MessageDialog.OnOKButtonListener() {

			@Override
			public void onOkClick() {
				startDownloadService();
				goToMain();
			}
		});

		updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				goToMain();
			}
		});

		// The dialog is not shown while the activity is finishing.
		if (!isFinishing()) {
			updateDialog.show();
		}
	}

	@Deprecated
	final void startDownloadService() {
		Intent intent = new Intent(this, DownService.class);
		startService(intent);
	}


	private void checkDatabase(){
		sendNotification(new Notification("CMD_CHECK_DATABASE",mediatorName,""));

	}

	final void goToMain() {
		// The Handler is bound to the calling thread's Looper, and the task runs after 2000 ms.
		new Handler().postDelayed(new SplashDelayTask(this), 2000);
	}

	private void toggleNotificationListener() {
		//先禁用再启用通知监听服务组件
		PackageManager pm = getPackageManager();
		// Disabling and then enabling leaves the component enabled; DONT_KILL_APP keeps the app
		// process alive through both changes.
		pm.setComponentEnabledSetting(new ComponentName(MelsaviaMyApplication.getInstance().getApplicationContext(), MyNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(MelsaviaMyApplication.getInstance().getApplicationContext(), MyNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/* 启动通知监听服务 */
	public void onEnd() {
		System.out.println("hinteen"+" MyNotificationListenerService is running: false"  + "\n");
		startService(new Intent(this, MyNotificationListenerService.class));
	}

}
