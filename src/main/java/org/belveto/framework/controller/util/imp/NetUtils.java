/*
 * Reports network connectivity through the ConnectivityManager. The static checkNetMehod
 * classifies the active network as WIFI, PHONE or DISCONNECT. checkNetIsAvailable, reached through
 * a lazily created single instance, only answers whether an active network is available.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.belveto.framework.controller.util.imp.log.Logs;

public class NetUtils {
	private static NetUtils netUtils = null;

	private NetUtils() {
	}

	/**
	 * 判断网络的连接
	 * 
	 * @param context
	 * @return
	 */
	public static NET_TYPE checkNetMehod(Context context) {
		NET_TYPE mType = NET_TYPE.DISCONNECT;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Any available active network that is not a connected Wi-Fi network is reported as
			// PHONE, so the Wi-Fi state alone decides between the two.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {// 网络可用
				NetworkInfo.State state = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				if (NetworkInfo.State.CONNECTED == state) {// wifi网络可用
					mType = NET_TYPE.WIFI;
				} else {// 手机网络
					mType = NET_TYPE.PHONE;
				}
			}else{
				mType = NET_TYPE.DISCONNECT;
			}
		} catch (Exception e) {
			// Any failure, such as a null context, is logged and reported as DISCONNECT instead of
			// propagating.
			Logs.logE(e);
			mType = NET_TYPE.DISCONNECT;
		}
		return mType;
	}

	/**
	 * 实例化
	 * 
	 * @return
	 */
	public static NetUtils getInstance() {
		if (netUtils == null) {
			netUtils = new NetUtils();
		}
		return netUtils;
	}

	/**
	 * 判断网络是否有效
	 * 
	 * @param mContext
	 * @return
	 */
	public boolean checkNetIsAvailable(Context mContext) {
		if (mContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// False for a null context or when there is no active network; otherwise the active
			// network's own availability flag decides.
			if (activeNetInfo != null) {
				return activeNetInfo.isAvailable();
			}
		}
		return false;
	}
}
