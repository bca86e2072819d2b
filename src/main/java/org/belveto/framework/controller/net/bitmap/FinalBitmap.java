/*
 * Shows bitmaps in views through a singleton with three worker threads. display tags the view with
 * the uri and serves remote images from a static byte-sized memory cache when it can. Otherwise a
 * worker loads the file or URL, scales and rounds it, caches remote results, and posts the result
 * to the main thread. There the bitmap is applied only if the view's tag still equals that uri, so
 * a reused view never shows a stale image.
 */
package org.belveto.framework.controller.net.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.belveto.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.belveto.framework.controller.util.imp.BitmapUtils;
import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * 图片加载：在后台线程读取本地文件或网络图片，按设置缩放、加圆角后显示到控件上。
 * 网络图片在内存中缓存；本地文件每次重新读取（同一路径的文件可能已被替换）。
 */
public class FinalBitmap {

    private static FinalBitmap instance;

    /**
     * Capacity is counted in bytes through sizeOf, so the cache holds about 8 MiB of pixel data in
     * all, shared across every use.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * At most three images load at once; further requests wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

    private FinalBitmap() {
    }

    /**
     * ctx is not used; every call returns the same instance.
     */
    public static synchronized FinalBitmap create(Context ctx) {
        if (instance == null) {
            instance = new FinalBitmap();
        }
        return instance;
    }

    /**
     * @return 默认设置的新副本，可以随意修改
     */
    public BitmapDisplayConfig loadDefautConfig() {
        // Returns a copy so callers can change the settings for one display call without changing
        // the shared defaults.
        return new BitmapDisplayConfig(defaultConfig);
    }

    /**
     * 显示图片
     *
     * @param imageView 控件（ImageView 设置图片，其它控件设置背景）
     * @param uri       http地址或本地文件路径；为空时显示加载失败的图片
     * @param config    显示设置
     */
    public void display(final View imageView, final String uri, BitmapDisplayConfig config) {
        if (imageView == null) {
            return;
        }
        final BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
        // Tagging first means a later display call on the same view replaces the tag, so results
        // still pending for the old uri are discarded.
        imageView.setTag(uri);
        if (uri == null || uri.trim().length() == 0) {
            setBitmap(imageView, cfg.getLoadfailBitmap());
            return;
        }
        final boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
        final String key = uri + "#" + cfg.getBitmapWidth() + "x" + cfg.getBitmapHeight() + "r" + cfg.getCornerPx();
        if (remote) {
            Bitmap cached = MEMORY.get(key);
            if (cached != null) {
                setBitmap(imageView, cached);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any failure while loading or processing is logged and ends in the load-fail
                    // image.
                    bitmap = process(load(uri, remote, cfg), cfg);
                } catch (Exception e) {
                    Logs.logE(e);
                }
                if (bitmap != null && remote) {
                    MEMORY.put(key, bitmap);
                }
                // The fallback may itself be null, and setBitmap then leaves the view unchanged.
                final Bitmap result = bitmap != null ? bitmap : cfg.getLoadfailBitmap();
                // Views may only be changed on the main thread, so the result is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已经换成别的图片地址时不再显示
                        if (uri.equals(imageView.getTag())) {
                            setBitmap(imageView, result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri, boolean remote, BitmapDisplayConfig cfg) throws Exception {
        if (!remote) {
            // Local paths go to BitmapUtils.readBitmap with the configured width and height;
            // remote ones are fetched below.
            return BitmapUtils.readBitmap(uri, cfg.getBitmapWidth(), cfg.getBitmapHeight());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Any status other than 200 gives null, which display turns into the load-fail image.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            byte[] data = IOUtils.toByteArray(in);
            in.close();
            // decodeByteArray returns null when the bytes are not a decodable image, with the same
            // result as a bad status.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 按设置缩放并加圆角
     */
    private static Bitmap process(Bitmap src, BitmapDisplayConfig cfg) {
        if (src == null) {
            return null;
        }
        Bitmap bitmap = src;
        // Scales only when both dimensions are positive, stretching to exactly that size without
        // keeping the aspect ratio.
        if (cfg.getBitmapWidth() > 0 && cfg.getBitmapHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(src, cfg.getBitmapWidth(), cfg.getBitmapHeight(), true);
        }
        if (cfg.getCornerPx() <= 0) {
            return bitmap;
        }
        // Draws a rounded rectangle, then paints the bitmap with SRC_IN so its pixels show only
        // inside that shape.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Radius is capped at half the shorter side: for 100x60 with cornerPx 50, the radius is
        // 30, giving fully rounded short ends.
        float radius = Math.min(cfg.getCornerPx(), Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }

    private static void setBitmap(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // ImageView gets the bitmap as its content; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
