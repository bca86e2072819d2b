package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar, 0 to 100. When it is attached to a window it grows from 0 to its
 * progress through ProgressBarAnimation.
 */
public class CustomProgressBar extends View {

    private static final int MAX = 100;

    private Paint backPaint;
    private Paint progressPaint;
    private RectF rect = new RectF();
    // value the bar ends at
    private int progress = 0;
    // value drawn now (below progress while the animation runs)
    private int drawnProgress = 0;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(Color.argb(60, 255, 255, 255));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.argb(255, 1, 195, 255));
    }

    /**
     * Sets the final value and draws it; the animation calls this on its last frame.
     */
    public void setProgress(int value) {
        // Out-of-range values are pinned to 0..100. The bar jumps straight to the value, with no
        // animation.
        progress = Math.max(0, Math.min(MAX, value));
        drawnProgress = progress;
        postInvalidate();
    }

    /**
     * Sets the value drawn on one animation frame, without touching the final value.
     */
    public void progress(int value) {
        // Only the drawn value changes here, with no redraw, so a redraw must follow.
        drawnProgress = Math.max(0, Math.min(MAX, value));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar still at 0 has nothing to grow to, so it gets no animation.
        if (progress > 0) {
            ProgressBarAnimation animation = new ProgressBarAnimation(this, progress);
            animation.setDuration(500);
            startAnimation(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // A corner radius of half the height rounds the ends into a pill shape.
        float corner = height / 2f;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, corner, corner, backPaint);
        if (drawnProgress > 0) {
            // The width is never less than the height, so a small value still draws a round cap.
            // For example, width 300 and value 5 give 15 px, which is raised to the height.
            rect.set(0, 0, Math.max(height, getWidth() * drawnProgress / (float) MAX), height);
            canvas.drawRoundRect(rect, corner, corner, progressPaint);
        }
    }
}
