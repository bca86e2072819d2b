/*
 * Click handler that closes DeviceBindListAct by calling finish, with no other cleanup.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final DeviceBindListAct activity;

    FinishClickListener(DeviceBindListAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
