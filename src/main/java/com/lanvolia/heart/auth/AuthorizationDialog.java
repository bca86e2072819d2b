/*
 * Shows a dialog that displays an authorization page in a WebView, with agree and disagree buttons
 * wired to listeners that receive the dialog. The page depends on the device language (German or
 * default) and on the stored FIRST_AUTHORIZATION flag, which selects either a page bundled in the
 * assets or a page under the app's files directory. The dialog is pinned near the top of the
 * screen, and touches outside it do not close it.
 */
package com.lanvolia.heart.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.LocaleUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.tencent.smtt.sdk.WebView;

public class AuthorizationDialog extends Dialog {

    Context context;
    private WebView webView;
    ConfirmAuthorizationDialog confirmDialog;

    public AuthorizationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Always fetches the uid first, then calls checkUid only when the session uid is above 1000;
     * for example, a uid of 1000 skips the check.
     */
    final void applyAuthorization() {
        DataUploader.getInstance().fetchUid();
        if (MelsaviaMyApplication.getInstance().getSession().getUid() > 1000) {
            DataUploader.getInstance().checkUid();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View contentView = View.inflate(context, R.layout.authorize_dialog, null);
        setContentView(contentView);

        webView = (WebView) contentView.findViewById(R.id.webView_authorization);
        // Only the exact code "de" selects the German pages; any other value, including null,
        // falls through to the default pages.
        if ("de".equals(LocaleUtils.getLanguage()))

        {
            // The flag defaults to true when it was never stored, so the bundled asset page loads
            // until the flag is saved as false.
            if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "FIRST_AUTHORIZATION", true)) {
                webView.loadUrl("file:///android_asset/html/authorization_de.html");

            } else {
                webView.loadUrl("file://" + MelsaviaMyApplication.getInstance().getFilesDir() + "/de.html");
            }


        } else

        {
            if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "FIRST_AUTHORIZATION", true)) {
                webView.loadUrl("file:///android_asset/html/authorization.html");

            } else {
                webView.loadUrl("file://" + MelsaviaMyApplication.getInstance().getFilesDir() + "/index.html");
            }
        }


        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP gravity, y offsets the window 50 pixels down from the top edge.
        lp.y = 50;
        dialogWindow.setAttributes(lp);
        RelativeLayout rly_agree = (RelativeLayout) contentView.findViewById(R.id.rly_authorizeAgree);
        RelativeLayout rly_disagree = (RelativeLayout) contentView.findViewById(R.id.rly_authorizeDisgree);
        rly_agree.setOnClickListener(new AgreeClickListener(this));
        rly_disagree.setOnClickListener(new DisagreeClickListener(this));
    }
}
