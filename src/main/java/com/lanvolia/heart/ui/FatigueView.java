/*
 * Plots daily fatigue entries in columns one ninth of the view wide. Each column gets a date
 * label. Entries with a non-zero average also get a marker bitmap at a height scaled between 20
 * and 150, and the markers are joined by straight lines. The entry at index 4 is highlighted with
 * the selected bitmap and white text, and its min–max range is centred at the top. onMeasure sets
 * the column width that onDraw uses. setValues supplies the list and triggers a redraw, and
 * nothing is drawn until it has been called.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.entry.FatigueValue;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FatigueView extends View {

    List<Point> points = new ArrayList<>();
    List<FatigueValue> values;

    Paint textPaint;
    Paint rangePaint;
    float labelMargin;

    int columnCount = 9;
    int minValue = 20;
    int maxValue = 150;

    /**
     * Space kept above and below the plotted band, converted from dp to pixels.
     */
    int topPadding = ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 100);
    int bottomPadding = ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 80);

    float viewWidth;
    float viewHeight;
    float columnWidth;

    public FatigueView(Context context) {
        super(context);
        initPaints(context);
    }

    public FatigueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public FatigueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private Bitmap selectBitmap(int position) {
        // Index 4 is the highlighted fifth column. The bitmap is decoded from resources on every
        // call.
        return position == 4 ? BitmapFactory.decodeResource(getResources(), R.drawable.fatigue_sel) : BitmapFactory.decodeResource(getResources(), R.drawable.fatigue_nor);
    }

    private String formatDate(String date) {

        String dateString = "";

        if (!BraceletUtils.isEmptyString(date)) {

            // Today's date shows the localised word instead of digits.
            if (date.equals(DateUtils.format(System.currentTimeMillis(), "yyyyMMdd"))) dateString = getResources().getString(R.string.today);
            else {
                // The date is read as yyyyMMdd digits, and its last four give month and day, so
                // digits ending in 1207 become "7/12".
                long m = Long.parseLong(date) % 10000;
                long month = m / 100;
                long day = m % 100;
                dateString = day + "/" + month;
            }
        }

        return dateString;
    }

    private void initPaints(Context context) {
        textPaint = new Paint();
        rangePaint = new Paint();
        rangePaint.setTextSize(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), 22));
        rangePaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        rangePaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), 13));
        textPaint.setAntiAlias(true);
        labelMargin = ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 10);
        textPaint.setStrokeWidth(ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 1));
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/HAL.ttf");
        textPaint.setTypeface(tf);
        rangePaint.setTypeface(tf);
    }

    private void drawDateLabel(Canvas canvas, int position, FatigueValue value) {
        float txtwidth = textPaint.measureText(formatDate(value.getDate()));
        canvas.drawText(formatDate(value.getDate()), (columnWidth - txtwidth) / 2 + columnWidth * position, viewHeight - labelMargin - ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 5), textPaint);
    }

    private void drawRange(Canvas canvas, FatigueValue value) {

        // A zero max means no range is shown.
        if (value.getMax() != 0) {

            String range;

            // Equal min and max print a single number.
            if (value.getMin() != value.getMax()) range = value.getMin() + " - " + value.getMax();
            else range = value.getMin() + "";

            float txtwidth = rangePaint.measureText(range);
            canvas.drawText(range, viewWidth / 2 - txtwidth / 2, ScreenUtil.dpToPxValue(MelsaviaMyApplication.getInstance(), 20), rangePaint);
        }
    }

    private int getBitmapH() {
        return selectBitmap(0).getHeight();

    }

    private int getBitmapW() {
        return selectBitmap(0).getWidth();
    }

    public void drawLines(Canvas canvas) {
        for (int i = 0; i < points.size() - 1; i++) {
            canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, textPaint);
        }
    }

    /**
     * min and max do not affect the drawing, which keeps the fixed minValue–maxValue scale.
     */
    public void setValues(List vals, int min, int max) {
        this.values = vals;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values == null) return;

        // Cleared on each draw so the joining lines reflect only the current list.
        points.clear();

        for (int i = 0; i < values.size(); i++) {

            FatigueValue value = values.get(i);

            if (i == 4) {
                textPaint.setColor(getResources().getColor(R.color.white));
                drawRange(canvas, value);
            } else textPaint.setColor(getResources().getColor(R.color.white_light));

            drawDateLabel(canvas, i, value);


            // A zero average leaves the column without a marker, and the line then runs straight
            // from the previous marker to the next one.
            if (value.getAvg() != 0) {

                int temp = value.getAvg();

                // Clamped to the same 20–150 range as minValue and maxValue.
                if (temp > 150) temp = 150;
                else if (temp < 20) temp = 20;


                float x = i * columnWidth + columnWidth / 2;
                // The band is viewHeight less both paddings and labelMargin, measured from
                // topPadding down. The +1 keeps 150 just below the top. An average of 85 sits 1 -
                // 65/131 ≈ 0.504 of the band below topPadding.
                float y = (viewHeight - topPadding - bottomPadding - labelMargin) * (1 - ((float) (temp - minValue) / (maxValue - minValue + 1))) + topPadding;
                canvas.drawBitmap(selectBitmap(i), x - getBitmapW() / 2, y - (getBitmapH() / 2), textPaint);

                Point point = new Point((int) x, (int) y);
                points.add(point);
            }
        }

        // Drawn after the markers, so the lines lie on top of them in whichever colour textPaint
        // last received.
        drawLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Nine equal columns, however many values are supplied.
        columnWidth = viewWidth / columnCount;
    }


}
