/*
 * Shows a list screen whose content loads off the main thread: onCreate shows a progress bar,
 * wires the back button, finds the list view and hands this activity to AppListLoadTask on a new
 * thread. It then restarts the notification listener component.
 */
package com.lanvolia.heart.activity.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanvolia.heart.R;
import com.lanvolia.heart.service.MyNotificationListenerService;
import com.lanvolia.heart.util.MelsaviaMyApplication;

public class APPListActivity
  extends Activity {

  /**
   * Package-visible views, both assigned in onCreate before the loader thread starts.
   */
  ListView appListView;
  ProgressBar progressBar;

  /**
   * Disables and then re-enables the notification listener component without killing the app
   * process; the enable call must come second so the component ends up enabled.
   */
  private void restartNotificationListener() {
    PackageManager pm = getPackageManager();
    pm.setComponentEnabledSetting(
            new ComponentName(MelsaviaMyApplication.getInstance().getApplicationContext(), MyNotificationListenerService.class),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
    );
    pm.setComponentEnabledSetting(
            new ComponentName(MelsaviaMyApplication.getInstance().getApplicationContext(), MyNotificationListenerService.class),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
    );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_applist);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.VISIBLE);

    ImageView goBack = (ImageView) findViewById(R.id.app_back);
    goBack.setOnClickListener(new ActivityFinishListener(this));
    appListView = (ListView) findViewById(R.id.app_list);

    // Loading runs on a plain thread, so the views above are found first; the listener restart
    // happens on the main thread right after.
    new Thread(new AppListLoadTask(this)).start();
    restartNotificationListener();

  }

}
