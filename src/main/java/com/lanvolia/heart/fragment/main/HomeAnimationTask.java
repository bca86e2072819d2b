/*
 * Runnable that stops the home refresh button's animation and makes the button clickable again,
 * ending the animated state that was set elsewhere.
 */
package com.lanvolia.heart.fragment.main;

class HomeAnimationTask implements Runnable {
    final HomeFragment homeFragment;

    HomeAnimationTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.refreshButton.clearAnimation();
        homeFragment.refreshButton.setClickable(true);
    }
}
