/*
 * Draws an animated bar chart of seven daily sleep values, Sunday to Saturday, above a row of
 * weekday labels, and reports taps on a bar to a listener. onMeasure derives the layout fields
 * that the drawing methods read, so drawing relies on a prior measure pass. Each onDraw paints
 * labels, the base line and the bars, then lowers count and redraws until count reaches zero,
 * which grows the bars from nothing to full height.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;

public class DetailSleepChart extends View {
    private float[] barHeights = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Animation counter: 50 means bars at zero height and 0 means full height. onDraw counts it
     * down by one per frame.
     */
    float count = 50;
    float touchX;
    String[] weekDays = {getResources().getString(R.string.sunday), getResources().getString(R.string.monday), getResources().getString(R.string.tuesday), getResources().getString(R.string.wednesday), getResources().getString(R.string.thursday), getResources().getString(R.string.friday), getResources().getString(R.string.saturday)};
    private Paint textPaint = new Paint();
    private Paint gridPaint = new Paint();
    private Paint barPaint = new Paint();
    private float labelHeight;
    private float padding;
    private float barBaseline;
    private float chartWidth;
    private float chartBottom;
    private float barSlotWidth;

    public DetailSleepChart(Context context) {
        this(context, null);
    }

    public DetailSleepChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailSleepChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(ScreenUtil.dpToPxValue(getContext(), 10));
        labelHeight = Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()) + 5;
        padding = ScreenUtil.dpToPxValue(getContext(), 8);
    }

    private void drawWeekLabels(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        // All seven labels are centred using the width of the first label only.
        float txtwidth = textPaint.measureText(weekDays[0]);
        for (int i = 0; i < weekDays.length; i++) {
            // The width is split into 15 slots. Label i sits in slot 2i+1, the same slot as its
            // bar, so bars and gaps alternate with a gap at each edge.
            canvas.drawText(weekDays[i], barSlotWidth * (i * 2 + 1) + (barSlotWidth / 2) - txtwidth / 2, chartBottom - 5, textPaint);
        }
    }


    private void drawGrid(Canvas canvas) {
        gridPaint.setColor(Color.WHITE);
        int gridPaintWidth = ScreenUtil.dpToPxValue(getContext(), 1);
        gridPaint.setStrokeWidth(gridPaintWidth);
        // Same height as barBaseline, so the bars stand on this line.
        canvas.drawLine(0, chartBottom - labelHeight - padding, chartWidth, chartBottom - labelHeight - padding, gridPaint);
    }


    private void drawBars(Canvas canvas) {

        // These extremes choose the colours below. A bar equal to both gets the max colour because
        // that test comes first.
        final float minSleep = BraceletUtils.minNonZero(barHeights);
        final float maxSleep = BraceletUtils.findMax(barHeights);

        for (int i = 0; i < 7; i++) {

            if (barHeights[i] == 0) {
                barPaint.setColor(Color.WHITE);
                canvas.drawRect(barSlotWidth * (i * 2 + 1), barBaseline - barHeights[i], barSlotWidth * (i * 2 + 2), barBaseline, barPaint);
            } else {
                if (barHeights[i] == maxSleep) {
                    barPaint.setColor(Color.parseColor("#ED7ADF"));
                } else if (barHeights[i] == minSleep) {
                    barPaint.setColor(Color.parseColor("#7ACAED"));
                } else {
                    barPaint.setColor(Color.parseColor("#8C79EF"));
                }
                // Height is value/10 of barBaseline, scaled by (1 - count/50). A value of 5 at
                // count 25 gives 5/10 * 0.5, a quarter of barBaseline. A value of 10 reaches the
                // top once count is 0.
                canvas.drawRect(barSlotWidth * (i * 2 + 1), barBaseline - barHeights[i] / 10 * barBaseline * (1 - count / 50), barSlotWidth * (i * 2 + 2), barBaseline, barPaint);
            }
        }
    }


    public void setBarHeights(float[] barHeights) {
        this.barHeights = barHeights;
    }

    /**
     * Only sets the counter. A value of 50 or more starts the bars from zero height again on the
     * next draw.
     */
    public void setCount(float count) {
        this.count = count;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWeekLabels(canvas);
        drawGrid(canvas);
        drawBars(canvas);
        // Requesting another frame while count is positive drives the 50-step grow-in. At zero the
        // loop stops.
        if (count > 0) {
            count -= 1;
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        chartBottom = getMeasuredHeight() - padding;
        chartWidth = getMeasuredWidth();
        barSlotWidth = chartWidth / 15;
        // barBaseline sits labelHeight plus padding above chartBottom, leaving room for the labels
        // drawn just above chartBottom.
        barBaseline = chartBottom - labelHeight - padding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:

                touchX = event.getX();
                for (int i = 1; i <= 7; i++) {

                    // The 1-based i maps to slot 2i-1, the bar drawn for index i-1, so the
                    // listener gets 1 for Sunday through 7 for Saturday.
                    if (touchX >= barSlotWidth * (i * 2 - 1) && touchX <= barSlotWidth * (i * 2)) {
                        weekItemSelector.onWeekItemSelected(i);
                    }
                }
                break;
        }

        return true;
    }

    private WeekItemSelector weekItemSelector;

    public void setOnWeekItemSelector(WeekItemSelector listener) {
        this.weekItemSelector = listener;
    }

    public interface WeekItemSelector {
        void onWeekItemSelected(int position);
    }
}
