/*
 * Writes the downloaded cloud map to a file for a SaveCloudMapTask and reports the File to the
 * task's listener. A download failure or a write exception goes to the listener's onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class SaveCloudMapBitmapCallback implements BitmapCallback {

    final SaveCloudMapTask task;

    SaveCloudMapBitmapCallback(SaveCloudMapTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        try {
            // The path is joined with no separator, so dirPath must end in one: "/sdcard/maps/"
            // and "cloud.jpg" give "/sdcard/maps/cloud.jpg".
            File file = new File(task.path + task.fileName);
            if (file.exists()) {
                file.delete();
            }
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The image is written as JPEG at quality 100, whatever extension the file name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            task.listener.onSuccess(file);
        } catch (Exception e) {
            task.listener.onError(new RuntimeException(" Save bitmap to file occurred Exception.  ", e));
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }
}
