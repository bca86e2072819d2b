/*
 * Click handler for an app row's checkbox. It flips the app's check flag, asks the adapter to
 * redraw, and saves the new flag under the app's name, the same key that getView reads back on
 * each bind.
 */
package com.lanvolia.heart.adapter;

import android.view.View;

import com.lanvolia.heart.model.ApkInfo;
import com.lanvolia.heart.util.SharedPrefUtil;

class ApkCheckClickListener implements android.view.View.OnClickListener {
    final ApkInfoAdapter adapter;
    final ApkInfo info;

    ApkCheckClickListener(ApkInfoAdapter adapter, ApkInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (this.info.isCheck()) {
            this.info.setCheck(false);
        } else {
            this.info.setCheck(true);
        }
        this.adapter.notifyDataSetChanged();
        SharedPrefUtil.putBoolean2(this.adapter.context, this.info.getAppName(), this.info.isCheck());
    }
}
