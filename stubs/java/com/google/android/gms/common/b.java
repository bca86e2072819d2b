// Stand-in for the Google Play services availability check, which the app calls only by its
// renamed name com.google.android.gms.common.b.a(Context). The map here is the stand-in in
// com.google.android.gms.maps, which needs no Play services, so it is always available (0).
package com.google.android.gms.common;

import android.content.Context;

public final class b {
    public static final int SUCCESS = 0;

    private b() {
    }

    /**
     * Always SUCCESS, unlike the library's check, which reports missing or outdated Play services.
     */
    public static int a(Context context) {
        return SUCCESS;
    }
}
