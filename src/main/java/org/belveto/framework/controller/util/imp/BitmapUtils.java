/*
 * Reads images from disk scaled down by a power-of-two sample, writes a Bitmap out as JPEG, and
 * reads a file's raw bytes. Reading decodes the same path twice: the first pass only measures the
 * image, and the second decodes with a sample chosen from those measurements. The methods share no
 * state.
 */
package org.belveto.framework.controller.util.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 图片读写工具
 */
public class BitmapUtils {

    /**
     * 按指定的宽高采样读取图片，避免读入过大的图片
     *
     * @param path   图片路径
     * @param width  最大宽度
     * @param height 最大高度
     * @return 图片，读不到时返回null
     */
    public static Bitmap readBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the bounds-only pass, decodeFile fills outWidth and outHeight without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while one more halving would still reach a limit. For a 4000x3000
            // image with limits of 1000x1000, 4000/2=2000 gives 2, 4000/4=1000 gives 4, and then
            // 4000/8=500 and 3000/8=375 stop the loop, so sample 4 yields 1000x750. A width or
            // height of zero or less keeps sample 1.
            while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片按JPEG格式保存到指定路径
     *
     * @param bmp     图片
     * @param path    保存路径
     * @param quality 压缩质量 0-100
     * @return 保存成功返回true
     */
    public static boolean saveBitmapToImg(Bitmap bmp, String path, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates any missing parent directories first so the output stream can be opened in
            // them.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } finally {
            out.close();
        }
    }

    /**
     * 读取图片文件的字节
     *
     * @param path 图片路径
     * @return 文件内容，文件不存在时返回null
     */
    public static byte[] getBitmapByteFromPath(String path) throws IOException {
        File file = new File(path);
        // A directory and a missing path both give null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        return FileUtils.readFileToByteArray(file);
    }
}
