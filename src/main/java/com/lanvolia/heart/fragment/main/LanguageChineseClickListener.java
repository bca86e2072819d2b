/*
 * Click handler for the Chinese choice in the language dialog. It closes the dialog, sets the
 * language label to the Chinese string, and passes 1 with the five option views to
 * highlightLanguage. The five views are fixed when the listener is built, so they must be the
 * option views of the dialog this listener is attached to.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;

class LanguageChineseClickListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final TextView labelView1;
    final TextView labelView2;
    final TextView labelView3;
    final TextView labelView4;
    final TextView labelView5;

    LanguageChineseClickListener(SettingFragment settingFragment, TextView labelView1, TextView labelView2, TextView labelView3, TextView labelView4, TextView labelView5) {
        this.settingFragment = settingFragment;
        this.labelView1 = labelView1;
        this.labelView2 = labelView2;
        this.labelView3 = labelView3;
        this.labelView4 = labelView4;
        this.labelView5 = labelView5;
    }

    @Override
    public void onClick(View view) {
        this.settingFragment.dismissDialogSafely(this.settingFragment.languageDialog);
        this.settingFragment.languageView.setText(R.string.Language_chinese);
        this.settingFragment.highlightLanguage(1, this.labelView1, this.labelView2, this.labelView3, this.labelView4, this.labelView5);
    }
}
