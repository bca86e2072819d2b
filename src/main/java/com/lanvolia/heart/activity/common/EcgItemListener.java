/*
 * Adapter callback that passes a clicked ECG list position to ECGShowAct.openDetail unchanged.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.adapter.EcgListAdapter;

class EcgItemListener implements EcgListAdapter.EcgItemCallback {
    final ECGShowAct activity;

    EcgItemListener(ECGShowAct act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(int position) {
        activity.openDetail(position);
    }
}
