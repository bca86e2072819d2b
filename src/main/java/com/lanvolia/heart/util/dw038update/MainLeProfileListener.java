package com.lanvolia.heart.util.dw038update;

import android.util.Log;

import com.lanvolia.heart.util.dw038update.leprofiles.callback.LeProfileListener;

/**
 * LE profile callback of MainService: a profile that drops (state 5) resets the service's state.
 */
class MainLeProfileListener extends LeProfileListener {

    final MainService service;

    MainLeProfileListener(MainService mainService) {
        this.service = mainService;
    }

    @Override
    public void onProfileStateChange(int oldState, int newState) {
        Log.d("AppManager/MainService", "onProfileStateChange old = " + oldState + " new = " + newState);
        // Other states are only logged. A repeated 5 calls cleanUp again each time.
        if (newState == 5) {
            service.cleanUp();
        }
    }
}
