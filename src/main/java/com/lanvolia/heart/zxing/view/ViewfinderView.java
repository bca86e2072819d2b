/*
 * Draws an overlay on the camera preview around the framing rectangle that the camera manager
 * supplies. Four translucent strips darken the area outside it, eight bars form its corner
 * brackets, and a scan line steps downward on each draw. Each onDraw schedules a redraw of just
 * the framing area 20 ms later, so the animation keeps running while the view is drawn.
 */
package com.lanvolia.heart.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.zxing.camera.CameraManager;

/**
 * 扫描框: darkens the preview outside the framing square, marks its corners and runs a scan line
 * down through it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;

    private final Paint maskPaint;
    private final Paint cornerPaint;
    private final Paint linePaint;
    private final int cornerLength;
    private final int cornerWidth;
    private final int lineStep;
    /**
     * With a frame top of zero or more, the starting value of -1 makes the first draw place the
     * line at the top edge.
     */
    private int lineTop = -1;
    private final int[] location = new int[2];

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setColor(Color.argb(96, 0, 0, 0));

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.argb(255, 1, 195, 255));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.argb(200, 1, 195, 255));

        // Sizes are given in dp and converted to pixels for the screen's density.
        cornerLength = ScreenUtil.dpToPxValue(context, 20);
        cornerWidth = ScreenUtil.dpToPxValue(context, 4);
        lineStep = ScreenUtil.dpToPxValue(context, 3);
    }

    /**
     * The framing square in this view's coordinates (the camera manager gives it in screen
     * coordinates).
     */
    private Rect getFrame() {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return null;
        }
        Rect frame = new Rect(manager.getFramingRect());
        getLocationOnScreen(location);
        // Example: a framing rect at (100, 300) on screen, with this view at (0, 75), becomes
        // (100, 225) in view coordinates.
        frame.offset(-location[0], -location[1]);
        return frame;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // The strips are the full-width band above, the left and right sides at frame height, and
        // the full-width band below, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // corners
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, cornerPaint);

        // scan line, from the top of the square to its bottom and again
        if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
            lineTop = frame.top;
        } else {
            lineTop += lineStep;
        }
        // The line is inset by the corner width on both sides and is step/2+1 px thick, for
        // example 5 px for a 9 px step.
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + lineStep / 2 + 1, linePaint);

        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
