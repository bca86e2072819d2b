/*
 * Fetches the cloud map image. run sends a GET with the request's common parameters to
 * map/cloudmap and hands the reply to a CloudMapBitmapCallback, which reads the listener back from
 * this task.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class CloudMapTask implements BaseRequest.ParamsTask {

    final MapRequest request;
    final HeWeather.OnResultBitmapListener listener;

    CloudMapTask(MapRequest request, HeWeather.OnResultBitmapListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        request.addCommonParams(params);
        // The path has no leading slash, so ApiConfig.baseUrl has to supply the separator.
        HttpClient.getInstance().get(ApiConfig.baseUrl + "map/cloudmap", params, new CloudMapBitmapCallback(this));
    }
}
