/*
 * Replaces the contents of ShowGPSListAct's gpsTotalList with the list carried in msg.obj, then
 * has the adapter redraw.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Message;

import com.lanvolia.heart.model.TbV3GpsTotalModel;

import java.util.List;

/**
 * Refills the session list with the totals the list command returned.
 */
class GpsTotalListHandler extends Handler {

    private final ShowGPSListAct activity;

    GpsTotalListHandler(ShowGPSListAct act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not a List leaves both the list and the adapter untouched; its
        // elements are cast to TbV3GpsTotalModel.
        if (msg.obj instanceof List) {
            activity.gpsTotalList.clear();
            activity.gpsTotalList.addAll((List<TbV3GpsTotalModel>) msg.obj);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
