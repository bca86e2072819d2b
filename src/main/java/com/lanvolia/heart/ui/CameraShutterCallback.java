/*
 * Holds a PreviewView for use as the Camera.ShutterCallback; onShutter has an empty body.
 */
package com.lanvolia.heart.ui;

import android.hardware.Camera;

class CameraShutterCallback implements Camera.ShutterCallback {
    final PreviewView previewView;

    CameraShutterCallback(PreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onShutter() {
    }
}
