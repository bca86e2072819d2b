/*
 * Handles the disagree button by replacing the authorization dialog with a
 * ConfirmAuthorizationDialog. The new dialog uses the same context and style and is stored on the
 * old dialog.
 */
package com.lanvolia.heart.auth;

import android.view.View;

import com.lanvolia.heart.R;

class DisagreeClickListener implements View.OnClickListener {

    final AuthorizationDialog dialog;

    DisagreeClickListener(AuthorizationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmDialog = new ConfirmAuthorizationDialog(dialog.context, R.style.AuthorizationDialog);
        dialog.confirmDialog.show();
        dialog.dismiss();
    }
}
