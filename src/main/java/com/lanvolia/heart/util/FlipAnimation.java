/*
 * Flips a view around the Y axis about a fixed pivot over 800 ms, and passes each frame's progress
 * and heart type to an optional listener. The Camera is created in initialize, so the framework
 * must initialize the animation before applyTransformation runs.
 */
package com.lanvolia.heart.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    
    private HeartType type;

    private final float pivotX, pivotY;
    private final boolean reverse;
    private Camera camera;
    
    private OnFlipListener listener;

    public FlipAnimation(float pivotX, float pivotY, boolean reverse, HeartType type) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        this.type = type;
        this.setDuration(800);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        
        if (null != listener) {
            listener.onFlip(interpolatedTime, type);
        }
        
        float fromDegrees = reverse ? 0 : 360;
        float toDegrees = 180;

        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // Past halfway the angle shifts by 180 so it ends at 0: forward goes 360→270, then 90→0;
        // reversed goes 0→90, then -90→0.
        if (interpolatedTime > 0.5f) {
            degrees -= 180;
        }
        // The z offset is 0 at both ends and peaks at 155 (310 × 0.5) at the midpoint.
        float depth = 310 * (0.5f - Math.abs(interpolatedTime - 0.5f));
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, depth);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        
        // These translations move the rotation origin from the top-left corner to the pivot.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    public static interface OnFlipListener {
        void onFlip(float interpolatedTime, HeartType type);
    }
    
}
