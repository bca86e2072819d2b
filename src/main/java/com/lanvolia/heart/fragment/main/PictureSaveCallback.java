/*
 * Callback that runs after GPUImage has saved the filtered photo. It deletes the temporary capture
 * file, restarts the camera preview, resets the render mode and the capturing flag, shows the
 * saved uri as a toast, and frees the captured bitmap.
 */
package com.lanvolia.heart.fragment.main;

import android.hardware.Camera;

import com.lanvolia.heart.util.BraceletUtils;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

class PictureSaveCallback implements GPUImage.OnPictureSavedListener {
    final PictureTakenCallback pictureTakenCallback;
    final File photoFile;
    final Camera camera;

    PictureSaveCallback(PictureTakenCallback pictureTakenCallback, File photoFile, Camera camera) {
        this.pictureTakenCallback = pictureTakenCallback;
        this.photoFile = photoFile;
        this.camera = camera;
    }

    @Override
    public void onPictureSaved(android.net.Uri uri) { String str = uri == null ? null : uri.toString();
        this.photoFile.delete();
        this.camera.startPreview();
        this.pictureTakenCallback.cameraFragment.surfaceView.setRenderMode(1);
        this.pictureTakenCallback.cameraFragment.capturing = false;
        if (!BraceletUtils.isEmpty(str)) {
            this.pictureTakenCallback.cameraFragment.showToast(str);
        }
        // Recycling waits until this callback because the same bitmap was passed to
        // saveToPictures; setting it to null keeps later code from using a recycled bitmap.
        if (this.pictureTakenCallback.cameraFragment.bitmap != null && !this.pictureTakenCallback.cameraFragment.bitmap.isRecycled()) {
            this.pictureTakenCallback.cameraFragment.bitmap.recycle();
            this.pictureTakenCallback.cameraFragment.bitmap = null;
            System.gc();
        }
    }
}
