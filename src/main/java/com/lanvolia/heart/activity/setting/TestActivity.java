/*
 * Test screen with a sync button wired to ControlClickListener and a text view. While alive it
 * listens for the sync-data local broadcast through a ProgressReceiver, registered in onCreate and
 * unregistered in onDestroy.
 */
package com.lanvolia.heart.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvolia.heart.R;

public class TestActivity extends Activity {
    TextView syncText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test2);
		Button load=(Button)findViewById(R.id.sync);
		syncText=(TextView)findViewById(R.id.textView);
		load.setOnClickListener(new ControlClickListener(this));
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.melsavia.android_melsavia_ble.common.INTENT_SYNC_DATA");
		LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
	}
	/**
	 * Field initializers run at construction, so syncHandler and syncReceiver exist before
	 * onCreate registers the receiver.
	 */
	Handler syncHandler=new LogHandler(this);
	BroadcastReceiver syncReceiver=new ProgressReceiver(this);
}
