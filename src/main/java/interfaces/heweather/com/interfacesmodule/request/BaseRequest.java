package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;
import android.text.TextUtils;

import interfaces.heweather.com.interfacesmodule.util.SignUtils;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;

import java.util.Map;

/**
 * 请求基类
 */

class BaseRequest {

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    void runCallback(ParamsTask paramsTask) {
        paramsTask.run();
    }

    /**
     * Without a key or user id the request goes unsigned. The sign is computed last, over every
     * other param with key removed, so add params before calling.
     */
    void addAuthParams(Map<String, String> params) {
        if (params == null || TextUtils.isEmpty(HeConfig.getKey()) || TextUtils.isEmpty(HeConfig.getUserId())) {
            return;
        }
        params.put("username", HeConfig.getUserId());
        params.put("t", "" + System.currentTimeMillis() / 1000);
        params.remove("key");
        params.put("sign", SignUtils.sign(params, HeConfig.getKey()));
    }

    interface ParamsTask {
        void run();
    }
}
