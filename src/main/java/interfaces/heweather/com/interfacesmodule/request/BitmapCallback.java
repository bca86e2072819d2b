/*
 * HttpClient's image request reports either its decoded image or its error here.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.graphics.Bitmap;

/**
 * 图片请求的回调：解码后的图片或失败原因
 */
public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable throwable);
}
