/*
 * Draws the empty frame of a heart-rate chart: three solid grid lines labelled 40, 120 and 200,
 * dashed lines at 80 and 160 bpm, and three time labels along the bottom. The constructor sets
 * dp-based geometry, which onSizeChanged replaces with insets of a tenth of the view on each side.
 * onDraw reads only these fields, so a layout change belongs in onSizeChanged.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.util.ScreenUtil;

/**
 * The frame of HeartChart (40 to 200 bpm over one day) with no readings in it.
 */
public class HeartChartNoData extends View {

    private int chartLeft;
    private int chartBottom;
    private int chartWidth;
    private int chartHeight;
    private int gridStep;
    private String[] ledLabels = new String[]{"40", "120", "200"};
    private String[] timeLabel = new String[]{"00:00", "12:00", "23:59"};

    private Paint gridPaint;
    private Paint dashPaint;
    private Paint labelPaint;
    private Path path = new Path();

    private Handler handler = new HeartChartNoDataRefreshHandler(this);

    public HeartChartNoData(Context context) {
        this(context, null);
    }

    public HeartChartNoData(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These dp values hold only until the first onSizeChanged overwrites them.
        chartLeft = ScreenUtil.dpToPxValue(context, 33);
        chartBottom = ScreenUtil.dpToPxValue(context, 183);
        chartWidth = ScreenUtil.dpToPxValue(context, 293);
        chartHeight = ScreenUtil.dpToPxValue(context, 133);
        gridStep = ScreenUtil.dpToPxValue(context, 73);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.WHITE);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8.0f, 8.0f, 8.0f, 8.0f}, 1.0f));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ScreenUtil.dpToPxValue(context, 10));
    }

    /**
     * Same insets as HeartChart: a tenth of the view on each side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padx = w / 10;
        int pady = h / 10;
        chartLeft = padx;
        chartBottom = h - pady;
        chartWidth = w - padx * 2;
        chartHeight = h - pady * 2;
        // Two steps fill the chart height, so the three grid lines sit at its bottom, middle and
        // top. Example: h 200 gives pady 20, chartHeight 160 and gridStep 80.
        gridStep = chartHeight / 2;
        handler.sendEmptyMessage(0x1234);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int labelOffset = ScreenUtil.dpToPxValue(getContext(), 16);
        for (int i = 0; i < 3; ++i) {
            // Line i lies gridStep * i above chartBottom; its label is centred labelOffset left of
            // the chart, with its baseline on the line.
            canvas.drawLine(chartLeft, chartBottom - gridStep * i, chartLeft + chartWidth, chartBottom - gridStep * i, gridPaint);
            canvas.drawText(ledLabels[i], chartLeft - labelOffset, chartBottom - gridStep * i, labelPaint);
        }
        // pixels per bpm over the 160 bpm span; dashed lines at 80 and 160 bpm
        float yOffset = gridStep * 2 / 160.0f;
        path.reset();
        // An offset of 40 bpm above the 40 bpm bottom line is 80 bpm; with gridStep 80, yOffset is
        // 1 px per bpm and this line lies 40 px above chartBottom.
        path.moveTo(chartLeft, chartBottom - 40.0F * yOffset);
        path.lineTo(chartLeft + chartWidth, chartBottom - 40.0F * yOffset);
        // The dashed lines share one paint, so each sets its own alpha before drawing; the 80 line
        // is fainter than the 160 line.
        dashPaint.setColor(Color.argb(50, 255, 255, 255));
        canvas.drawPath(path, dashPaint);
        path.reset();
        path.moveTo(chartLeft, chartBottom - 120.0F * yOffset);
        path.lineTo(chartLeft + chartWidth, chartBottom - 120.0F * yOffset);
        dashPaint.setColor(Color.argb(160, 255, 255, 255));
        canvas.drawPath(path, dashPaint);
        canvas.drawText("80", chartLeft - labelOffset, chartBottom - 40.0F * yOffset, labelPaint);
        canvas.drawText("160", chartLeft - labelOffset, chartBottom - 120.0F * yOffset, labelPaint);

        for (int i = 0; i < 3; ++i) {
            // Labels are centred under the left edge, middle and right edge of the chart, 12 dp
            // below the bottom line.
            canvas.drawText(timeLabel[i], chartLeft + i * (chartWidth / 2), chartBottom + ScreenUtil.dpToPxValue(getContext(), 12), labelPaint);
        }
    }
}
