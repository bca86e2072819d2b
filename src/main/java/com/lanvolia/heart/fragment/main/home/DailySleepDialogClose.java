/*
 * Click listener that dismisses the Dialog it was constructed with whenever the view it is
 * attached to is clicked.
 */
package com.lanvolia.heart.fragment.main.home;

import android.app.Dialog;
import android.view.View;

class DailySleepDialogClose implements android.view.View.OnClickListener {
    final DailySleepStatusFragment fragment;
    final Dialog dialog;

    DailySleepDialogClose(DailySleepStatusFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
