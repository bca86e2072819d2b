/*
 * Timer task that asks the input method service to show the soft keyboard for the activity's
 * nameInput field with no flags (0); it runs on the Timer's own thread.
 */
package com.lanvolia.heart.activity.setting;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final UserNameAct activity;

    ShowKeyboardTask(UserNameAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.activity.nameInput, 0);
    }
}
