/*
 * Handles the re-authorize button. It opens a new AuthorizationDialog on the confirmation dialog's
 * context, stores it in that dialog and dismisses the confirmation, so the user can answer again.
 */
package com.lanvolia.heart.auth;

import android.view.View;

import com.lanvolia.heart.R;

class ReAuthorizeClickListener implements View.OnClickListener {

    final ConfirmAuthorizationDialog confirmDialog;

    ReAuthorizeClickListener(ConfirmAuthorizationDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        confirmDialog.authorizationDialog = new AuthorizationDialog(confirmDialog.context, R.style.AuthorizationDialog);
        confirmDialog.authorizationDialog.show();
        confirmDialog.dismiss();
    }
}
