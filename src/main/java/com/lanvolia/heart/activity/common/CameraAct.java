/*
 * Hosts a CameraFragment in the layout container under the tag "camera". The notification,
 * exception and registration hooks are all left empty, and no notification interests are listed.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.fragment.main.CameraFragment;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * Hosts the camera fragment
 *
 */
@ELayout(Layout=R.layout.activity_camera)
public class CameraAct extends PELMENEXBaseAct {
	private CameraFragment mFragment;
	@Override
	public void initView(View datas, Bundle savedInstanceState) {
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		if(mFragment==null){
			mFragment=new CameraFragment();
		}
		// replace removes any fragment already in the container, such as one restored after
		// recreation, before adding this one.
		transaction.replace(R.id.layout,mFragment, "camera");
		transaction.commit();
	}

	@Override
	public void handNotification(INotification notification) {

	}

	@Override
	public void handleException(SoftException e) {

	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[0];
	}

}
