// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (the 2.x calls the
// app makes): a plain view that keeps its LineData and settings and draws them simply, the line
// (straight or cubic), optional fill, circles and values, the x labels, the legend and the
// description; a tap highlights the nearest entry and shows the MarkerView there; animateX reveals
// the line from left to right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Unlike the library's chart, which is a ViewGroup with its own renderers, this stub is a plain
 * View that draws everything itself in onDraw.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    /**
     * Of the two y axes, only the left one's custom minimum is ever read. No y labels, y grid
     * lines or y axis lines are drawn, unlike the library.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private final float density;

    private LineData data;
    private String description = "Description";
    private float offsetLeft = -1, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    /**
     * Kept but never read, so this stub has no dragging or pinch zoom. The library offers both by
     * default.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground = true;
    private MarkerView markerView;
    private Highlight highlight;
    private float phaseX = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(10 * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridBackgroundPaint.setColor(0xfff0f0f0);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Fixed offsets (px) of the drawing area from the view's edges. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    /** Reveals the line from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    /**
     * Without fixed offsets this uses a flat 15 dp margin (30 dp at the bottom), where the library
     * measures room for axis labels and the legend.
     */
    private RectF contentRect() {
        if (offsetLeft >= 0) {
            return new RectF(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        }
        float pad = 15 * density;
        return new RectF(pad, pad, getWidth() - pad, getHeight() - pad * 2);
    }

    private float xFor(RectF rect, int xIndex, int xCount) {
        return rect.left + (xCount <= 1 ? 0 : rect.width() * xIndex / (xCount - 1));
    }

    /**
     * The range is the entries' exact min and max, or the left axis's custom min. The library also
     * pads it (10% top and bottom by default), so points here can touch the content edges.
     */
    private float[] yRange(List<Entry> entries) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        if (axisLeft.hasCustomMin()) {
            min = axisLeft.getAxisMinValue();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private float yFor(RectF rect, float val, float[] range) {
        return rect.bottom - rect.height() * (val - range[0]) / (range[1] - range[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = contentRect();
        if (drawGridBackground) {
            canvas.drawRect(rect, gridBackgroundPaint);
        }
        if (description != null && description.length() > 0) {
            textPaint.setColor(0xff000000);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 10 * density, getHeight() - 10 * density, textPaint);
        }
        if (data == null || data.getDataSet() == null) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        int xCount = data.getXVals().size();
        drawXAxis(canvas, rect, xCount);
        if (entries.isEmpty()) {
            return;
        }
        float[] range = yRange(entries);
        float maxX = (Math.max(xCount, 1) - 1) * phaseX;

        Path path = new Path();
        float firstX = 0, lastX = 0;
        float prevX = 0, prevY = 0, prevDx = 0, prevDy = 0;
        int drawn = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getXIndex() > maxX) {
                break;
            }
            float x = xFor(rect, e.getXIndex(), xCount);
            float y = yFor(rect, e.getVal(), range);
            if (drawn == 0) {
                path.moveTo(x, y);
                firstX = x;
            } else if (set.isDrawCubicEnabled()) {
                Entry next = i + 1 < entries.size() ? entries.get(i + 1) : e;
                float nx = xFor(rect, next.getXIndex(), xCount);
                float ny = yFor(rect, next.getVal(), range);
                float intensity = set.getCubicIntensity();
                float dx = (nx - prevX) * intensity;
                float dy = (ny - prevY) * intensity;
                path.cubicTo(prevX + prevDx, prevY + prevDy, x - dx, y - dy, x, y);
                prevDx = dx;
                prevDy = dy;
            } else {
                path.lineTo(x, y);
            }
            if (drawn == 0 && set.isDrawCubicEnabled() && i + 1 < entries.size()) {
                Entry next = entries.get(i + 1);
                prevDx = (xFor(rect, next.getXIndex(), xCount) - x) * set.getCubicIntensity();
                prevDy = (yFor(rect, next.getVal(), range) - y) * set.getCubicIntensity();
            }
            prevX = x;
            prevY = y;
            lastX = x;
            drawn++;
        }
        if (drawn == 0) {
            return;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(lastX, rect.bottom);
            fill.lineTo(firstX, rect.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, linePaint);

        Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getColor());
        for (int i = 0; i < drawn; i++) {
            Entry e = entries.get(i);
            float x = xFor(rect, e.getXIndex(), xCount);
            float y = yFor(rect, e.getVal(), range);
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, 4 * density, pointPaint);
            }
            if (data.isDrawValuesEnabled()) {
                float size = textPaint.getTextSize();
                textPaint.setTextSize(data.getValueTextSize() * density);
                // Values are printed with String.valueOf, e.g. 12.0, not through the library's
                // value formatter.
                canvas.drawText(String.valueOf(e.getVal()), x, y - 5 * density, textPaint);
                textPaint.setTextSize(size);
            }
        }
        // A simplified legend: one square in the line's colour and the set's label at a fixed
        // bottom-left spot.
        if (legend.isEnabled() && set.getLabel() != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(legend.getTextColor());
            float box = 8 * density;
            canvas.drawRect(5 * density, getHeight() - 5 * density - box, 5 * density + box, getHeight() - 5 * density, pointPaint);
            canvas.drawText(set.getLabel(), 5 * density + box * 1.5f, getHeight() - 5 * density, textPaint);
        }
        drawHighlight(canvas, rect, set, xCount, range);
    }

    private void drawXAxis(Canvas canvas, RectF rect, int xCount) {
        if (!xAxis.isEnabled()) {
            return;
        }
        // BOTH_SIDED and BOTTOM_INSIDE draw as BOTTOM, and TOP_INSIDE draws as TOP. Labels always
        // sit outside the content area on one side, unlike the library.
        boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP
                && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        float lineY = bottom ? rect.bottom : rect.top;
        gridPaint.setColor(xAxis.getGridColor());
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(rect.left, lineY, rect.right, lineY, gridPaint);
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Labels are thinned only by labelsToSkip. The library works out a skip from label widths
        // when none is set, so crowded labels here can overlap.
        int step = xAxis.getLabelsToSkip() + 1;
        List<String> labels = data.getXVals();
        for (int i = 0; i < xCount; i += step) {
            float x = xFor(rect, i, xCount);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
            }
            float textY = bottom ? rect.bottom + textPaint.getTextSize() + 4 * density : rect.top - 4 * density;
            canvas.drawText(labels.get(i), x, textY, textPaint);
        }
    }

    private void drawHighlight(Canvas canvas, RectF rect, LineDataSet set, int xCount, float[] range) {
        if (highlight == null) {
            return;
        }
        Entry entry = null;
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() == highlight.getXIndex()) {
                entry = e;
                break;
            }
        }
        if (entry == null) {
            return;
        }
        float x = xFor(rect, entry.getXIndex(), xCount);
        float y = yFor(rect, entry.getVal(), range);
        if (set.isDrawHighlightIndicatorsEnabled()) {
            gridPaint.setColor(0xffbb7340);
            canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
            canvas.drawLine(rect.left, y, rect.right, y, gridPaint);
        }
        if (markerView != null) {
            markerView.refreshContent(entry, highlight);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            int save = canvas.save();
            canvas.translate(x + markerView.getXOffset(x), y + markerView.getYOffset(y));
            markerView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private Highlight nearest(float touchX) {
        if (data == null || data.getDataSet() == null || data.getDataSet().getYVals().isEmpty()) {
            return null;
        }
        RectF rect = contentRect();
        int xCount = data.getXVals().size();
        Entry best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Entry e : data.getDataSet().getYVals()) {
            float d = Math.abs(xFor(rect, e.getXIndex(), xCount) - touchX);
            if (d < bestDistance) {
                bestDistance = d;
                best = e;
            }
        }
        return best == null ? null : new Highlight(best.getXIndex(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (highlightPerDragEnabled) {
                    highlight = nearest(event.getX());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                Highlight h = nearest(event.getX());
                if (h != null && highlight != null && h.getXIndex() == highlight.getXIndex()) {
                    highlight = null;
                } else {
                    highlight = h;
                }
                invalidate();
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
