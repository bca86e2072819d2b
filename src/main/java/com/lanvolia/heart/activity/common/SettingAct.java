/*
 * Shows a SettingFragment in this activity's R.id.layout container, listens for no notifications,
 * and passes activity results on to that fragment.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.fragment.main.SettingFragment;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_setting)
public class SettingAct extends PELMENEXBaseAct {

    private SettingFragment settingFragment;

    @Override
    public void handNotification(INotification notification) {

    }

    @Override
    public void handleException(SoftException exception) {

    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Reuses an existing fragment instance if initView runs again; the replace then swaps it
        // back in under the tag "setting".
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }

        trans.replace(R.id.layout, settingFragment, "setting");
        trans.commit();
    }

    @Override
    public void removeNotifications() {

    }

    @Override
    public void registNotifications() {

    }

    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results of activities started from the fragment reach it.
        if (settingFragment != null) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
