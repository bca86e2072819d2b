/*
 * Forwards a tap on a row's detail button to the adapter's callback, passing the row position
 * captured when the row was bound.
 */
package com.lanvolia.heart.adapter;

import android.view.View;

class EcgClickListener implements View.OnClickListener {
    final EcgListAdapter adapter;
    final int position;

    EcgClickListener(EcgListAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.callback.onItemClick(position);
    }
}
