/*
 * Lazily created singleton with two telephony helpers. One ends the current call through the
 * hidden ITelephony interface, reached by reflection; the other reads the device identifier. Both
 * catch every exception and only print its trace.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class TelephonyHelper {

    private static TelephonyHelper instance;

    private TelephonyHelper() {
    }

    public static TelephonyHelper getInstance() {
        if (instance == null) {
            instance = new TelephonyHelper();
        }
        return instance;
    }

    // 通过反射调用 ITelephony 挂断当前通话
    public void endCall2(Context context) {
        // Any reflection, cast or call failure is caught below, and the caller gets no signal that
        // the call was not ended.
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<TelephonyManager> cls2 = TelephonyManager.class;
            // 得到getITelephony()的方法，因为这个方法在源代码中不对外提供，只能通过反射来得到这个方法
            Method method = cls2.getDeclaredMethod("getITelephony", (Class[]) null);
            // Needed because getITelephony is not public; without it, invoke throws
            // IllegalAccessException.
            method.setAccessible(true);
            ITelephony iTelephony = (ITelephony) method.invoke(mTelephonyManager, (Object[]) null);
            iTelephony.endCall();// 结束通话
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //返回手机设备id唯一标识码，一般为imei

    public String getDeviceId(Context context) {

        String deviceId = null;

        try {

            TelephonyManager telephonyManager = (TelephonyManager) context

                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Asks for the identifier of slot index 1 first, and falls back to the default
            // getDeviceId() when that result is empty.
            deviceId = telephonyManager.getDeviceId(1);

            if (BraceletUtils.isEmptyString(deviceId)) {

                deviceId = telephonyManager.getDeviceId();

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Returning from finally yields deviceId even after an exception, so the caller gets
            // null if the lookup failed before any assignment.
            return deviceId;

        }

    }


}
