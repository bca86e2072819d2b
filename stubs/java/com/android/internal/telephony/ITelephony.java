// Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony, for
// compiling only: the android-all jar the build compiles against no longer has endCall(), which
// TelephonyHelper calls on the object TelephonyManager.getITelephony() returns (by reflection).
package com.android.internal.telephony;

public interface ITelephony extends android.os.IInterface {
    boolean endCall() throws android.os.RemoteException;
}
