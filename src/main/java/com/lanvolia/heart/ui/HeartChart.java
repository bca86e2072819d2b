/*
 * Plots a day of heart-rate samples as a coloured line on a fixed 40 to 200 scale, with grid
 * lines, dashed reference lines, axis labels and a touch-driven marker that shows the time and
 * value of a nearby point. setData copies the samples and starts a DataLoader thread. That thread
 * rebuilds points and timeMinutes from every fifth sample, posting to the refresh handler as it
 * goes, so the line grows in steps. onMeasure recomputes the chart rectangle and scales, and
 * onDraw reads points under the points monitor. onTouchEvent picks a point under the same monitor
 * and makes the marker paints opaque.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HeartChart extends View {
    /**
     * Half-width in pixels of the horizontal window around each point that a touch must fall in to
     * select it.
     */
    private final static int SPACE = 60;
    /**
     * Held for a whole DataLoader run, so a loader started by a later setData waits until the
     * earlier one has finished or broken off before it clears points.
     */
    private Lock dataLock = new ReentrantLock();
    /**
     * Layout defaults in pixels, converted from dp; updateLayout replaces them once the view is
     * measured.
     */
    private int chartLeft = ScreenUtil.dpToPxValue(getContext(), 33);
    private int chartBottom = ScreenUtil.dpToPxValue(getContext(), 183);
    /**
     * Pixels per minute until onDraw rescales it to pixels per kept point when there is data.
     */
    private float xScale = 0.5f;
    /**
     * Pixels per rate unit above 40; updateLayout sets it to chartHeight / 160.
     */
    private float yScale = 1.82f;
    private int chartWidth = ScreenUtil.dpToPxValue(getContext(), 293);
    private int chartHeight = ScreenUtil.dpToPxValue(getContext(), 133);
    /**
     * Vertical pixel distance between the three labelled grid lines; two steps span the chart
     * height.
     */
    private int gridStep = ScreenUtil.dpToPxValue(getContext(), 73);

    /**
     * Rebuilds the plotted series in the background; it expects sourceData to be filled already
     * and watches dataVersion to notice a newer setData.
     */
    private class DataLoader implements Runnable {
        @Override
        public void run() {
            dataLock.lock();
            try {
                int count = 0;
                // Cleared under the points monitor so onDraw and onTouchEvent never iterate a list
                // that is being emptied.
                synchronized (points) {
                    points.clear();
                    timeMinutes.clear();
                }
                // Makes the marker, box and texts transparent, since a selection made on the old
                // data no longer matches the new points.
                dotPaint.setAlpha(0);
                boxPaint.setAlpha(0);
                valueLabelPaint.setAlpha(0);
                timeLabelPaint.setAlpha(0);
                // Version seen at the start; if setData bumps dataVersion mid-run, the loop stops
                // and the newer loader, waiting on dataLock, takes over.
                int version = dataVersion;
                if (sourceData != null) {
                    // count is set to 5 inside the body before i grows, so the indices taken are
                    // 0, 5, 10 and so on; 1440 samples give 288 points, with timeMinutes holding
                    // 0, 5, ..., 1435.
                    for (int i = 0; i < sourceData.size(); i += count) {
                        if (version != dataVersion) {
                            Log.d("HeartChart", "run: data dirty.");
                            break;
                        }
                        synchronized (points) {
                            // Both lists grow together under the monitor, so the entry at index i
                            // in points always has its source index at i in timeMinutes.
                            timeMinutes.add(i);
                            points.add(sourceData.get(i));
                        }
                        count = 5;
                        // i is always a multiple of five here, so every added point posts to the
                        // handler and sleeps 5 ms; 288 points take at least about 1.4 seconds to
                        // appear.
                        if (i % 5 == 0) {
                            handler.sendEmptyMessage(4660);
                            Thread.sleep(5);
                        }
                    }
                }
                // Posts once more after the loop, so the final series, or an empty one, reaches
                // the handler even when the loop broke early or never ran.
                handler.sendEmptyMessage(4660);
            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, is printed and ends this
                // run; the finally block still releases dataLock.
                e.printStackTrace();
            } finally {
                dataLock.unlock();
            }
        }
    }

    /**
     * Full sample list given to setData; onDraw and onTouchEvent test its size, while drawing uses
     * points.
     */
    private List<Integer> sourceData = new ArrayList();
    /**
     * Every fifth sample, filled by DataLoader; each access in this class is synchronized on this
     * list.
     */
    private List<Integer> points = new ArrayList();
    private int pendingCount = 0;
    /**
     * Pixel position of the selected point; onDraw draws the marker only when selectedX differs
     * from chartLeft.
     */
    private int selectedX = ScreenUtil.dpToPxValue(getContext(), 33);
    private int selectedY = ScreenUtil.dpToPxValue(getContext(), 233);
    private String[] ledLabels = new String[]{"40", "120", "200"};
    private String[] timeLabel = new String[]{"00:00", "12:00", "23:59"};
    /**
     * Source index, read as minute of day, of each entry in points; formatTime turns it into the
     * label text.
     */
    private List<Integer> timeMinutes = new ArrayList();
    String timeText = "00:00";
    String valueText = "0";


    /**
     * Counter bumped by each setData and wrapped to 0..99; DataLoader only compares it for change.
     */
    int dataVersion = 0;

    /**
     * Copies data into sourceData on the calling thread and starts a fresh loader thread; the
     * caller's list itself is not kept.
     */
    public void setData(List<Integer> data) {
        // Bumped before sourceData changes, so a running loader sees the new version at its next
        // step.
        dataVersion = (dataVersion + 1) % 100;
        sourceData.clear();
        sourceData.addAll(data);
        new Thread(new DataLoader()).start();
    }

    private Handler handler = new HeartChartRefreshHandler(this);

    public HeartChart(Context context) {
        super(context);
    }

    /**
     * Constructor used for inflation; it builds every paint and decodes the bitmaps that onDraw
     * uses.
     */
    public HeartChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.linePaint = new Paint();
        //边框
        this.gridPaint = new Paint();
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(Color.WHITE);
        //虚线
        this.dashPaint = new Paint();
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setColor(Color.WHITE);


        this.basePaint = new Paint();
        this.basePaint.setAntiAlias(true);
        //左侧文字
        this.labelPaint = new Paint();
        this.labelPaint.setStyle(Paint.Style.STROKE);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setColor(Color.WHITE);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTextSize(BraceletUtils.spToPx(context, 10));
        //滑动白框文字
        this.timeLabelPaint = new Paint();
        this.timeLabelPaint.setStyle(Paint.Style.STROKE);
        this.timeLabelPaint.setAntiAlias(true);
        this.timeLabelPaint.setColor(Color.WHITE);
        // Overlay text paints start transparent; onTouchEvent raises them to 255 when a point is
        // picked.
        this.timeLabelPaint.setAlpha(0);
        this.timeLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.timeLabelPaint.setTextSize(BraceletUtils.spToPx(context, 8));

        this.valueLabelPaint = new Paint();
        this.valueLabelPaint.setStyle(Paint.Style.STROKE);
        this.valueLabelPaint.setAntiAlias(true);
        this.valueLabelPaint.setColor(Color.WHITE);
        this.valueLabelPaint.setAlpha(0);
        this.valueLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.valueLabelPaint.setTextSize(BraceletUtils.spToPx(context, 8));

        this.dotPaint = new Paint();
        this.dotPaint.setAlpha(0);

        this.boxPaint = new Paint();
        this.boxPaint.setAlpha(0);
        // Dot drawn at the selected point, and the two box images placed above or below it.
        this.dotBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.diandian);
        this.boxDownBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.text_box_down);
        this.boxUpBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.text_box_up);
        this.timeMinutes.clear();
    }

    private Paint linePaint;
    private Paint gridPaint;
    private Paint dashPaint;
    private Paint basePaint;
    private Paint labelPaint;
    private Paint timeLabelPaint;
    private Paint valueLabelPaint;
    private Paint dotPaint;
    private Paint boxPaint;
    private Bitmap dotBitmap;
    private Bitmap boxDownBitmap;
    private Bitmap boxUpBitmap;

    /**
     * Formats a minute count as HH:MM with a two-digit hour and minute; for example 65 gives
     * 01:05, 725 gives 12:05 and 1435 gives 23:55.
     */
    private String formatTime(int minute) {
        int hour = minute / 60;
        int min = minute % 60;
        String timestr;
        // Each branch adds a leading zero to whichever part is below 10.
        if (min < 10 && hour >= 10) {
            timestr = hour + ":0" + min;
        } else if (min < 10 && hour < 10) {
            timestr = "0" + hour + ":0" + min;
        } else if (min >= 10 && hour < 10) {
            timestr = "0" + hour + ":" + min;
        } else {
            timestr = hour + ":" + min;
        }
        return timestr;
    }

    /**
     * Derives the chart rectangle from the measured size, working in whole dp, with a tenth of
     * each dimension as padding on each side. For a 360 x 200 dp view, padx 36 and pady 20 give
     * left 36, bottom 180, width 288, height 160 and gridStep 80 dp, each then converted to
     * pixels.
     */
    private void updateLayout() {
        int left;
        int top;
        // Sizes are whole dp, so the padding and sizes below are truncated.
        int w = ScreenUtil.pxToDp(getContext(), this.getMeasuredWidth());
        int h = ScreenUtil.pxToDp(getContext(), this.getMeasuredHeight());
        int padx = w / 10;
        int pady = h / 10;

        left = ScreenUtil.dpToPxValue(getContext(), padx);
        top = ScreenUtil.dpToPxValue(getContext(), h - pady);


        this.chartLeft = left;
        this.chartBottom = top;
        this.chartWidth = ScreenUtil.dpToPxValue(getContext(), w - padx * 2);
        this.chartHeight = ScreenUtil.dpToPxValue(getContext(), h - pady * 2);
        // h / 2 - pady is 40% of the height, so two steps reach the top of the chart.
        this.gridStep = ScreenUtil.dpToPxValue(getContext(), h / 2 - pady);
        // 1440 minutes span the width and 160 rate units (40 to 200) span the height; a chartWidth
        // of 864 px gives 0.6 px per minute.
        this.xScale = ((float) this.chartWidth) / 1440.0f;
        this.yScale = ((float) this.chartHeight) / 160.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Canvas c = canvas;
        c.save();

        // Three solid grid lines at chartBottom, one gridStep up and two steps up, each with its
        // value label 16 dp to the left.
        for (int i = 0; i < 3; ++i) {
            c.drawLine((float) this.chartLeft, (float) (this.chartBottom - this.gridStep * i), (float) (this.chartLeft + this.chartWidth), (float) (this.chartBottom - this.gridStep * i), this.gridPaint);
            c.drawText(this.ledLabels[i], (float) (this.chartLeft - ScreenUtil.dpToPxValue(getContext(), 16)), (float) (this.chartBottom - this.gridStep * i), this.labelPaint);
        }
        // Pixels per rate unit taken from the grid itself: the height of two grid steps divided by
        // 160.
        float yOffset = ((float) (this.chartBottom - (this.chartBottom - this.gridStep * 2))) / 160.0f;
        Path path = new Path();
        DashPathEffect effects = new DashPathEffect(new float[]{8.0f, 8.0f, 8.0f, 8.0f}, 1.0f);
        this.dashPaint.setPathEffect(effects);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setColor(Color.argb(50, 255, 255, 255));
        path.moveTo((float) this.chartLeft, (float) this.chartBottom - 40.0F * yOffset);
        path.lineTo((float) (this.chartLeft + this.chartWidth), (float) this.chartBottom - 40.0F * yOffset);
        c.drawPath(path, this.dashPaint);
        path.moveTo((float) this.chartLeft, (float) this.chartBottom - 120.0F * yOffset);
        path.lineTo((float) (this.chartLeft + this.chartWidth), (float) this.chartBottom - 120.0F * yOffset);
        this.dashPaint.setColor(Color.argb(160, 255, 255, 255));
        c.drawPath(path, this.dashPaint);
        c.drawText("80", (float) (this.chartLeft - ScreenUtil.dpToPxValue(getContext(), 16)), (float) this.chartBottom - 40.0F * yOffset, this.labelPaint);
        c.drawText("160", (float) (this.chartLeft - ScreenUtil.dpToPxValue(getContext(), 16)), (float) this.chartBottom - yOffset * 120.0F, this.labelPaint);

        // Time labels at the left edge, the middle and the right edge, 12 dp below the base line.
        for (int i = 0; i < 3; ++i) {
            c.drawText(this.timeLabel[i], (float) (this.chartLeft + i * (this.chartWidth / 2)), (float) (this.chartBottom + (ScreenUtil.dpToPxValue(getContext(), 12))), this.labelPaint);
        }
        if (this.selectedX != this.chartLeft) {
            // When the point lies below half of chartBottom (larger y), the box and texts go above
            // the dot; otherwise they go beneath it.
            if (this.selectedY > this.chartBottom / 2) {
                c.drawBitmap(this.dotBitmap, (float) (this.selectedX - this.dotBitmap.getWidth() / 2), (float) (this.selectedY - this.dotBitmap.getHeight() / 2), this.dotPaint);
                c.drawBitmap(this.boxDownBitmap, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 - ScreenUtil.dpToPxValue(getContext(), 10)), (float) (this.selectedY - this.boxDownBitmap.getHeight() / 2 - ScreenUtil.dpToPxValue(getContext(), 20)), this.boxPaint);
                c.drawText(this.timeText, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 + ScreenUtil.dpToPxValue(getContext(), 7)), (float) (this.selectedY - this.boxDownBitmap.getHeight() / 2 - ScreenUtil.dpToPxValue(getContext(), 12)), this.timeLabelPaint);
                c.drawText(this.valueText, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 + ScreenUtil.dpToPxValue(getContext(), 7)), (float) (this.selectedY - this.boxDownBitmap.getHeight() / 2 - ScreenUtil.dpToPxValue(getContext(), 3)), this.valueLabelPaint);
            } else {
                c.drawBitmap(this.dotBitmap, (float) (this.selectedX - this.dotBitmap.getWidth() / 2), (float) (this.selectedY - this.dotBitmap.getHeight() / 2), this.dotPaint);
                c.drawBitmap(this.boxUpBitmap, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 - ScreenUtil.dpToPxValue(getContext(), 10)), (float) (this.selectedY + this.boxUpBitmap.getHeight() / 2 - ScreenUtil.dpToPxValue(getContext(), 10)), this.boxPaint);
                c.drawText(this.valueText, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 + ScreenUtil.dpToPxValue(getContext(), 7)), (float) (this.selectedY + this.boxUpBitmap.getHeight() / 2 + ScreenUtil.dpToPxValue(getContext(), 12)), this.valueLabelPaint);
                c.drawText(this.timeText, (float) (this.selectedX - this.dotBitmap.getWidth() / 2 + ScreenUtil.dpToPxValue(getContext(), 7)), (float) (this.selectedY + this.boxUpBitmap.getHeight() / 2 + ScreenUtil.dpToPxValue(getContext(), 3)), this.timeLabelPaint);
            }
        }

        c.drawLine((float) this.chartLeft, (float) this.chartBottom, (float) (this.chartLeft + this.chartWidth), (float) this.chartBottom, this.gridPaint);
        // Vertical gradient from chartBottom up to the top of the chart. Its stops are fractions
        // of chartHeight, so on the 40 to 200 scale the 0.5 stop sits at value 120, and CLAMP
        // extends the end colours past 0.23 and 0.85.
        LinearGradient gradient = new LinearGradient(0.0F, (float) this.chartBottom, 0.0F, (float) (this.chartBottom - this.chartHeight), new int[]{Color.argb(255, 1, 195, 255), Color.argb(255, 193, 254, 0), Color.argb(255, 255, 224, 1), Color.argb(255, 255, 127, 0), Color.argb(255, 255, 17, 0)}, new float[]{0.23F, 0.49F, 0.5F, 0.7F, 0.85F}, Shader.TileMode.CLAMP);
        this.linePaint.setShader(gradient);
        // Tests sourceData rather than points, so the line is drawn while the loader is still
        // filling points.
        int size = this.sourceData.size();
        byte distance = 5;
        if (size > 1) {
            // points keeps one sample in five, so each index spans 5 minutes; a chartWidth of 864
            // px gives 3 px per point. onTouchEvent reads this same field.
            this.xScale = (float) this.chartWidth / 1440.0F * (float) distance;
            this.linePaint.setStyle(Paint.Style.FILL);
            this.linePaint.setAntiAlias(true);
            this.linePaint.setStrokeWidth(2.0F);
            // Held for the whole drawing loop so DataLoader cannot change points while indices are
            // being read.
            synchronized (points) {
            try {
                // first sample with a valid rate (non-zero and at least 40), -1 if none
                int lastPos = -1;
                for (int i = 0; i < points.size(); i++) {
                    int targetPoint = points.get(i);
                    if (targetPoint != 0 && targetPoint >= 40) {
                        lastPos = i;
                        break;
                    }
                }
                if (lastPos != -1) {
                    // join valid samples; a gap of more than 12 samples leaves only a dot
                    for (int ci = lastPos + 1; ci < points.size(); ci++) {
                        if (points.get(ci) != 0 && points.get(ci) >= 40) {
                            if (ci - lastPos <= 12) {
                                this.linePaint.setStrokeWidth(2.0F);
                                // The line runs from x = chartLeft + index * xScale and y =
                                // chartBottom - (value - 40) * yScale; with yScale 3, a value of
                                // 100 sits 180 px above the base.
                                c.drawLine((float) this.chartLeft + (float) lastPos * this.xScale, (float) this.chartBottom - (float) (points.get(lastPos) - 40) * this.yScale, (float) this.chartLeft + (float) ci * this.xScale, (float) this.chartBottom - (float) (points.get(ci) - 40) * this.yScale, this.linePaint);
                            } else {
                                // A gap of 13 or more indices, which is over an hour at 5 minutes
                                // each, leaves a 1 px dot at the earlier point instead of a
                                // joining line.
                                this.linePaint.setStrokeWidth(1.0F);
                                c.drawCircle((float) this.chartLeft + (float) lastPos * this.xScale, (float) this.chartBottom - (float) (points.get(lastPos) - 40) * this.yScale, 1.0F, this.linePaint);
                            }

                            // Only valid samples move lastPos, so zero or low values in between
                            // are bridged when the gap is short.
                            lastPos = ci;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }

        // DST keeps the destination pixels; the xfermode is cleared after the rectangle so the
        // next frame's line drawing with linePaint paints normally.
        this.linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
        c.drawRect((float) this.chartLeft, (float) (this.chartBottom - this.chartHeight * 2 / 3), (float) (this.chartLeft + this.chartWidth * 2 / 3), (float) this.chartBottom, this.linePaint);
        this.linePaint.setXfermode(null);
        c.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.updateLayout();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        synchronized (points) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Selection works only when the list holds exactly 1440 samples.
            if (this.sourceData.size() > 1 && this.sourceData.size() == 1440) {
                for (int i = 0; i < this.points.size(); ++i) {
                    if (points.get(i) != 0 && points.get(i) >= 40) {
                        // Matches when the point's x lies in (x - SPACE, x + SPACE]. The loop
                        // keeps going after a match, so the highest-index valid point in the
                        // window wins; at 3 px per point, that window spans about 40 points.
                        if (x >= (float) this.chartLeft + (float) i * this.xScale - (float) SPACE && x < (float) this.chartLeft + (float) i * this.xScale + (float) SPACE) {
                            this.dotPaint.setAlpha(255);
                            this.boxPaint.setAlpha(255);
                            this.valueLabelPaint.setAlpha(255);
                            this.timeLabelPaint.setAlpha(255);
                            // Uses the same x and y mapping as onDraw, truncated to whole pixels;
                            // it relies on onDraw having set the per-point xScale.
                            this.selectedX = (int) ((float) this.chartLeft + (float) i * this.xScale);
                            this.selectedY = (int) ((float) this.chartBottom - (float) (this.points.get(i) - 40) * this.yScale);
                            valueText = "" + points.get(i);
                            // timeMinutes holds the source index, so point 100 maps to minute 500
                            // and shows 08:20.
                            timeText = formatTime(timeMinutes.get(i));
                            this.invalidate();
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && this.sourceData.size() > 1 && this.sourceData.size() == 1440) {
            for (int i = 0; i < this.points.size(); ++i) {
                if (points.get(i) != 0 && points.get(i) >= 40) {
                    if (x >= (float) this.chartLeft + (float) i * this.xScale - (float) SPACE && x < (float) this.chartLeft + (float) i * this.xScale + (float) SPACE) {
                        this.dotPaint.setAlpha(255);
                        this.boxPaint.setAlpha(255);
                        this.valueLabelPaint.setAlpha(255);
                        this.timeLabelPaint.setAlpha(255);
                        this.selectedX = (int) ((float) this.chartLeft + (float) i * this.xScale);
                        this.selectedY = (int) ((float) this.chartBottom - (float) (this.points.get(i) - 40) * this.yScale);
                        valueText = "" + points.get(i);
                        timeText = formatTime(timeMinutes.get(i));
                        this.invalidate();
                    }
                }
            }
        }
        }
        // Redraws after every event, including up and cancel, which leave the selection as it was.
        this.invalidate();
        // Returning true claims the gesture, so move events keep arriving after the down.
        return true;
    }

}
