/*
 * Builds a dialog whose only content is a WebView showing the bundled authorization.html page from
 * the app's assets, inflated from fragment_gather_user_info_right and wrapped in an AlertDialog.
 */
package com.lanvolia.heart.fragment.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvolia.heart.R;
import com.tencent.smtt.sdk.WebView;

@SuppressLint("ValidFragment")
public class GatherUserInfoRight extends DialogFragment {

    private WebView webView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Style 0 is DialogFragment.STYLE_NORMAL; onCreate applies the same style as well.
        setStyle(0, R.style.AuthorizationDialog);
        View view = inflater.inflate(R.layout.fragment_gather_user_info_right, null);

        webView = (WebView) view.findViewById(R.id.webView_authorization);
        webView.loadUrl("file:///android_asset/html/authorization.html");

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.AuthorizationDialog);
    }
}
