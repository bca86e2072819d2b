/*
 * Item click handler for the shock mode list that rebuilds the activity's items for the clicked
 * position, broadcasts that position when the activity's flag is 0, and then records it.
 */
package com.lanvolia.heart.activity.setting;

import android.view.View;
import android.widget.AdapterView;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class ShockModeItemClickListener implements AdapterView.OnItemClickListener {
    final ShockModeSettingAct activity;

    ShockModeItemClickListener(ShockModeSettingAct activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        this.activity.items.clear();
        this.activity.populateItems(this.activity.flag, arg2);
        // The position is broadcast only while flag is 0; other modes just refresh the
        // list.
        if (this.activity.flag == 0) {
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048647, Integer.valueOf(arg2)));
        }
        // number is written last, so populateItems and the notification both run while number
        // still holds the previous selection.
        this.activity.number = arg2;
    }
}
