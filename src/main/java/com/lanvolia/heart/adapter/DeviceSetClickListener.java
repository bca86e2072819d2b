package com.lanvolia.heart.adapter;

import android.view.View;

/**
 * Click handler that reads the row position from the clicked view's Integer tag and passes it to
 * the adapter's listener; it does nothing when no listener is set.
 */
class DeviceSetClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;

    DeviceSetClickListener(DeviceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick2(v, ((Integer) v.getTag()).intValue());
        }
    }
}
