/*
 * Performs GET requests on a shared cached thread pool and hands each outcome to the caller's
 * callback through AppExecutors. Both get methods follow the same path: submit a task, call load
 * to build the URL and read the whole body, then either map every element of the data array to the
 * requested class with Gson or decode the bytes into a Bitmap. Any exception on that path is
 * caught and passed to the callback's failure method, so fetch and parse errors reach the callback
 * rather than the caller.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import interfaces.heweather.com.interfacesmodule.request.BitmapCallback;
import interfaces.heweather.com.interfacesmodule.request.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe : HTTP GET 请求。网络读写在工作线程进行，结果经 AppExecutors 回到主线程。
 * 返回的 JSON 形如 {"HeWeather6":[{...},...]}，数组的每一项用 Gson 转成请求的 bean。
 * 状态码不是 200、网络异常或解析失败都走 onFailure。
 */
public class HttpClient {

    /**
     * 10 * 1000 = 10000 ms, used by load for both the connect timeout and the read timeout. The
     * read timeout limits each wait for data, not the whole download.
     */
    private static final int TIMEOUT = 10 * 1000;
    /** 返回数据所在的数组名 */
    private static final String DATA_KEY = "HeWeather6";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares one pool and one Gson.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * 数据请求
     *
     * @param url      请求地址
     * @param params   请求参数，拼在地址后
     * @param cls      每条数据的类型
     * @param callback 结果回调
     */
    public <T> void get(final String url, final Map<String, String> params, final Class<T> cls,
                        final ResultCallback<T> callback) {
        // Returns at once; the work below runs on a pool thread, so the callback is never invoked
        // from within this call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = new String(load(url, params), "UTF-8");
                    JsonObject root = JsonParser.parseString(body).getAsJsonObject();
                    // getAsJsonArray returns null when the key is absent but throws if the value
                    // is present and not an array; both cases end in onFailure.
                    JsonArray array = root.getAsJsonArray(DATA_KEY);
                    if (array == null) {
                        throw new IOException(" Response has no " + DATA_KEY + " data ");
                    }
                    // An empty array still reaches onSuccess: {"HeWeather6":[]} delivers an empty
                    // list, so callers cannot assume at least one element.
                    final List<T> list = new ArrayList<>();
                    for (JsonElement element : array) {
                        // Elements map to T in array order, so two objects give a list of size 2.
                        // If any element fails to convert, the whole request fails and no partial
                        // list is delivered.
                        list.add(gson.fromJson(element, cls));
                    }
                    AppExecutors.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(list);
                        }
                    });
                } catch (final Exception e) {
                    fail(callback, e);
                }
            }
        });
    }

    /**
     * 同 get
     */
    public <T> void request(String url, Map<String, String> params, Class<T> cls, ResultCallback<T> callback) {
        get(url, params, cls, callback);
    }

    /**
     * 图片请求，返回内容用 BitmapFactory 解码
     */
    public void get(final String url, final Map<String, String> params, final BitmapCallback callback) {
        // Same background pattern as the data request, except the raw bytes are decoded as an
        // image instead of parsed as JSON.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = load(url, params);
                    // decodeByteArray returns null instead of throwing when the bytes are not a
                    // supported image (an empty body included), so the check below turns that into
                    // a failure.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        throw new IOException(" Response is not a decodable image from " + url);
                    }
                    AppExecutors.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    // Written out here instead of calling fail, because fail takes a
                    // ResultCallback and this callback is a BitmapCallback.
                    AppExecutors.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private <T> void fail(final ResultCallback<T> callback, final Throwable throwable) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * 发出 GET 请求并读出全部内容；状态码不是 200 时抛出 IOException
     */
    private byte[] load(String url, Map<String, String> params) throws IOException {
        // A null params map throws here, inside the worker's try, and so ends in onFailure. Pair
        // order follows the map's iteration order.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are dropped entirely, while an empty-string value is kept
            // and sent as key=.
            if (entry.getValue() == null) {
                continue;
            }
            // For city "Bei jing" then lang "en", this yields city=Bei+jing&lang=en, since
            // URLEncoder writes a space as +.
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // Joins with ?, or with & if the url already has a query: base?a=1 plus b=2 gives
        // base?a=1&b=2. With no usable params, the url is used unchanged.
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Only exactly 200 counts as success; any other status fails without its body being
            // read. The message names the url without the query string.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(" Response code [ " + code + " ] from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on every exit, including the non-200 throw and read errors.
            connection.disconnect();
        }
    }
}
