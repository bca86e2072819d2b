/*
 * Camera callback that writes the picture bytes to a new output file and decodes them back into a
 * bitmap on the camera fragment. It corrects the bitmap's rotation from the file's EXIF data and
 * hands it to GPUImage to save in the public Pictures folder. PictureSaveCallback receives the
 * temporary file and the camera and cleans up once saving finishes, so the temporary file must
 * stay in place until then.
 */
package com.lanvolia.heart.fragment.main;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belveto.framework.controller.util.imp.BitmapUtils;

class PictureTakenCallback implements Camera.PictureCallback {
    final CameraFragment cameraFragment;

    PictureTakenCallback(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onPictureTaken(byte[] bytes, final Camera camera) {
        File createOutputFile = cameraFragment.createOutputFile(1);
        // With no output file there is nowhere to write, so the capture is dropped after logging.
        if (createOutputFile == null) {
            Log.d("ASDF", "Error creating media file, check storage permissions");
            return;
        }
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(createOutputFile);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                // The stream is closed before anything reads the file back, so the path-based
                // reads below see the whole file.
                fileOutputStream.close();
                byte[] bitmapByteFromPath = BitmapUtils.getBitmapByteFromPath(new StringBuilder().append(createOutputFile.getAbsolutePath()).toString());
                int exifRotation = ScreenUtil.getExifRotation(createOutputFile.getAbsolutePath());
                // If the byte read returns null, the file is decoded directly and no EXIF rotation
                // is applied.
                if (bitmapByteFromPath != null) {
                    cameraFragment.bitmap = BitmapFactory.decodeByteArray(bitmapByteFromPath, 0, bitmapByteFromPath.length);
                    // For example, an EXIF rotation of 90 is passed to rotateBitmap as 90.0f.
                    cameraFragment.bitmap = CameraFragment.rotateBitmap(cameraFragment.bitmap, exifRotation * 1.0f);
                } else {
                    cameraFragment.bitmap = BitmapFactory.decodeFile(createOutputFile.getAbsolutePath());
                }
                cameraFragment.surfaceView.setRenderMode(1);
                String pictureName = System.currentTimeMillis() + ".jpg";
                // GPUImage saves under Pictures/<folder>/<name>; that file is the one shared later.
                cameraFragment.photoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), cameraFragment.getResources().getString(R.string.app_name) + "/" + pictureName).getAbsolutePath();
                cameraFragment.gpuImage.saveToPictures(cameraFragment.bitmap, cameraFragment.getResources().getString(R.string.app_name), pictureName, new PictureSaveCallback(this, createOutputFile, camera));
            } catch (FileNotFoundException e) {
                Log.d("ASDF", new StringBuilder().append("File not found: ").append(e.getMessage()).toString());
            } catch (IOException e) {
                Log.d("ASDF", new StringBuilder().append("Error accessing file: ").append(e.getMessage()).toString());
            }
        } catch (Throwable e) {
            throw e;
        }
    }
}
