/*
 * Chooses Italian in the language dialog. It dismisses the dialog, writes the Italian name into
 * the language row and calls highlightLanguage with index 2 and the five option labels it was
 * built with. Nothing is stored or sent to the device here.
 */
package com.lanvolia.heart.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.lanvolia.heart.R;

class ItalianLanguageListener implements View.OnClickListener {
    final SettingFragment settingFragment;
    final TextView optionLabel1;
    final TextView optionLabel2;
    final TextView optionLabel3;
    final TextView optionLabel4;
    final TextView optionLabel5;

    ItalianLanguageListener(SettingFragment settingFragment, TextView optionLabel1, TextView optionLabel2, TextView optionLabel3, TextView optionLabel4, TextView optionLabel5) {
        this.settingFragment = settingFragment;
        this.optionLabel1 = optionLabel1;
        this.optionLabel2 = optionLabel2;
        this.optionLabel3 = optionLabel3;
        this.optionLabel4 = optionLabel4;
        this.optionLabel5 = optionLabel5;
    }

    @Override
    public void onClick(View view) {
        settingFragment.dismissDialogSafely(settingFragment.languageDialog);
        settingFragment.languageView.setText(R.string.language_italian);
        // GermanLanguageListener passes the same five labels with index 5, so the index alone
        // tells the two calls apart.
        settingFragment.highlightLanguage(2, optionLabel1, optionLabel2, optionLabel3, optionLabel4, optionLabel5);
    }
}
