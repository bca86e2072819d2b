/*
 * Handles the agree button of an AuthorizationDialog. It stores authorization as granted and the
 * first prompt as done, then has the dialog apply it and closes the dialog.
 */
package com.lanvolia.heart.auth;

import android.view.View;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

class AgreeClickListener implements View.OnClickListener {

    final AuthorizationDialog dialog;

    AgreeClickListener(AuthorizationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", true);
        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "FIRST_AUTHORIZATION", false);
        dialog.applyAuthorization();
        dialog.dismiss();


    }
}
