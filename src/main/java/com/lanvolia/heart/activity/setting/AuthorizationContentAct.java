/*
 * Shows an authorization text in a WebView and records the user's answer in the boolean preference
 * "AUTHORIZATION". Only one of the agree and disagree rows is visible, chosen from the stored
 * answer. Agreeing stores true, starts a user upload and, for uids above 1000, a uid check;
 * disagreeing stores false; either choice, like the back button, closes the screen.
 */
package com.lanvolia.heart.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.AccountUtils;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.LocaleUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.tencent.smtt.sdk.WebView;

public class AuthorizationContentAct extends Activity implements View.OnClickListener {

    private ImageView goBack;
    private RelativeLayout rlDisgree, rlAgree;
    private WebView webViewsView;
    private View lineView;

    private void initViews() {

        goBack = (ImageView) findViewById(R.id.iv_back);
        rlAgree = (RelativeLayout) findViewById(R.id.rly_authorizeAgree);
        rlDisgree = (RelativeLayout) findViewById(R.id.rly_authorizeDisgree);
        webViewsView = (WebView) findViewById(R.id.webView_authorization);
        lineView = (View) findViewById(R.id.lineView);
        // When the stored answer is true only the disagree row stays visible, otherwise only the
        // agree row; the divider is hidden in both cases.
        if (SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false)) {
            rlAgree.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

        } else {
            rlDisgree.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // German gets its own pages. The bundled asset page is used when this is the first or
        // entrance view and no account exists. Otherwise the downloaded page is loaded from the
        // app's own files.
        if (!"de".equals(LocaleUtils.getLanguage())) {// 不是德语
            // 第一次打开app并且账号为空
            if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(),
                    "FIRST_AUTHORIZATION", true)
                    && null == AccountUtils.getAccount(MelsaviaMyApplication.getInstance())) {
                // Both first-run flags default to true when absent, so a missing preference
                // together with no stored account selects the bundled page.
                webViewsView.loadUrl("file:///android_asset/html/authorization.html");
            } else if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(),
                    "ENTRANCE_AUTHORIZATION", true)
                    && null == AccountUtils.getAccount(MelsaviaMyApplication.getInstance())) {
                webViewsView.loadUrl("file:///android_asset/html/authorization.html");

            } else {
                webViewsView.loadUrl("file://" + MelsaviaMyApplication.getInstance().getFilesDir() + "/index.html");
            }
        } else {
            if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(),
                    "FIRST_AUTHORIZATION", true)
                    && null == AccountUtils.getAccount(MelsaviaMyApplication.getInstance())) {
                webViewsView.loadUrl("file:///android_asset/html/authorization_de.html");
            } else if (true == SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(),
                    "ENTRANCE_AUTHORIZATION", true)
                    && null == AccountUtils.getAccount(MelsaviaMyApplication.getInstance())) {
                webViewsView.loadUrl("file:///android_asset/html/authorization_de.html");

            } else {
                webViewsView.loadUrl("file://" + MelsaviaMyApplication.getInstance().getFilesDir() + "/de.html");
            }
        }

        goBack.setOnClickListener(this);
        rlAgree.setOnClickListener(this);
        rlDisgree.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and initViews has to follow
        // setContentView because its findViewById calls need the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authorization);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_authorizeDisgree:
                SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false);
                finish();
                break;
            case R.id.rly_authorizeAgree:
                SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", true);
                DataUploader.getInstance().uploadUser();
                // checkUid runs only for uids greater than 1000, while the upload above runs on
                // every agreement.
                if (MelsaviaMyApplication.getInstance().getSession().getUid() > 1000) {
                    DataUploader.getInstance().checkUid();
                }
                finish();
                break;

            default:
                break;
        }
    }

}
