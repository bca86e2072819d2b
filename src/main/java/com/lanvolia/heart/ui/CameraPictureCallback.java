/*
 * Holds a PreviewView for use as the Camera.PictureCallback; onPictureTaken returns without using
 * the captured bytes.
 */
package com.lanvolia.heart.ui;

import android.hardware.Camera;

class CameraPictureCallback implements Camera.PictureCallback {
    final PreviewView previewView;

    CameraPictureCallback(PreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
