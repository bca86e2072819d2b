/*
 * A horizontal scale ruler: the user drags or flings ticks under a fixed centre indicator to
 * choose a whole-step value between minValue and maxValue. Touch moves add pixels to scrollOffset,
 * and applyDelta turns each full tick spacing (tickSpacing times density) into one unit of value
 * and keeps the remainder. On release snapToScale rounds the remainder into value and startFling
 * starts the Scroller, whose positions computeScroll feeds back through applyDelta. drawScale
 * draws ticks outward from the centre relative to value and scrollOffset, and drawIndicator draws
 * the line and triangle over them.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/** 
 * 刻度尺 （手动刻度滑动）
 */
public class ScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    /**
     * Defaults give value 50 in range 0 to 100 until setValueAndRange replaces them.
     */
    private float value = 50F;
    private float maxValue = 100F;
    private float minValue = 0F;
    /**
     * Values divisible by this get a long tick; notifyValueChanged also checks it.
     */
    private int scaleInterval = 5;


    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * In dp; every pixel use multiplies it by density.
     */
    private int tickSpacing = 12;
    private Paint scalePaint = new Paint();
    private Paint indicatorPaint = new Paint();

    private int indicatorStrokeWidth = 3;
    private int scaleStrokeWidth = 4;
    private String indicatorColor = "#00C3FF";
    private String scaleColor = "#E8E8E8";

    private float density;
    /**
     * Last finger x while dragging, or last Scroller x during a fling.
     */
    private int lastTouchX;
    private int minFlingVelocity;
    /**
     * Pixels moved but not yet turned into whole units; positive when the finger moves left, since
     * deltas are lastTouchX minus x.
     */
    private int scrollOffset;
    private OnValueChangeListener valueChangeListener;
    private int viewWidth;
	private int viewHeight;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void applyDelta() {
        // With density 2 one unit is 24 px: offset 50 gives 2 units and leaves 2 px; the cast
        // truncates toward zero, so -50 gives -2 and leaves -2.
        int inBoundOffset = (int) (scrollOffset / (tickSpacing * density));
        if (Math.abs(inBoundOffset) > 0) {
            value += inBoundOffset;
            scrollOffset = (int) (scrollOffset - inBoundOffset * tickSpacing * density);
            // Reaching a bound clamps value, drops the leftover offset and stops any fling.
            if (value <= minValue || value > maxValue) {
                if(value <= minValue)  value = minValue;
                else value = maxValue;
                
                scrollOffset = 0;
                scroller.forceFinished(true);
            }

            notifyValueChanged();
        }

        // Redraws even when no unit was crossed, so the ticks follow the partial offset.
        postInvalidate();
    }

    private void drawScale(Canvas canvas) {
        canvas.save();
        scalePaint.setStrokeWidth(scaleStrokeWidth);
        scalePaint.setColor(Color.parseColor(scaleColor));

        // NOTE: 计算刻度间隔的文字
        TextPaint scaleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        scaleTextPaint.setTextSize(18 * density);
        Layout.getDesiredWidth("0", scaleTextPaint);

        int width = viewWidth;
        int i = 0;
        // x only counts iterations, stepping two tick spacings; width 480 at density 2 steps 48 px
        // and runs 41 times, each drawing tick i on both sides of centre.
        for (int x = 0; x <= 4 * width;) {
            // 计算居中的横坐标
            float leftX = width / 2 - scrollOffset + i * tickSpacing * density;
            if(leftX + getPaddingRight() < viewWidth){
            	if(value + i <= maxValue){
            		// Long ticks are 36 dp tall, others 25 dp, both rising from the bottom edge.
            		if((value + i)%scaleInterval == 0){
            			canvas.drawLine(leftX, getHeight(), leftX, getHeight() - 36 * density, scalePaint);
            		} else {
            			canvas.drawLine(leftX, getHeight(), leftX, getHeight() - 25 * density, scalePaint);
            		}
            	}
            }

            // The tick for value - i, i spacings left of centre, drawn only inside the left
            // padding and not below minValue.
            float rightX = width / 2 - scrollOffset - i * tickSpacing * density;
            if(rightX > getPaddingLeft()){
            	if(value - i >= minValue){
            		if((value - i)%scaleInterval == 0){
            			canvas.drawLine(rightX, getHeight(), rightX, getHeight() - 36 * density, scalePaint);
            		} else {
            			canvas.drawLine(rightX, getHeight(), rightX, getHeight() - 25 * density, scalePaint);
            		}
            	}
            }

            x += tickSpacing * 2 * density;
            i++;
        }
        canvas.restore();
    }

    private void init(Context context) {
        this.scroller = new Scroller(context);
        this.density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // 产生惯性效果
        if (scroller.computeScrollOffset()) {

            // At the fling's end the leftover offset is rounded into value instead of being
            // applied again.
            if (scroller.getCurrX() == scroller.getFinalX()) {
                snapToScale();
            } else {
                int currentX = scroller.getCurrX();
                // The Scroller starts at x 0 and snapToScale has reset lastTouchX to 0, so the
                // first fling step is measured from 0.
                scrollOffset += (lastTouchX - currentX);
                applyDelta();
                lastTouchX = currentX; 
            }
        }
    }

    /**
     * 获取当前值
     */
    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawScale(canvas);
        drawIndicator(canvas);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, l, t, r, b);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEventConsumed = false;

        final int action = event.getAction();
        final int x = (int) event.getX();

        // 初始化VelocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
			// 如果未完成滚动，则完成
			scroller.forceFinished(true);

			lastTouchX = x;
			// A new drag starts with no leftover offset, after any fling has been halted.
			scrollOffset = 0;
			break;

        case MotionEvent.ACTION_MOVE:
            int deltaX = lastTouchX - x;
            scrollOffset += deltaX;
            applyDelta();
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Snapping before the fling resets lastTouchX to 0 for computeScroll; this branch
            // returns false and skips the assignment below, so that 0 is kept.
            snapToScale();
            startFling(event);
            return isEventConsumed;

        default:
            break;
        }

        lastTouchX = x;
        return true;
    }

    private void drawIndicator(Canvas canvas) {
        canvas.save();

        indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
        indicatorPaint.setColor(Color.parseColor(indicatorColor));
        // 绘制标线
        canvas.drawLine(viewWidth / 2, 20, viewWidth / 2, viewHeight, indicatorPaint);

        Path path = new Path();
		path.moveTo(viewWidth / 2 + 0, 0);
		path.lineTo(viewWidth / 2 - 10, 20);
		path.lineTo(viewWidth / 2 + 10, 20);
		path.close();
        // 绘制标刻度尺
        canvas.drawPath(path, indicatorPaint);
        canvas.restore();
    }

    private void notifyValueChanged() {
        // scaleInterval is never reassigned in this class, so the listener is called whenever one
        // is set.
        if (valueChangeListener != null && scaleInterval == 5) {
            valueChangeListener.onValueChanged(value);
        }
    }

    private void startFling(MotionEvent event) {
        // Velocity is in pixels per second; slower releases than the system minimum fling distance
        // get no fling.
        velocityTracker.computeCurrentVelocity(1000);

        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            // 产生惯性效果
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    private void snapToScale() {
        // Rounds the leftover to the nearest unit: 14 px at 24 px per unit is 0.58, adding 1.
        value += Math.round(scrollOffset / (tickSpacing * density));
        value = value <= minValue ? minValue : value;
        value = value > maxValue ? maxValue : value;
        lastTouchX = 0;
        scrollOffset = 0;

        notifyValueChanged();
        postInvalidate();
    }

    /**
     * 设置当前值及取值范围
     */
    public void setValueAndRange(float value, float maxValue, float minValue) {
    	// Values are stored without checking that value lies within the range; note the order
    	// value, max, min.
    	this.value = value;
		this.maxValue = maxValue;
		this.minValue = minValue;

        invalidate();
        lastTouchX = 0;
        scrollOffset = 0;

        notifyValueChanged();
    }

    /**
     * values change listener
     * 
     */
    public void setValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

}
