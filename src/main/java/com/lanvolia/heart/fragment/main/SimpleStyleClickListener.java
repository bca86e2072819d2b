/*
 * Click handler for the simple-style choice in the language dialog. It closes the dialog and sets
 * the language label to the simple style string. It passes 255 to highlightLanguage, where the
 * language choices pass 0 and 1, along with the five option views fixed when the listener is
 * built.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;

class SimpleStyleClickListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final TextView styleView1;
    final TextView styleView2;
    final TextView styleView3;
    final TextView styleView4;
    final TextView styleView5;

    SimpleStyleClickListener(SettingFragment settingFragment, TextView styleView1, TextView styleView2, TextView styleView3, TextView styleView4, TextView styleView5) {
        this.settingFragment = settingFragment;
        this.styleView1 = styleView1;
        this.styleView2 = styleView2;
        this.styleView3 = styleView3;
        this.styleView4 = styleView4;
        this.styleView5 = styleView5;
    }

    @Override
    public void onClick(View view) {
        this.settingFragment.dismissDialogSafely(this.settingFragment.languageDialog);
        this.settingFragment.languageView.setText(R.string.simplestyle);
        this.settingFragment.highlightLanguage(255, this.styleView1, this.styleView2, this.styleView3, this.styleView4, this.styleView5);
    }
}
