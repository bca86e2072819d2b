/*
 * Abstract base for this package's services. It satisfies the framework's BaseService hooks with
 * empty bodies and an init that returns 0, so subclasses override only the notification and
 * lifecycle methods they use.
 */
package com.lanvolia.heart.service;

import android.content.Intent;

import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.view.BaseService;

public abstract class BluetoothAbsService extends BaseService {

	@Override
	public int init(Intent intent) {
		return 0;
	}

	@Override
	public void handleException(SoftException e) {

	}

	@Override
	public void setFullScreen() {

	}

	@Override
	public void quitFullScreen() {

	}

	@Override
	public void registNotifications() {

	}

	@Override
	public void removeNotifications() {

	}

}
