/*
 * Reads the line number and derives a carrier name from the SIM's subscriber ID through
 * TelephonyManager.
 */
package org.belveto.framework.controller.util.imp;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardUtils {

	/**
	 * 获取手机卡号码
	 * @param mContext
	 * @return
	 */
	public static String getNativePhoneNumber(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned as the platform gives it, which may be null or empty when the SIM does not
		// expose a number.
		String NativePhoneNumber = telephonyManager.getLine1Number();
		return NativePhoneNumber;
	}
	
	/**
	 * 中国移动
	 */ 
	private final static String ZGYD = "中国移动";
	/**
	 * 中国联通
	 */
	private final static String ZGLT = "中国联通";
	/**
	 * 中国电信
	 */
	private final static String ZGDX = "中国电信";

	/**
	 * ProvidersName 获取运营商名字
	 * @param mContext
	 * @return
	 */
	public static String getProvidersName(Context mContext) {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();
		// 无SIM卡时IMSI为null
		if (IMSI == null) {
			return null;
		}

		// An IMSI begins with the country code and network code, so the first five digits pick the
		// carrier. Each prefix group maps to one of the three name constants, and any other prefix
		// returns null.
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004")
				|| IMSI.startsWith("46007") || IMSI.startsWith("46008")) {
			return ZGYD;
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
			return ZGLT;
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
			return ZGDX;
		} else {
			return null;
		}
	}
}
