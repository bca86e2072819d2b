/*
 * Starts cloud map downloads. getCloudMap delivers the image to a bitmap listener through
 * CloudMapTask. saveCloudMapToFile fetches the same map/cloudmap image through SaveCloudMapTask
 * and writes it to a file.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 天气地图
 */

public class MapRequest extends BaseRequest {

    public MapRequest(Context context) {
        super(context);
    }

    /**
     * 获取云图
     * @param onResultBitmapListener 与Bitmap对应的回调接口
     */
    public void getCloudMap(HeWeather.OnResultBitmapListener onResultBitmapListener) {
        execute(new CloudMapTask(this, onResultBitmapListener));
    }

    /**
     * 获取云图并保存至指定路径
     * @param fileName 生成的文件名
     * @param dirPath 保存至指定路径
     * @param onResultFileListener 与File对应的回调接口
     */
    public void saveCloudMapToFile(String fileName, String dirPath, HeWeather.OnResultFileListener onResultFileListener) {
        // The task takes dirPath before fileName, the reverse of this method's parameter order.
        execute(new SaveCloudMapTask(this, onResultFileListener, dirPath, fileName));
    }

}
