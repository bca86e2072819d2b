package com.lanvolia.heart.adapter;

import android.view.View;

/**
 * Forwards a click to the adapter's listener, using the row position that getView stored in the
 * view's tag. Does nothing if no listener is set.
 */
class TargetItemClickListener implements  View.OnClickListener{
    final TargetSettingAdapter adapter;

    TargetItemClickListener(TargetSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener !=null) {
            int position = (int)  v.getTag();
            adapter.listener.onItemClick2(v, position);
        }
    }
}
