package com.lanvolia.heart.util.dw038update.notification;

/**
 * The app's notification listener handed to the wearable SDK's notification controller
 * (com.mediatek.ctrl.notification.a.a(b)); the SDK type declares no callbacks.
 */
public class NotificationHandler implements com.mediatek.ctrl.notification.b {
}
