/*
 * Runs a Runnable either on the Android main thread or on a thread pool, and makes that choice
 * once, when the class loads. createInstance picks MainThreadExecutors only when android.os.Build
 * can be loaded and SDK_INT is not 0; otherwise it uses the base class. execute asks
 * createExecutor for a fresh Executor on every call.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Describe : 在 Android 上把任务投递到主线程执行，否则使用线程池执行
 */

public class AppExecutors {

    private static final AppExecutors INSTANCE = createInstance();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    private static AppExecutors createInstance() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new MainThreadExecutors();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new AppExecutors();
    }

    public void execute(Runnable runnable) {
        // A new executor is made per call: in the base class that means a new cached thread pool
        // each time, so tasks sent through separate calls run in separate pools.
        createExecutor().execute(runnable);
    }

    public Executor createExecutor() {
        return Executors.newCachedThreadPool();
    }

    static class MainThreadExecutors extends AppExecutors {

        @Override
        public Executor createExecutor() {
            return new HandlerExecutor();
        }

        static class HandlerExecutor implements Executor {

            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        }
    }
}
