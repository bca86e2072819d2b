/*
 * Passes a cloud map image fetched by a CloudMapTask to that task's listener, and reports a null
 * image or a download failure to the listener's onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.graphics.Bitmap;

class CloudMapBitmapCallback implements BitmapCallback {

    final CloudMapTask task;

    CloudMapBitmapCallback(CloudMapTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        try {
            // A null bitmap becomes an error, not a success with no image. An exception thrown by
            // the listener's own onSuccess is caught below and also sent to onError.
            if (bitmap != null) {
                task.listener.onSuccess(bitmap);
            } else {
                task.listener.onError(new RuntimeException(" Response data is null.  "));
            }
        } catch (Exception e) {
            task.listener.onError(new RuntimeException(" Save input stream to bitmap occurred Exception.  ", e));
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (task.listener != null) {
            task.listener.onError(throwable);
        }
    }
}
