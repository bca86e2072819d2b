/*
 * Draws the same day-long heart-rate line as HeartChart in a bare form: a base line, the coloured
 * samples and the selection overlay, with no grid lines, axis labels or touch handling. setData
 * copies the samples and starts a DataLoader thread. That thread rebuilds points and timeMinutes
 * from every fifth sample while posting to the refresh handler. onMeasure sizes the chart
 * rectangle that onDraw maps the samples into.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HeartChartList extends View {
    /**
     * Held for each DataLoader run, so loaders started by successive setData calls rebuild points
     * one at a time.
     */
    private Lock dataLock = new ReentrantLock();
    /**
     * Defaults in pixels from dp, replaced by updateLayout when the view is measured.
     */
    private int chartLeft = ScreenUtil.dpToPxValue(getContext(), 33);
    private int chartBottom = ScreenUtil.dpToPxValue(getContext(), 183);
    private float xScale = 0.5f;
    private float yScale = 1.82f;
    private int chartWidth = ScreenUtil.dpToPxValue(getContext(), 293);
    private int chartHeight = ScreenUtil.dpToPxValue(getContext(), 133);
    private int gridStep = ScreenUtil.dpToPxValue(getContext(), 73);

    /**
     * Rebuilds points and timeMinutes from sourceData in the background, stopping early once
     * setData has changed dataVersion.
     */
    private class DataLoader implements Runnable {
        @Override
        public void run() {
            dataLock.lock();
            try {
                int count = 0;
                points.clear();
                timeMinutes.clear();
                // Makes the overlay transparent while the new points are loaded.
                dotPaint.setAlpha(0);
                boxPaint.setAlpha(0);
                valueLabelPaint.setAlpha(0);
                timeLabelPaint.setAlpha(0);
                int version = dataVersion;
                if (sourceData != null) {
                    // Takes indices 0, 5, 10 and so on; count becomes 5 before the first
                    // increment, so 1440 samples yield 288 points.
                    for (int i = 0; i < sourceData.size(); i += count) {
                        if (version != dataVersion) {
                            Log.d("HeartChart", "run: data dirty.");
                            break;
                        }
                        timeMinutes.add(i);
                        points.add(sourceData.get(i));
                        count = 5;
                        // Every taken index passes this test, so each point posts to the handler
                        // and pauses 5 ms, and the line appears in steps.
                        if (i % 5 == 0) {
                            handler.sendEmptyMessage(4660);
                            Thread.sleep(5);
                        }
                    }
                }
                // This final post covers a loop that broke early or had no samples.
                handler.sendEmptyMessage(4660);
            } catch (Exception e) {
                // Any exception ends the run; the finally block releases dataLock so later loaders
                // are not blocked.
                e.printStackTrace();
            } finally {
                dataLock.unlock();
            }
        }
    }

    /**
     * Full copy of the last list passed to setData; onDraw draws the line only when it holds more
     * than one sample.
     */
    private List<Integer> sourceData = new ArrayList();
    private List<Integer> points = new ArrayList();
    private int pendingCount = 0;
    private int selectedX = ScreenUtil.dpToPxValue(getContext(), 33);
    private int selectedY = ScreenUtil.dpToPxValue(getContext(), 233);
    private String[] ledLabels = new String[]{"40", "120", "200"};
    private String[] timeLabel = new String[]{"00:00", "12:00", "23:59"};
    /**
     * Source index of each kept point, parallel to points.
     */
    private List<Integer> timeMinutes = new ArrayList();
    String timeText = "00:00";
    String valueText = "0";


    /**
     * volatile, so the loader thread sees a newer value written by setData; it wraps at 100.
     */
    volatile int dataVersion = 0;

    /**
     * Bumps the version first so a running loader quits at its next step, then copies the data and
     * starts a new loader.
     */
    public void setData(List<Integer> data) {
        dataVersion = (dataVersion + 1) % 100;
        sourceData.clear();
        sourceData.addAll(data);
        new Thread(new DataLoader()).start();
    }

    /**
     * Target of the loader's posts; it is given this view.
     */
    private Handler handler = new HeartChartListRefreshHandler(this);

    public HeartChartList(Context context) {
        super(context);
    }

    /**
     * Inflation constructor; it sets up the paints and the marker bitmaps that onDraw needs.
     */
    public HeartChartList(Context context, AttributeSet attrs) {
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
     * Uses ten percent of the measured size as padding on each side, in whole dp. A 300 x 150 dp
     * view gives left 30, bottom 135, width 240, height 120 and gridStep 60 dp.
     */
    private void updateLayout() {
        int w = ScreenUtil.pxToDp(getContext(), this.getMeasuredWidth());
        int h = ScreenUtil.pxToDp(getContext(), this.getMeasuredHeight());
        int padx = w / 10;
        int pady = h / 10;

        this.chartLeft = ScreenUtil.dpToPxValue(getContext(), padx);
        this.chartBottom = ScreenUtil.dpToPxValue(getContext(), h - pady);
        this.chartWidth = ScreenUtil.dpToPxValue(getContext(), w - padx * 2);
        this.chartHeight = ScreenUtil.dpToPxValue(getContext(), h - pady * 2);
        this.gridStep = ScreenUtil.dpToPxValue(getContext(), h / 2 - pady);
        // Per-minute and per-rate-unit scales over 1440 minutes and the 40 to 200 range.
        this.xScale = ((float) this.chartWidth) / 1440.0f;
        this.yScale = ((float) this.chartHeight) / 160.0f;
    }

    /**
     * Draws the overlay first, then the base line and the sample line, all inside save and
     * restore.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Canvas c = canvas;
        c.save();

        if (this.selectedX != this.chartLeft) {
            // When the point lies below half of chartBottom, the box and its texts are placed
            // above the dot; otherwise they go beneath it.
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
        // Colour depends only on height, because the gradient runs from the base to the top of the
        // chart with stops at fixed fractions of chartHeight.
        LinearGradient gradient = new LinearGradient(0.0F, (float) this.chartBottom, 0.0F, (float) (this.chartBottom - this.chartHeight), new int[]{Color.argb(255, 1, 195, 255), Color.argb(255, 193, 254, 0), Color.argb(255, 255, 224, 1), Color.argb(255, 255, 127, 0), Color.argb(255, 255, 17, 0)}, new float[]{0.23F, 0.49F, 0.5F, 0.7F, 0.85F}, Shader.TileMode.CLAMP);
        this.linePaint.setShader(gradient);
        int size = this.sourceData.size();
        byte distance = 5;
        // An exception in the drawing loop is printed, and the rest of onDraw still runs.
        try {
            if (size > 1) {
                // Rescaled to pixels per kept point, since each index of points covers 5 minutes;
                // a 720 px wide chart gives 2.5 px.
                this.xScale = (float) this.chartWidth / 1440.0F * (float) distance;

                this.linePaint.setStyle(Paint.Style.FILL);
                this.linePaint.setAntiAlias(true);
                this.linePaint.setStrokeWidth(2.0F);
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
                    for (int i = lastPos + 1; i < points.size(); i++) {
                        int pi = points.get(i);
                        if (pi != 0 && pi >= 40) {
                            // Valid samples up to 12 indices apart (60 minutes) are joined with a
                            // 2 px line; samples farther apart leave a 1 px dot at the earlier
                            // one.
                            if (i - lastPos <= 12) {
                                this.linePaint.setStrokeWidth(2.0F);
                                // Maps each sample to x = chartLeft + index * xScale and y =
                                // chartBottom - (value - 40) * yScale, so 40 sits on the base
                                // line.
                                c.drawLine((float) this.chartLeft + (float) lastPos * this.xScale, (float) this.chartBottom - (float) (points.get(lastPos) - 40) * this.yScale, (float) this.chartLeft + (float) i * this.xScale, (float) this.chartBottom - (float) (points.get(i) - 40) * this.yScale, this.linePaint);
                            } else {
                                this.linePaint.setStrokeWidth(1.0F);
                                c.drawCircle((float) this.chartLeft + (float) lastPos * this.xScale, (float) this.chartBottom - (float) (points.get(lastPos) - 40) * this.yScale, 1.0F, this.linePaint);
                            }
                            // Only valid samples move lastPos, so short runs of zero or sub-40
                            // values are bridged.
                            lastPos = i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // linePaint is reused every frame, so the DST xfermode is cleared right after this
        // rectangle.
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

}
