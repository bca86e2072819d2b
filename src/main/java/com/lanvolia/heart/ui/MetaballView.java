/*
 * Animates a loading indicator: a fixed row of DOT_COUNT dots with a larger ball sweeping along
 * it, joined to each nearby dot by a curved neck. A ValueAnimator drives fraction from 0 to 1 and
 * back, and each update invalidates, so onDraw places the ball from fraction and calls drawBridge
 * for every dot. The animator runs only while the view is attached and shown: attach and
 * visibility changes start it, detach and hiding cancel it and drop it.
 */
package com.lanvolia.heart.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvolia.heart.util.ScreenUtil;

/**
 * Loading animation: a row of dots and one ball that runs along the row back and forth. Where
 * the ball is close to a dot the two are joined by a bezier "goo" bridge.
 */
public class MetaballView extends View {

    private static final int DOT_COUNT = 5;
    private static final float MAX_BRIDGE = 2.2f; // bridges up to this many radii between centres

    private Paint paint;
    private Path path;
    private float radius;
    private float ballRadius;
    private float spacing;
    // 0..1 position of the moving ball along the row
    private float fraction;
    private ValueAnimator animator;

    public MetaballView(Context context) {
        this(context, null);
    }

    public MetaballView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(255, 1, 195, 255));
        path = new Path();
        radius = ScreenUtil.dpToPxValue(context, 6);
        ballRadius = radius * 1.3f;
        spacing = ScreenUtil.dpToPxValue(context, 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the row plus two ball radii of margin on each side and four ball radii tall, so
        // the ball does not clip at either end; resolveSize still lets the parent's spec override
        // this.
        int width = (int) (spacing * (DOT_COUNT - 1) + ballRadius * 4);
        int height = (int) (ballRadius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void startAnimation() {
        // A second start is a no-op, so the attach and visibility callbacks can both call this.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes fraction run 0 to 1 and then 1 to 0, so the ball goes back and forth,
        // taking 2000 ms each way.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also requires every ancestor to be visible, so the ball does not animate inside
        // a hidden parent.
        if (visibility == VISIBLE && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = spacing * (DOT_COUNT - 1);
        float startX = (getWidth() - rowWidth) / 2f;
        float cy = getHeight() / 2f;
        float ballX = startX + rowWidth * fraction;

        for (int i = 0; i < DOT_COUNT; i++) {
            float dotX = startX + spacing * i;
            canvas.drawCircle(dotX, cy, radius, paint);
            // The bridges are drawn before the ball, so the ball is painted over the ends of the
            // necks.
            drawBridge(canvas, dotX, cy, radius, ballX, cy, ballRadius);
        }
        canvas.drawCircle(ballX, cy, ballRadius, paint);
    }

    /**
     * Joins two circles on one line by a neck whose waist narrows as they move apart.
     */
    private void drawBridge(Canvas canvas, float x1, float y1, float r1, float x2, float y2, float r2) {
        float d = Math.abs(x2 - x1);
        float maxDistance = (r1 + r2) * MAX_BRIDGE;
        // No neck beyond maxDistance, and none when the centres are closer than the radius
        // difference, where the smaller circle lies inside the larger.
        if (d >= maxDistance || d <= Math.abs(r1 - r2)) {
            return;
        }
        float direction = x2 > x1 ? 1 : -1;
        // the neck is thick while the circles touch and thins to nothing at maxDistance
        float squeeze = 1 - d / maxDistance;
        // Example: r1 12 and r2 15.6 give maxDistance 27.6 * 2.2 = 60.72; at d 30, squeeze is
        // about 0.51 and the waist is about 6.1 px either side of the line.
        float waist = Math.min(r1, r2) * squeeze;
        float midX = (x1 + x2) / 2f;
        // the neck leaves each circle at 45 degrees
        float a1x = x1 + direction * r1 * 0.7071f;
        // Vertical offsets of the anchors from the shared centre line; they are subtracted and
        // added below to get the upper and lower anchor points.
        float a1y = r1 * 0.7071f;
        float a2x = x2 - direction * r2 * 0.7071f;
        float a2y = r2 * 0.7071f;

        path.reset();
        path.moveTo(a1x, y1 - a1y);
        // Upper edge: a curve from circle 1's upper anchor to circle 2's, pulled toward a point
        // waist above the line at the midpoint; the lower edge mirrors it on the way back.
        path.quadTo(midX, y1 - waist, a2x, y2 - a2y);
        path.lineTo(a2x, y2 + a2y);
        path.quadTo(midX, y1 + waist, a1x, y1 + a1y);
        path.close();
        canvas.drawPath(path, paint);
    }
}
