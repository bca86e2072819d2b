/*
 * Shows a follow-up dialog after authorization is declined. It offers two choices: accept the
 * refusal through KnowClickListener, or open the authorization prompt again through
 * ReAuthorizeClickListener.
 */
package com.lanvolia.heart.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvolia.heart.R;

public class ConfirmAuthorizationDialog extends Dialog {

    /**
     * Read by ReAuthorizeClickListener, which builds a new AuthorizationDialog on this context and
     * stores it in the next field.
     */
    Context context;
    AuthorizationDialog authorizationDialog;


    public ConfirmAuthorizationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View contentView = View.inflate(context, R.layout.confirm_authorization, null);
        setContentView(contentView);
        // Back presses cannot close it, so the user has to pick one of the two buttons.
        setCancelable(false);
        RelativeLayout rly_know = (RelativeLayout) contentView.findViewById(R.id.rly_know);
        RelativeLayout rly_reAuthorize = (RelativeLayout) contentView.findViewById(R.id.rly_reAuthorize);
        rly_know.setOnClickListener(new KnowClickListener(this));
        rly_reAuthorize.setOnClickListener(new ReAuthorizeClickListener(this));
    }

}
