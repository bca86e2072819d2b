/*
 * Draws an ECG-style trace over a square grid that is always 30 cells tall and sized from the
 * measured height. The wave is a series of straight segments between consecutive samples.
 * onMeasure sets cellSize and gridColumns, which both drawing methods read, and setList swaps in
 * new samples and requests a redraw. Each sample takes a tenth of a cell horizontally, and each
 * 0.1 of value takes one cell vertically.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

public class ECGChart extends View {

    Paint gridPaint, wavePaint;
    int chartWidth, chartHeight;

    /**
     * setList stores the caller's list itself as this field.
     */
    List<Float> points = new ArrayList<>();

    int cellSize;
    int gridColumns;
    int gridRow = 30;
    int pointsPerRow = 10;

    /**
     * At 0.1 per cell with 30 rows, ±1.5 reaches exactly the top and bottom grid lines.
     */
    float maxValue = 1.5f;
    float majorLineWidth = 1f;
    float minorLineWidth = 0.3f;

    public ECGChart(Context context) {
        super(context);
    }

    public ECGChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECGChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    // clamps to ±maxValue; one grid cell per 0.1, centred vertically
    private float toScreenY(float y) {
        if (y > maxValue) {
            y = maxValue;
        }
        if (y < -maxValue) {
            y = -maxValue;
        }
        // Example: y = 0.5 with 20 px cells gives 20*(15 - 5) = 200 px, five cells above the
        // centre line.
        return (float) (cellSize * (gridRow / 2.0f - y / 0.1f));
    }

    private void drawWave(Canvas canvas) {

        wavePaint = new Paint();
        wavePaint.setColor(getResources().getColor(R.color.color_gps_blue));
        wavePaint.setStrokeWidth(ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 1));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setAntiAlias(true);
        Path path = new Path();

        // Ten samples per cell, so 20 px cells put samples 2 px apart.
        float xStep = (1f * cellSize) / pointsPerRow;

        if (points.size() >= 2) {

            for (int i = 0; i < points.size() - 1; i++) {
                canvas.drawLine(xStep * i, toScreenY(points.get(i)), xStep * (i + 1), toScreenY(points.get(i + 1)), wavePaint);
                // The check runs after drawing, so the segment that starts past the right edge is
                // still drawn before the loop stops.
                if (i * xStep > chartWidth) {
                    break;
                }
            }
            path.close();
            canvas.drawPath(path, wavePaint);
        }
    }


    private void drawGrid(Canvas canvas) {
        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.gray_chart_light));
        for (int r = gridRow; r >= 0; r--) {
            // Every fifth line is drawn heavier, which gives major divisions of five cells.
            if (r % 5 == 0)
                gridPaint.setStrokeWidth(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), majorLineWidth));
            else gridPaint.setStrokeWidth(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), minorLineWidth));
            canvas.drawLine(0, cellSize * r, chartWidth, cellSize * r, gridPaint);
        }

        for (int c = gridColumns; c >= 0; c--) {
            if (c % 5 == 0)
                gridPaint.setStrokeWidth(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), majorLineWidth));
            else gridPaint.setStrokeWidth(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), minorLineWidth));
            // Vertical lines stop at the bottom of the 30-row grid, not at the view height.
            canvas.drawLine(cellSize * c, 0, cellSize * c, cellSize * gridRow, gridPaint);
        }

    }

    public int getGridRow() {
        return gridRow;
    }


    public int getRowPoint() {
        return pointsPerRow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawWave(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        chartWidth = getMeasuredWidth();
        chartHeight = getMeasuredHeight();

        // Integer division leaves the remainder unused: a 610 px height gives 20 px cells and a
        // 600 px grid. A height under gridRow pixels makes cellSize 0, which leaves no grid
        // columns.
        cellSize = chartHeight / gridRow;

        gridColumns = cellSize == 0 ? 0 : chartWidth / cellSize;
    }

    public void setList(List<Float> list) {
        this.points = list;
        invalidate();
    }
}
