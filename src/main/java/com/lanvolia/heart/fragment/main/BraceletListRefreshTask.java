/*
 * Runnable that, when run, makes the bracelet device list fragment send its refresh command.
 */
package com.lanvolia.heart.fragment.main;

class BraceletListRefreshTask implements Runnable {
    final BraceletDeviceListFragment braceletFragment;

    BraceletListRefreshTask(BraceletDeviceListFragment braceletFragment) {
        this.braceletFragment = braceletFragment;
    }

    @Override
    public void run() {
        braceletFragment.sendRefreshCommand();
    }
}
