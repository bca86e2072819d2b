/*
 * Resets a ButtonSelectView on click by reporting selection -1 and clearing its expanded flag.
 */
package com.lanvolia.heart.ui;

import android.view.View;

class ButtonResetClickListener implements View.OnClickListener {
    final ButtonSelectView selectView;

    ButtonResetClickListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onClick(View v) {
        if (selectView.listener!=null) selectView.listener.onSelect(-1);
        // No collapse() call is made here, so only the flag changes.
        selectView.expanded=false;
    }
}
