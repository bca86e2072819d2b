/*
 * Fetches the cloud map for saving. run sends a GET with the request's common parameters to
 * map/cloudmap. It passes a SaveCloudMapBitmapCallback, which uses this task's path, fileName and
 * listener to write and report the file.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class SaveCloudMapTask implements BaseRequest.ParamsTask {

    final MapRequest request;
    final HeWeather.OnResultFileListener listener;
    /**
     * The directory is later joined to fileName exactly as given.
     */
    final String path;
    final String fileName;

    SaveCloudMapTask(MapRequest request, HeWeather.OnResultFileListener listener, String dirPath, String fileName) {
        this.request = request;
        this.listener = listener;
        this.path = dirPath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        request.addCommonParams(params);
        HttpClient.getInstance().get(ApiConfig.baseUrl + "map/cloudmap", params, new SaveCloudMapBitmapCallback(this));
    }
}
