/*
 * On each click, calls a(true), then b(true), then k() on the object returned by each static c()
 * call in com.melsavia.android_melsavia_ble.a.c, without reading the clicked view.
 */
package com.lanvolia.heart.activity.setting;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final TestActivity activity;

    ControlClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.melsavia.android_melsavia_ble.a.c.c().a(true);
        com.melsavia.android_melsavia_ble.a.c.c().b(true);
        com.melsavia.android_melsavia_ble.a.c.c().k();
    }
}
