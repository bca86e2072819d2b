/*
 * Shows a centered, non-cancelable loading dialog with a changeable message line. The constructor
 * applies the custom style and layout. The back key always dismisses it, and it can also finish
 * the host Activity.
 */
package com.lanvolia.heart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvolia.heart.R;

public class LoadingDialog extends Dialog {

    private Context context;
    /**
     * finishOnBack set to true requires the context to be an Activity, because onKeyDown casts it.
     */
    private boolean finishOnBack = false;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;

        // With cancelable off, onKeyDown below is what closes the dialog on back.
        this.setCancelable(false);

        setContentView(R.layout.dialog_custom_process);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * Returns the dialog so calls can be chained; when the layout has no message view, nothing
     * changes.
     */
    public LoadingDialog setMessage(int stringId) {

        TextView msg = ((TextView) this.findViewById(R.id.id_tv_loadingmsg));
        if (msg != null) {
            msg.setText(stringId);
        }

        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // dismiss() comes before finish() so the dialog is closed before its Activity goes
            // away.
            if (finishOnBack) ((Activity) context).finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
