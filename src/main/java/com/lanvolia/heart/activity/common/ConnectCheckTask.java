/*
 * Checks the band connection once. When the band is connected, it sends command 1048618 through
 * DFUAct's mediator and posts ConnectTimeoutTask to the main looper for 5 s later.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.Notification;

class ConnectCheckTask implements Runnable {
	final DFUAct activity;

	ConnectCheckTask(DFUAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When the band is not connected, nothing is sent and no timeout is posted.
		if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
			// 手环已连接，请求手环信息
			this.activity.sendNotification(new Notification("CMD_PROJECT_PUBLIC",
					this.activity.mediatorName, 1048618, null));

			// 延时检测是否超时
			new Handler(Looper.getMainLooper()).postDelayed(new ConnectTimeoutTask(this), 5000);
		}
	}
}
