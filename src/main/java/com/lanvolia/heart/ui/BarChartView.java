/*
 * Draws a horizontally scrollable bar chart with a dashed reference line, today's bar highlighted,
 * and tap selection. setItems fixes the scale and bar geometry and requests a draw. On the first
 * draw after setItems, onDraw records each bar's x-range in content coordinates for hit testing;
 * every draw shifts the bars by scrollOffset. Touch drags change scrollOffset directly, and a
 * short tap finds its bar through findItemIndex. Each release starts a FlingRunnable thread that
 * keeps scrolling with the last drag step, so scrollOffset is written by both the UI thread and
 * that thread.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BarChartView extends View {

    private Paint barPaint;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint dashPaint;
    private Rect barRect;
    /**
     * chartWidth is the screen width plus 30dp, so the baseline and dashed line are drawn wider
     * than the screen.
     */
    private int chartWidth;
    private int chartHeight;
    private int sideMargin;
    private int topMargin;
    private BarItem items[];
    private int barWidth;
    private int barSpacing;
    private int strokeWidth;
    /**
     * plotHeight, baselineY and barRect's top and bottom come from updateBounds on the first draw.
     */
    private int plotHeight;
    private float baselineY;
    private float axisStartX;
    /**
     * The rounded scale from updateScale. Only its label width feeds the layout, while bar heights
     * are scaled by maxItemValue.
     */
    private float axisMax;
    private float maxItemValue;
    private boolean showStar;
    private boolean sizeReady;

    /**
     * True from setItems until one draw has recorded the bar bounds.
     */
    private boolean needsLayout = true;

    /**
     * The value shown on the dashed line and the threshold for stars. It keeps its last non-zero
     * value because setItems ignores 0.
     */
    int referenceValue = 0;
    /**
     * The scroll range is 0 to contentWidth - viewportWidth, and layoutBars starts scrollOffset at
     * the upper end.
     */
    private int contentWidth;
    private int viewportWidth;
    private float scrollOffset;
    /**
     * The last drag step in pixels, positive when the finger moves left; it is handed to the fling
     * on release.
     */
    private float flingVelocity = 0;
    /** The fling of the last release; a new touch stops it, so only one moves the chart. */
    private FlingRunnable flingRunnable;
    /**
     * touchDownRawX advances with every move, while touchDownX keeps the down position for the tap
     * test.
     */
    private float touchDownRawX;
    private float touchDownX;
 com.lanvolia.heart.ui.BarChartView.BarClickListener itemSelectListener;

    /**
     * One map per bar with keys leftX and rightX, filled in draw order, so a list index is a bar
     * index.
     */
    private List<HashMap<String, Float>> barBounds = new ArrayList<>();

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * A linear scan for the first bar whose recorded range contains x, both ends inclusive.
     * Returns -1 when none does or no bounds have been recorded yet.
     */
    private int findItemIndex(float x) {
        int index = -1;
        for (int i = 0; i < barBounds.size(); i++) {
            HashMap<String, Float> bounds = barBounds.get(i);
            float left = Float.parseFloat("" + bounds.get("leftX"));
            float right = Float.parseFloat("" + bounds.get("rightX"));
            if (left <= x && right >= x) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获得条形统计bar实例
     */
    public BarItem[] getItems() {
        return items;
    }

    private void initPaints(Context context) {
        chartWidth = ScreenUtil.getScreenWidth(context) + ScreenUtil.dpToPxValue(getContext(), 30);
        sideMargin = ScreenUtil.dpToPxValue(context, 16);
        topMargin = ScreenUtil.dpToPxValue(context, 30);
        barPaint = new Paint();
        barPaint.setColor(getResources().getColor(R.color.color_light_white));

        linePaint = new Paint();
        linePaint.setColor(0xffffffff);
        strokeWidth = ScreenUtil.dpToPxValue(context, 1);
        linePaint.setStrokeWidth(strokeWidth);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);

        barRect = new Rect(0, 0, 0, 0);
        dashPaint = new Paint();
    }


    // 虚线
    private void drawDashedLine(Canvas canvas) {
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xFFFFFFFF);
        dashPaint.setAntiAlias(true);
        Path path = new Path();
        // The line sits 40% down the plot. That is where a bar equal to referenceValue tops out,
        // because maxItemValue is referenceValue / 0.6.
        path.moveTo(0, (int) (plotHeight * 0.40) + topMargin);
        path.lineTo(chartWidth, (int) (plotHeight * 0.40) + topMargin);
        // Dashes are 5 pixels on and 5 off with phase 1. The label uses the same paint at 10sp, 20
        // pixels above the line at x 10.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(effects);
        canvas.drawPath(path, dashPaint);
        dashPaint.setTextSize(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), 10));
        canvas.drawText("" + referenceValue, 10, (int) (plotHeight * 0.40) + topMargin - 20, dashPaint);
    }

    /**
     * Null throws. An empty array returns early with showStar and any non-zero reference already
     * applied and the old items kept. A referenceValue of 0 keeps the previous field value, and
     * maxItemValue is computed from that field.
     */
    public void setItems(BarItem items[], int referenceValue, boolean showStar) {
        this.showStar = showStar;
        if (referenceValue != 0) this.referenceValue = referenceValue;
        if (items == null) {
            throw new RuntimeException("BarChartView.setItems(): the param items cannot be null.");
        }
        if (items.length == 0) {
            return;
        }
        this.items = items;
        // Scales so referenceValue fills 60% of the plot; 6000 gives a maximum near 10000, and
        // onDraw clips taller values to it.
        this.maxItemValue = (int) (this.referenceValue / 0.6);
        // Order matters here. updateScale must run first because layoutBars uses axisStartX, and
        // items must already be set because layoutBars reads items.length.
        updateScale(this.maxItemValue, 0);
        layoutBars(this.chartWidth, items.length);
        if (barBounds != null) barBounds.clear();
        needsLayout = true;
        invalidate();
    }

    /**
     * Rounds a scaled value up to the next of 1.2, 1.5, 2, 3, 4, 5, 6, 8 or 10. For example, 2.5
     * becomes 3, and 2.0 also becomes 3 because each test is strictly less-than.
     */
    private float niceStep(float value) {
        if (value < 1.2) return 1.2f;
        else if (value < 1.5) return 1.5f;
        else if (value < 2.0) return 2.0f;
        else if (value < 3.0) return 3.0f;
        else if (value < 4.0) return 4.0f;
        else if (value < 5.0) return 5.0f;
        else if (value < 6.0) return 6.0f;
        else if (value < 8.0) return 8.0f;
        else return 10.0f;
    }

    /**
     * The width of the widest tick label from value*0.1 to value*1.0 at 10dp text, used as the
     * left gutter before the first bar.
     */
    private float measureStep(float value) {
        Paint ppnt = new Paint();
        ppnt.setTextSize(ScreenUtil.dpToPxValue(getContext(), 10));
        float minValue = ppnt.measureText(String.valueOf(value * 0.1f));
        for (int i = 2; i <= 10; i++) {
            float width = ppnt.measureText(String.valueOf(value * 0.1f * i));
            if (width > minValue) minValue = width;
        }
        return minValue;
    }

    /**
     * Bar width and gap end up fixed at 25dp each. With 10 items at density 2, the bars span 10 ×
     * 100 = 1000 pixels after axisStartX and the stroke. count is at least 1 because setItems
     * returns early on an empty array.
     */
    private void layoutBars(int totalWidth, int count) {
        int barWidth = ScreenUtil.dpToPxValue(getContext(), 25);
        int distance = ScreenUtil.dpToPxValue(getContext(), 25);
        this.barWidth = (totalWidth - 2 * sideMargin) / 7;
        this.barSpacing = (totalWidth - 2 * sideMargin - this.barWidth * count) / (count + 1);
        this.barWidth = barWidth;
        this.barSpacing = distance;
        contentWidth = (int) axisStartX + strokeWidth + (barSpacing + this.barWidth) * items.length;
        // The viewport is the width less one margin and one gap. scrollOffset starts at its
        // maximum so the last bars are on screen first.
        viewportWidth = totalWidth - sideMargin - barSpacing;
        scrollOffset = contentWidth - viewportWidth;
    }

    private void updateScale(float maxValue, float minValue) {
        // floor comes from ScreenUtil.getScaleIndex. maxValue is divided by 10^floor, rounded up
        // by niceStep, and scaled back to give axisMax.
        int floor = ScreenUtil.getScaleIndex(maxValue);
        double d = maxValue / Math.pow(10, floor);
        double f = niceStep((float) d);
        axisMax = (float) (f * Math.pow(10, floor));
        axisStartX = measureStep(axisMax) + 10;
    }

    /**
     * Clamps to 0 .. contentWidth - viewportWidth. The upper check runs last, so when the content
     * is narrower than the viewport the offset ends negative.
     */
    private void clampScroll() {
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > contentWidth - viewportWidth) scrollOffset = contentWidth - viewportWidth;
    }

    /**
     * Runs once, on the first draw, from the measured height, so bars sit between topMargin and
     * topMargin above the bottom. Later height changes keep these values.
     */
    private void updateBounds() {
        barRect.top = topMargin;
        barRect.bottom = chartHeight - topMargin;
        plotHeight = barRect.bottom - barRect.top;
        baselineY = barRect.bottom;
    }

    public static class BarItem {
        private String label;
        private float value;

        public BarItem(String label, float value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return "BarChartItemBean{" +
                    "itemType='" + label + '\'' +
                    ", itemValue=" + value +
                    '}';
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        // Builds today's date as month.day with only the day zero-padded, e.g. 3.05; a bar whose
        // label equals it is highlighted.
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        String dateStr = month + "." + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
        super.onDraw(canvas);
        chartHeight = getMeasuredHeight();

        if (!sizeReady) { // dimensions final now
            updateBounds();
            sizeReady = true;
        }

        clampScroll();

        labelPaint.setTextSize(ScreenUtil.dpToPxValue(getContext(), 10));

        for (int i = 0; i < items.length; i++) {
            // Values above the maximum are clipped in place, which changes the caller's BarItem
            // objects.
            if (items[i].value > maxItemValue) items[i].value = maxItemValue;
            // Bar i starts after the gutter, i bars and i+1 gaps, shifted left by scrollOffset and
            // a further 20dp. For example, bar 0 with gutter 60, gap 50, offset 0 and 20dp as 40
            // starts at 70.
            barRect.left = (int) axisStartX + barWidth * i + barSpacing * (i + 1) - (int) (scrollOffset) - ScreenUtil.dpToPxValue(getContext(), 20);
            // The top is plotHeight × (1 - value/maxItemValue) below topMargin, so a zero value
            // has no height and the maximum fills the plot.
            barRect.top = topMargin + (int) ((plotHeight) * (1 - (items[i].value / maxItemValue)));
            barRect.right = barRect.left + barWidth;
            if (dateStr.equals(items[i].label)) {
                barPaint.setColor(0xffffffff);
                labelPaint.setColor(getResources().getColor(R.color.blue_light_text));
            } else {
                barPaint.setColor(getResources().getColor(R.color.color_light_white));
                labelPaint.setColor(0xFFFFFFFF);
            }
            // Bounds are stored with scrollOffset added back, giving content coordinates that the
            // tap test matches with touchDownX + scrollOffset.
            if (needsLayout) {
                HashMap<String, Float> bounds = new HashMap<>();
                bounds.put("leftX", barRect.left + scrollOffset);
                bounds.put("rightX", barRect.right + scrollOffset);
                barBounds.add(bounds);
            }
            canvas.drawRect(barRect, barPaint);
            // 获取图片
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_star_whole);

            // When showStar is set, any bar at or above the reference gets a star 20 pixels below
            // its top.
            if (items[i].value >= referenceValue && showStar) {
                canvas.drawBitmap(bitmap, barRect.left + (barWidth - bitmap.getWidth()) / 2f, barRect.top + 20, dashPaint);
            }

            String text = items[i].label;
            float textWidth = labelPaint.measureText(text);
            // Labels are centred under the bar, 12dp below its bottom.
            int _margin = ScreenUtil.dpToPxValue(getContext(), 12);
            canvas.drawText(
                    text,
                    barRect.left + (barWidth - textWidth) / 2.0f,
                    barRect.bottom + _margin,
                    labelPaint);
        }
        canvas.drawLine(0, baselineY, chartWidth, baselineY, linePaint);
        if (showStar) drawDashedLine(canvas);
        needsLayout = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the last step and stops any running fling.
                flingVelocity = 0;
                if (flingRunnable != null) flingRunnable.running = false;
                touchDownRawX = event.getRawX();
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getRawX();
                // The step is the previous raw x minus the current one, so dragging left by 15
                // pixels adds 15 to scrollOffset; clamping happens in the next draw.
                flingVelocity = touchDownRawX - eventX;
                scrollOffset += flingVelocity;
                touchDownRawX = eventX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 30 pixels of the down x counts as a tap on the bar under the
                // down position.
                if (Math.abs(touchDownX - event.getX()) < 30) {
                    if (itemSelectListener != null && findItemIndex(touchDownX + scrollOffset) != -1) {
                        itemSelectListener.onItemSelected(findItemIndex(touchDownX + scrollOffset));
                    }
                }
                // A fling starts on every release, taps included. With a step of 0, the first pass
                // decays it to 0 and the fling stops.
                flingRunnable = new FlingRunnable(flingVelocity);
                Thread thread = new Thread(flingRunnable);
                thread.start();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private class FlingRunnable implements Runnable {
        private float velocity;
        /**
         * volatile so that ACTION_DOWN on the UI thread can stop the loop.
         */
        volatile boolean running = true;

        private FlingRunnable(float velocity) {
            this.velocity = velocity;
            running = true;
        }

        @Override
        public void run() {
            try {

                // Each pass keeps 90% of the velocity, truncated to whole pixels, then scrolls,
                // clamps and posts a redraw, stopping once the velocity is below 5. For example,
                // 40 goes 36, 32, 28, 25 and on down to 4, with passes spaced about 20ms apart.
                while (running) {
                    long start = System.currentTimeMillis();
                    velocity = (int) (0.9f * velocity);
                    scrollOffset += velocity;
                    clampScroll();
                    postInvalidate();
                    if (Math.abs(velocity) < 5) {
                        running = false;
                    }
                    long end = System.currentTimeMillis();
                    if (end - start < 20) {
                        try {
                            Thread.sleep(20 - (end - start));

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnItemSelectListener(com.lanvolia.heart.ui.BarChartView.BarClickListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * 条形视图点击监听
     */
    public interface BarClickListener {
        /**
         * 选择条形触发
         *
         * @param position 返回点击item position
         */
        public void onItemSelected(int position);
    }
}
