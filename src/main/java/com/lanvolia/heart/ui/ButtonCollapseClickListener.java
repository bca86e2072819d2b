package com.lanvolia.heart.ui;

import android.view.View;

class ButtonCollapseClickListener implements View.OnClickListener {
    final ButtonSelectView selectView;

    ButtonCollapseClickListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onClick(View v) {
        // collapse() runs before the flag is cleared, so collapse() still sees expanded as true.
        selectView.collapse();
        selectView.expanded=false;
    }
}
