/*
 * Shows the GPS sport screen by hosting a GPSSportFragment in the gps_layout container, after
 * styling the system bars.
 */
package com.lanvolia.heart.activity.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.fragment.main.GPSSportFragment;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * GPS sport screen
 *
 */
@ELayout(Layout=R.layout.activity_add_gps_sport)
public class AddGpsSportAct extends PELMENEXBaseAct {
	private GPSSportFragment mFragment;

	@Override
	public void initView(View datas, Bundle savedInstanceState) {
		// On KitKat and later, the status and navigation bars get the blue tint with dark icons
		// unless fullScreen is set; then translucency and tint are off and the colors are 0.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(fullScreen?false:true);
			final StatusBarTint tintManager=new StatusBarTint(this);
			tintManager.setEnabled(fullScreen?false:true);
			tintManager.setTintColor(fullScreen?0:R.color.color_gps_tip_blue);
			tintManager.setDarkIcons(fullScreen?false:true);
			tintManager.setNavigationColor(fullScreen?0:R.color.color_gps_tip_blue);
		}
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		// Reuses a fragment the manager already holds under "TAG_GPS", as after recreation, so
		// only a missing one is added and no second copy appears.
		if(mFragment==null){
			mFragment=(GPSSportFragment)getSupportFragmentManager().findFragmentByTag("TAG_GPS");
		}
		if(mFragment==null){
			mFragment=new GPSSportFragment();
			transaction.add(R.id.gps_layout,mFragment,"TAG_GPS");
		}
		transaction.commit();
	}

	@Override
	public void handNotification(INotification notification) {

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[0];
	}

}
