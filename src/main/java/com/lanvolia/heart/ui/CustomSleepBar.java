/*
 * Draws one night's sleep as adjacent coloured blocks on a baseline, with the start and end times
 * in a strip below, and turns touches into minute positions for a listener. yScale holds
 * cumulative end minutes and yTypes one type per block; the last yScale entry is the night's
 * length, which sets both the horizontal scale in onDraw and the touch-to-minute conversion in
 * onTouchEvent. Block height and colour come from the type through heightOf and colorOf.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.util.ScreenUtil;

/**
 * 一晚睡眠的阶梯柱状图. Segment i spans the minutes (offset[i-1], offset[i]) of the night, scaled to
 * the width; its height and colour follow its type (1: 1/3, 3: 3/4, 4: 2/3 of the bar area).
 * The start and end times are written under the two ends. A touch reports the touched minute to
 * the listener, which shows a marker.
 */
public class CustomSleepBar extends View {

    public interface SleepBarListener {
        void showBar(float x, float height);

        void moveBar(float x, float height);

        void removeBarView();
    }

    /**
     * Cumulative end minutes, one per block; a block whose end does not pass the previous entry
     * has no width and is skipped in onDraw.
     */
    private int[] yScale = new int[0];
    private int[] yTypes = new int[0];
    private String startTime = "";
    private String endTime = "";
    private SleepBarListener listener;

    private Paint barPaint;
    private Paint textPaint;
    private Paint axisPaint;
    /**
     * Height in pixels of the strip under the baseline that holds the time labels; the blocks use
     * the rest of the view.
     */
    private int textArea;

    public CustomSleepBar(Context context) {
        this(context, null);
    }

    public CustomSleepBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSleepBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtil.dpToPxValue(context, 12));

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.argb(120, 255, 255, 255));
        axisPaint.setStrokeWidth(1f);

        textArea = ScreenUtil.dpToPxValue(context, 20);
    }

    /**
     * Unlike the time setters this does not call invalidate, so new data appears on the next
     * redraw, such as one triggered by setStartTime or setEndTime.
     */
    public void setyScale(int[] yScale) {
        this.yScale = yScale == null ? new int[0] : yScale;
    }

    public void setyTypes(int[] yTypes) {
        this.yTypes = yTypes == null ? new int[0] : yTypes;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime == null ? "" : startTime;
        invalidate();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime == null ? "" : endTime;
        invalidate();
    }

    public void setOnMarkView(SleepBarListener listener) {
        this.listener = listener;
    }

    private int totalMinutes() {
        return yScale.length == 0 ? 0 : yScale[yScale.length - 1];
    }

    private float barAreaHeight() {
        return getHeight() - textArea;
    }

    private int colorOf(int type) {
        switch (type) {
            case 1:
                return Color.parseColor("#EE7A85");
            case 3:
                return Color.parseColor("#8C79EF");
            case 4:
                return Color.parseColor("#CD7AEE");
            default:
                return Color.argb(120, 255, 255, 255);
        }
    }

    /**
     * Types other than 1, 3 and 4 get zero height, which makes onDraw skip their block.
     */
    private float heightOf(int type, float area) {
        switch (type) {
            case 1:
                return area / 3;
            case 3:
                return area * 3 / 4;
            case 4:
                return area * 2 / 3;
            default:
                return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float area = barAreaHeight();
        int total = totalMinutes();
        if (total > 0) {
            // Example: yScale {60, 180, 300} on a 600 px wide view gives scale 2, so block 1 runs
            // from 120 to 360 px.
            float scale = getWidth() * 1.0f / total;
            // Entries beyond the shorter of the two arrays are ignored.
            int count = Math.min(yScale.length, yTypes.length);
            for (int i = 0; i < count; i++) {
                float left = i == 0 ? 0 : yScale[i - 1] * scale;
                float right = yScale[i] * scale;
                float height = heightOf(yTypes[i], area);
                if (right <= left || height <= 0) {
                    continue;
                }
                barPaint.setColor(colorOf(yTypes[i]));
                canvas.drawRect(left, area - height, right, area, barPaint);
            }
        }
        canvas.drawLine(0, area, getWidth(), area, axisPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this puts the middle of the text's ascent-to-descent box at the
        // middle of the strip below the baseline.
        float textY = area + (textArea - fm.ascent - fm.descent) / 2;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startTime, 0, textY, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endTime, getWidth(), textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or before layout while the width is 0 and the division below would
        // fail, the event gets the default handling.
        if (listener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // Clamped to the view so the minute stays between 0 and the night's length; e.g. x 150 on
        // a 600 px view with 300 minutes gives 75. The listener receives this minute value, not a
        // pixel position.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float minutes = x * totalMinutes() / getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.showBar(minutes, barAreaHeight());
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.moveBar(minutes, barAreaHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.removeBarView();
                return true;
            // Every action is consumed, DOWN included, so the view keeps receiving the MOVE and UP
            // events of the same gesture.
            default:
                return true;
        }
    }
}
