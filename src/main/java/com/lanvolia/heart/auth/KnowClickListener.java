/*
 * Handles the accept button of the confirmation dialog. It stores authorization as refused and the
 * first prompt as done, then closes the dialog without opening another one.
 */
package com.lanvolia.heart.auth;

import android.view.View;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class KnowClickListener implements View.OnClickListener {

    final ConfirmAuthorizationDialog confirmDialog;

    KnowClickListener(ConfirmAuthorizationDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike AgreeClickListener, both flags end up false here.
        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false);
        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "FIRST_AUTHORIZATION", false);
        confirmDialog.dismiss();

    }
}
