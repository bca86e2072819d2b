/*
 * Shared base for the request classes. It holds the Context, offers two ways to run a request task
 * (directly on the caller's thread, or on one static single-thread executor shared by every
 * instance) and adds the signed auth params that queries need.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;
import android.text.TextUtils;

import interfaces.heweather.com.interfacesmodule.util.SignUtils;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求基类
 */

class BaseRequest {

    /** execute 在此线程上运行任务 */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * The task runs synchronously on the caller's thread; AirRequest and AlarmRequest both use
     * this method, so their tasks never pass through WORKER.
     */
    void runCallback(ParamsTask paramsTask) {
        paramsTask.run();
    }

    /**
     * Runs the task on the worker thread instead of the calling one.
     */
    void execute(final ParamsTask paramsTask) {
        // Tasks submitted here share one thread and run in submission order, so one slow task
        // delays every task queued after it.
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                paramsTask.run();
            }
        });
    }

    void requestParams(ParamsTask paramsTask) {
        execute(paramsTask);
    }

    /**
     * The common params are the auth params (username, t, sign).
     */
    void addCommonParams(Map<String, String> params) {
        addAuthParams(params);
    }

    void addAuthParams(Map<String, String> params) {
        // The method returns silently without changing the map when the key or the user id is not
        // configured.
        if (params == null || TextUtils.isEmpty(HeConfig.getKey()) || TextUtils.isEmpty(HeConfig.getUserId())) {
            return;
        }
        params.put("username", HeConfig.getUserId());
        // This is Unix time in seconds; for example, 1700000000123 ms becomes "1700000000".
        params.put("t", "" + System.currentTimeMillis() / 1000);
        // The key is removed before signing, so it is neither sent nor part of the signed set of
        // params.
        params.remove("key");
        params.put("sign", SignUtils.sign(params, HeConfig.getKey()));
    }

    interface ParamsTask {
        void run();
    }
}
