/*
 * Runnable that sends a framework notification with code 1048579 through the Facede singleton
 * rather than through the fragment, tagged with the home fragment's mediator name.
 */
package com.lanvolia.heart.fragment.main;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class HomeNotifyTask implements Runnable {
    final HomeFragment homeFragment;

    HomeNotifyTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", homeFragment.mediatorName, 1048579, null));
    }
}
