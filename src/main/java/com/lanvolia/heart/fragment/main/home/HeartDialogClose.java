/*
 * Click listener that dismisses the Dialog given to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.lanvolia.heart.fragment.main.home;

import android.app.Dialog;
import android.view.View;

class HeartDialogClose implements android.view.View.OnClickListener {
    final HomeBottomHeartFragment fragment;
    final Dialog dialog;

    HeartDialogClose(HomeBottomHeartFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
