/*
 * Opens a ButtonSelectView when clicked: it reports selection 0, runs expand(), then marks the
 * view as expanded.
 */
package com.lanvolia.heart.ui;

import android.view.View;

class ButtonExpandClickListener implements View.OnClickListener {
    final ButtonSelectView selectView;

    ButtonExpandClickListener(ButtonSelectView selectView) {
        this.selectView=selectView;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional and hears code 0 before the expand animation starts.
        if (selectView.listener!=null) selectView.listener.onSelect(0);
        selectView.expand();
        selectView.expanded=true;
    }
}
