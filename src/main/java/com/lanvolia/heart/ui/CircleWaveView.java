/*
 * Draws WAVE_COUNT translucent filled rings that grow from a central disc to the edge of the view
 * and fade as they grow, with the centre disc painted over them. Each frame derives every ring's
 * radius and alpha from the time since startTime, and while the view is visible onDraw schedules
 * the next frame itself, so no animator is needed. onVisibilityChanged resets the clock when the
 * view becomes visible again.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.util.ScreenUtil;

/**
 * 雷达扩散波纹: rings grow from the centre and fade out, redrawn continuously while visible.
 */
public class CircleWaveView extends View {

    private static final int WAVE_COUNT = 3;
    private static final long FRAME_DELAY = 30;
    // time for one ring to grow from the centre to the edge
    private static final long WAVE_DURATION = 3000;

    private Paint wavePaint;
    private Paint centrePaint;
    private float centreRadius;
    /**
     * Zero means no frame has been drawn since the last reset; the first onDraw after that stores
     * the current time.
     */
    private long startTime = 0;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.WHITE);

        centrePaint = new Paint();
        centrePaint.setAntiAlias(true);
        centrePaint.setStyle(Paint.Style.FILL);
        centrePaint.setColor(Color.argb(90, 255, 255, 255));
        centreRadius = ScreenUtil.dpToPxValue(context, 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // Clamped so that a view smaller than the centre disc never draws rings that shrink inward
        // as they progress.
        float minRadius = Math.min(centreRadius, maxRadius);
        long elapsed = System.currentTimeMillis() - startTime;

        for (int i = 0; i < WAVE_COUNT; i++) {
            // the rings are spread evenly over one wave period
            float progress = ((elapsed + i * WAVE_DURATION / WAVE_COUNT) % WAVE_DURATION) / (float) WAVE_DURATION;
            // Example: at elapsed 500 ms the three rings have progress 500/3000 ≈ 0.17, 1500/3000
            // = 0.5 and 2500/3000 ≈ 0.83, so they sit a sixth, half and five sixths of the way
            // out.
            float radius = minRadius + (maxRadius - minRadius) * progress;
            // Alpha falls linearly from 120 at the disc to 0 at the edge, so a ring has vanished
            // by the time it wraps back to the centre.
            wavePaint.setAlpha((int) (120 * (1 - progress)));
            canvas.drawCircle(cx, cy, radius, wavePaint);
        }
        canvas.drawCircle(cx, cy, minRadius, centrePaint);

        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restarting the clock puts the rings back at the disc; invalidate draws a first
            // frame, which restarts the delayed redraw loop that stopped while hidden.
            startTime = 0;
            invalidate();
        }
    }
}
