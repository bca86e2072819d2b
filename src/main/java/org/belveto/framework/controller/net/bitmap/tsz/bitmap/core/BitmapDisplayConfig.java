/*
 * Holds per-call display settings that FinalBitmap reads for scaling, corner rounding and failure
 * fallback. The copy constructor lets the shared defaults be cloned and then edited.
 */
package org.belveto.framework.controller.net.bitmap.tsz.bitmap.core;

import android.graphics.Bitmap;

/**
 * 图片显示的设置：宽高、圆角半径和加载失败时显示的图片
 */
public class BitmapDisplayConfig {

    /**
     * Width and height are used only when both are positive; otherwise FinalBitmap does not scale.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Zero or negative means square corners.
     */
    private int cornerPx;
    private Bitmap loadfailBitmap;

    public BitmapDisplayConfig() {
    }

    /**
     * 复制一份设置
     */
    public BitmapDisplayConfig(BitmapDisplayConfig config) {
        this.bitmapWidth = config.bitmapWidth;
        this.bitmapHeight = config.bitmapHeight;
        this.cornerPx = config.cornerPx;
        // The fallback bitmap is shared with the source config, not duplicated.
        this.loadfailBitmap = config.loadfailBitmap;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getCornerPx() {
        return cornerPx;
    }

    /**
     * @param cornerPx 圆角半径，不小于宽高一半时为圆形
     */
    public void setCornerPx(int cornerPx) {
        this.cornerPx = cornerPx;
    }

    public Bitmap getLoadfailBitmap() {
        return loadfailBitmap;
    }

    public void setLoadfailBitmap(Bitmap loadfailBitmap) {
        this.loadfailBitmap = loadfailBitmap;
    }
}
