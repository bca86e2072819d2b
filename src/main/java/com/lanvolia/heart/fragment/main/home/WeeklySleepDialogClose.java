package com.lanvolia.heart.fragment.main.home;

import android.app.Dialog;
import android.view.View;

/**
 * Close button for the weekly sleep info dialog; it only dismisses the dialog.
 */
class WeeklySleepDialogClose implements android.view.View.OnClickListener {
    final WeeklySleepStatusFragment fragment;
    final Dialog dialog;

    WeeklySleepDialogClose(WeeklySleepStatusFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Only the dialog closes; the fragment and its data stay as they are.
        dialog.dismiss();
    }
}
