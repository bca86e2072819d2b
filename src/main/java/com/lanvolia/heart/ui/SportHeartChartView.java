/*
 * Draws a line chart of one or more number series over labelled X and Y axes, as smooth curves
 * with a colour gradient filled under each. Callers pass in X labels, Y label values, the series
 * and one colour per series through the setters. On every pass, onDraw derives the pixel step
 * between labels from the current size and maps each sample to a point. It then runs the x and y
 * coordinates separately through computeSplines to trace the curve. Label positions step evenly
 * while the value scale comes from the first two Y labels, so labels match the curve only when
 * their values are evenly spaced and ascending.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动心率图表View
 */
public class SportHeartChartView extends View {

    /**
     * One cubic piece of a spline in a local parameter x from 0 to 1; with the coefficients
     * computeSplines gives it, it returns one sample at 0 and the next sample at 1.
     */
    class SplineSegment {
        float offset;
        float slope;
        float curvature;
        float cubic;

        public SplineSegment(float a, float b, float c, float d) {
            offset = a;
            slope = b;
            curvature = c;
            cubic = d;
        }

        public float evaluate(float x) {
            // Horner form of offset + slope·x + curvature·x² + cubic·x³, which needs three
            // multiplications and no powers.
            return ((cubic * x + curvature) * x + slope) * x + offset;
        }
    }

    /**
     * Chart inputs stored by the setters and read on every draw: one X label per sample column,
     * the Y label values, one sample list per series, and colours indexed like the series.
     */
    List<String> dateX = null;
    List<Float> dateY = null;
    List<? extends List<? extends Number>> data = null;
    List<Integer> colors = null;

    Paint axisPaint;
    Paint labelPaint;
    Paint tipPaint;
    Paint highlightPaint;
    Paint linePaint;
    Paint fillPaint;

    /**
     * Recomputed at the start of each onDraw: the pixels between X labels, the pixels between Y
     * labels, the value gap between Y labels, and the lowest label value, which maps to the
     * baseline.
     */
    float xStep = 0f;
    float yStep = 0f;
    float valueStep = 0f;
    float minValue = 0f;
    float leftMargin;
    float bottomY;
    /**
     * Holds the application instance rather than the view's own context; it is used for dp
     * conversion and the tip string.
     */
    Context context;
    /**
     * One path for all dashed grid lines; each line is appended with moveTo/lineTo and the whole
     * path is stroked.
     */
    Path gridPath;
    PathEffect dashEffect;

    public SportHeartChartView(Context context) {
        this(context, null);
        initPaints();
    }

    public SportHeartChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }

    public SportHeartChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    // Natural cubic spline segments through the given values
    private List<SplineSegment> computeSplines(List<Float> k) {
        // Solves the tridiagonal system for the slopes D of a natural cubic spline with unit
        // spacing: 2D0 + D1 = 3(k1 − k0), then D(i−1) + 4D(i) + D(i+1) = 3(k(i+1) − k(i−1))
        // inside, and D(n−1) + 2D(n) = 3(k(n) − k(n−1)). The list needs at least two values, and n
        // segments come back.
        int n = k.size() - 1;
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];
        int i;
        // Forward sweep: gamma holds the reciprocal pivots left after eliminating the lower
        // diagonal, whose diagonal is 2 at both ends and 4 inside.
        gamma[0] = 1f / 2f;
        for (i = 1; i < n; i++) {
            gamma[i] = 1f / (4f - gamma[i - 1]);
        }
        gamma[n] = 1f / (2f - gamma[n - 1]);

        // delta carries the right-hand side through the same elimination.
        delta[0] = 3f * (k.get(1) - k.get(0)) * gamma[0];
        for (i = 1; i < n; i++) {
            delta[i] = (3f * (k.get(i + 1) - k.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3f * (k.get(n) - k.get(n - 1)) - delta[n - 1]) * gamma[n];

        // Back substitution from the last slope to the first. For k = 0, 1, 2 the code gives gamma
        // 0.5, 0.2857 and 0.5833, then delta 1.5, 1.2857 and 1.0, and every D is 1, so linear data
        // gets a constant slope.
        D[n] = delta[n];
        for (i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        List<SplineSegment> cubics = new LinkedList<SplineSegment>();
        for (i = 0; i < n; i++) {
            // Coefficients make each segment equal k(i) with slope D(i) at x = 0, and k(i+1) with
            // slope D(i+1) at x = 1. In the example above c and d come out 0, which gives a
            // straight line.
            float a = k.get(i);
            float b = D[i];
            float c = 3f * (k.get(i + 1) - k.get(i)) - 2f * D[i] - D[i + 1];
            float d = 2f * (k.get(i) - k.get(i + 1)) + D[i] + D[i + 1];
            SplineSegment cubic = new SplineSegment(a, b, c, d);
            cubics.add(cubic);
        }
        return cubics;
    }

    /**
     * Text sizes here are raw pixels, while every margin in onDraw is converted from dp.
     */
    private void initPaints() {
        axisPaint = new Paint();
        labelPaint = new Paint();
        tipPaint = new Paint();
        highlightPaint = new Paint();
        linePaint = new Paint();
        fillPaint = new Paint();
        context = MelsaviaMyApplication.getInstance();
        dashEffect = new DashPathEffect(new float[]{6, 6, 6, 6, 6}, 2f);
        gridPath = new Path();

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(1f);
        axisPaint.setColor(Color.BLACK);
        axisPaint.setAntiAlias(true);

        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1f);
        labelPaint.setColor(Color.argb(255, 116, 116, 116));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(25f);

        tipPaint.setStyle(Paint.Style.FILL);
        tipPaint.setStrokeWidth(1f);
        tipPaint.setColor(Color.argb(255, 116, 116, 116));
        tipPaint.setAntiAlias(true);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(50f);

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeWidth(1f);
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTextSize(18f);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
        linePaint.setColor(Color.BLUE);
        linePaint.setAntiAlias(true);

        // No colour is set on fillPaint here; onDraw gives it a gradient shader for each series.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(5f);
        fillPaint.setAntiAlias(true);
    }

    public List<? extends List<? extends Number>> getData() {
        return data;
    }

    public List<String> getDateX() {
        return dateX;
    }

    public List<Float> getDateY() {
        return dateY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The 40dp left margin holds the Y labels; bottomY, 10dp above the bottom edge, is the X
        // label baseline.
        leftMargin = ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 40f);
        bottomY = this.getHeight() - ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 10f);
        if (dateX != null && dateX.size() > 0) {
            // X columns share the width left after the 40dp left and 20dp right margins. Example:
            // with 900px left and 6 labels, xStep is 150, so column 3 sits at leftMargin + 450.
            xStep = (this.getWidth() - leftMargin - ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 20f)) / dateX.size();
        }
        if (dateY != null && dateY.size() > 0) {
            // Y rows share the height between bottomY and a 23dp top margin. valueStep is taken
            // only with more than two labels; otherwise it keeps whatever value it last had.
            yStep = (bottomY - ScreenUtil.dpToPxValue(context, 23f)) / dateY.size();
            minValue = dateY.get(0).floatValue();
            if (dateY.size() > 2) valueStep = Math.abs(dateY.get(1).floatValue() - dateY.get(0));
        }

        // The vertical axis runs from 10dp above bottomY up to 13dp from the top; the horizontal
        // axis lies 9dp above bottomY and runs to the 20dp right margin.
        canvas.drawLine(leftMargin, bottomY - ScreenUtil.dpToPxValue(context, 10f), leftMargin, ScreenUtil.dpToPxValue(context, 13f), axisPaint);
        canvas.drawLine(leftMargin, bottomY - ScreenUtil.dpToPxValue(context, 6f) - ScreenUtil.dpToPxValue(context, 3f), this.getWidth() - ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 20f), bottomY - ScreenUtil.dpToPxValue(context, 6f) - ScreenUtil.dpToPxValue(context, 3f), axisPaint);

        // X labels are centred on their columns, because labelPaint is centre-aligned, and sit 5px
        // below bottomY; a null label leaves a gap.
        if (dateX != null) {
            for (int i = 0; i < dateX.size(); i++) {
                float startX = leftMargin;
                float offsetX = xStep * i;
                if (i != 0) startX = startX + offsetX;
                if (dateX.get(i) != null) {
                    canvas.drawText(dateX.get(i), startX, bottomY + 5, labelPaint);
                }
            }
        }

        if (dateY != null) {
            for (int i = 0; i < dateY.size(); i++) {
                // Y label i is drawn 12dp above bottomY plus i steps higher, 15dp left of the
                // axis.
                float startY = bottomY - ScreenUtil.dpToPxValue(context, 12f);
                float offsetY = yStep * i;
                startY = startY - offsetY;
                canvas.drawText(String.valueOf(dateY.get(i).intValue()), leftMargin - ScreenUtil.dpToPxValue(context, 15f), startY, labelPaint);
                // The lowest label's row gets no grid line. Grid lines also need the first series
                // to have at least two samples, which is the same test that chooses between curves
                // and the tip.
                if (startY != bottomY - ScreenUtil.dpToPxValue(context, 12f) && data != null && data.size() > 0 && data.get(0).size() > 1) {
                    axisPaint.setPathEffect(dashEffect);
                    gridPath.moveTo(leftMargin, startY);
                    gridPath.lineTo(this.getWidth() - ScreenUtil.dpToPxValue(context, 20f), startY);
                    axisPaint.setColor(Color.argb(255, 224, 224, 224));
                    canvas.drawPath(gridPath, axisPaint);
                }
            }
        }

        // Each series is turned into pixel points, x and y are splined separately against the
        // sample index, and each segment is drawn as 12 straight steps.
        if (data != null && data.size() > 0 && data.get(0).size() > 1) {
            for (int j = 0; j < data.size(); j++) {
                List<? extends Number> chartData = data.get(j);
                List<Float> oy = new ArrayList<Float>();
                List<Float> ox = new ArrayList<Float>();

                Path linePath = new Path();
                Path fillPath = new Path();

                for (int m = 0; m < chartData.size(); m++) {
                    float startX = leftMargin;
                    float offsetX = xStep * m;
                    if (m != 0) startX = startX + offsetX;

                    float startY = bottomY - ScreenUtil.dpToPxValue(context, 10f);
                    // One valueStep of change moves one yStep, measured up from 10dp above
                    // bottomY. Example: with labels 60, 80 and 100 and a yStep of 100px, a sample
                    // of 90 lies 150px above that line.
                    float offsetY = yStep / valueStep * (chartData.get(m).floatValue() - minValue);
                    startY = startY - offsetY;

                    ox.add(startX);
                    oy.add(startY);
                }

                // Evenly spaced x values give every x slope as xStep, so x moves linearly in each
                // segment and only y curves.
                List<SplineSegment> splinesY = computeSplines(oy);
                List<SplineSegment> splinesX = computeSplines(ox);
                float endX = 0;
                // The line starts at the first sample; the fill first rises from the baseline at
                // the left axis so its area reaches down to the baseline.
                linePath.moveTo(splinesX.get(0).evaluate(0), splinesY.get(0).evaluate(0));
                fillPath.moveTo(leftMargin, bottomY - ScreenUtil.dpToPxValue(context, 10f));
                fillPath.lineTo(splinesX.get(0).evaluate(0), splinesY.get(0).evaluate(0));
                // colors must hold an entry for every series index.
                linePaint.setColor(colors.get(j));

                for (int m = 0; m < splinesX.size(); m++) {
                    // Each segment is sampled at k/12 for k from 1 to 12, which ends exactly on
                    // the next sample; endX keeps the last x so the fill can be closed.
                    for (int k = 1; k <= 12; k++) {
                        float x = k / 12f;
                        linePath.lineTo(splinesX.get(m).evaluate(x), splinesY.get(m).evaluate(x));
                        fillPath.lineTo(splinesX.get(m).evaluate(x), splinesY.get(m).evaluate(x));
                        endX = splinesX.get(m).evaluate(x);
                    }
                }
                // Drops the fill back to the baseline; filling closes the shape along the baseline
                // back to its start.
                fillPath.lineTo(endX, bottomY - ScreenUtil.dpToPxValue(context, 10f));
                canvas.drawPath(linePath, linePaint);

                // Vertical gradient from the series colour at the top of the axis to alpha zero at
                // the baseline, so the fill fades downward.
                LinearGradient skyGradient = new LinearGradient(0, ScreenUtil.dpToPxValue(context, 13f), 0, bottomY - ScreenUtil.dpToPxValue(context, 10f), new int[]{colors.get(j), 0x0000000}, null, Shader.TileMode.CLAMP);
                fillPaint.setShader(skyGradient);
                canvas.drawPath(fillPath, fillPaint);
            }
        } else {
            // Shown when there is no series or the first series has fewer than two samples, 150dp
            // right of the axis and 40dp above bottomY.
            canvas.drawText(context.getString(R.string.heart_low_data_tip), leftMargin + ScreenUtil.dpToPxValue(context, 150f), bottomY - ScreenUtil.dpToPxValue(context, 40f), tipPaint);
        }
    }

    /**
     * The setters only store references; nothing here calls invalidate, so new values appear on
     * the next draw.
     */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }


    public void setData(List<? extends List<? extends Number>> data) {
        this.data = data;
    }


    public void setDateX(List<String> dateX) {
        this.dateX = dateX;
    }

    public void setDateY(List<Float> dateY) {
        this.dateY = dateY;
    }
}
