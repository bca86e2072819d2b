/*
 * Closes the APPListActivity given to the constructor on every click, whichever view was clicked.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
    final APPListActivity activity;

    ActivityFinishListener(APPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
