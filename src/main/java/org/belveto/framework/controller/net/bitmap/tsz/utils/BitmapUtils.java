/*
 * Chooses a cache subdirectory on external storage when it is mounted and available, and on
 * internal storage otherwise.
 */
package org.belveto.framework.controller.net.bitmap.tsz.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录工具
 */
public class BitmapUtils {

    /**
     * 缓存目录：SD卡可用时用外部缓存目录，否则用内部缓存目录；不创建目录
     *
     * @param ctx        上下文
     * @param uniqueName 子目录名
     */
    public static File getDiskCacheDir(Context ctx, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = ctx.getExternalCacheDir();
        }
        // External storage can report mounted yet return no cache dir, so null also falls back to
        // internal storage.
        if (cacheDir == null) {
            cacheDir = ctx.getCacheDir();
        }
        // Only builds the path, e.g. cache dir plus "/images"; the caller must create the
        // directory.
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }
}
