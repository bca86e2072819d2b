package com.lanvolia.heart.fragment.main;

import android.view.View;

import com.lanvolia.heart.model.TbV3BraceletDeviceModel;

/**
 * Confirm handler of the "bind this device" dialog: binds the bracelet entry; the model is fixed
 * when the listener is created.
 */
class BraceletRemoveListener implements View.OnClickListener {
    final BraceletDeviceListFragment braceletFragment;
    final TbV3BraceletDeviceModel deviceModel;

    BraceletRemoveListener(BraceletDeviceListFragment braceletFragment, TbV3BraceletDeviceModel deviceModel) {
        this.braceletFragment = braceletFragment;
        this.deviceModel = deviceModel;
    }

    @Override
    public void onClick(View view) {
        // The confirm dialog is closed before the bind runs.
        braceletFragment.dismissDialogSafely(braceletFragment.getDialog2());
        braceletFragment.bindDevice(deviceModel);
    }
}
