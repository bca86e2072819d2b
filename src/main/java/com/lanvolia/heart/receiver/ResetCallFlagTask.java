/*
 * Clears CallReceiver's static callHandled flag when run, re-enabling call notifications.
 */
package com.lanvolia.heart.receiver;

class ResetCallFlagTask implements Runnable {

    final CallReceiver callReceiver;

    ResetCallFlagTask(CallReceiver receiver) {
        callReceiver = receiver;
    }

    @Override
    public void run() {
        callReceiver.callHandled = false;
    }
}
