/*
 * Draws seven daily activity bars against a goal, animates them rising over 50 frames, and maps
 * taps back to a column index for a listener. loadData scales each JSON value so that meeting the
 * goal gives 0.6 of the chart height, capped at 1. Every onDraw recreates the paints and resets
 * chartHeight from the measured size. drawWeekBars then shrinks chartHeight to make room for
 * labels, and drawGoalLine reuses the reduced value. Column bounds are stored on the first draw
 * and read by onTouchEvent, so taps resolve only after one draw.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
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

import org.json.JSONArray;
import org.json.JSONException;

public class DetailSportChart extends View {

    Paint linePaint;
    Paint textPaint;
    private boolean weekMode;
    private boolean firstDraw = true;
    int chartWidth, chartHeight;
    /**
     * Fractions of the chart height from 0 to 1, filled by loadData.
     */
    float[] barHeights = new float[7];
    int goal = 0;
    boolean showStars;
    /**
     * Number of animation frames. drawStep climbs by one per draw until it reaches this value.
     */
    int maxValue = 50;
    int drawStep = 0;
    String[] weekDays = {getResources().getString(R.string.sunday), getResources().getString(R.string.monday), getResources().getString(R.string.tuesday), getResources().getString(R.string.wednesday), getResources().getString(R.string.thursday), getResources().getString(R.string.friday), getResources().getString(R.string.saturday)};
    float touchDownX;
    private List<HashMap<String, Float>> columnBounds = new ArrayList<>();

    public DetailSportChart(Context context) {
        super(context);
    }

    public DetailSportChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSportChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void drawWeekBars(Canvas canvas) {

        float txtwidth = textPaint.measureText(weekDays[0]);

        // Runs after onDraw has reset chartHeight, so each frame ends up with the measured height
        // less 30 dp. drawGoalLine depends on this reduced value.
        chartHeight -= ScreenUtil.dpToPxValue(getContext(), 30);
        drawStep++;
        if (drawStep > maxValue) {
            drawStep = maxValue;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK counts Sunday as 1, which matches the 1-based loop index over weekDays.
        int nowDay = calendar.get(Calendar.DAY_OF_WEEK);


        // chartWidth is an int, so this division truncates: 1000 px gives 66 px slots.
        float slot = chartWidth / 15;
        canvas.drawLine(0, chartHeight, chartWidth, chartHeight, linePaint);

        for (int i = 1; i <= 7; i++) {


            if (weekMode && nowDay == i) {
                linePaint.setColor(Color.WHITE);

                textPaint.setColor(getResources().getColor(R.color.blue_light_text));
            } else {
                linePaint.setColor(getResources().getColor(R.color.color_light_white));

                textPaint.setColor(Color.WHITE);
            }
            // Bounds are recorded only on the first draw and reused for hit-testing after that.
            if (firstDraw) {
                HashMap<String, Float> columnBound = new HashMap<>();
                columnBound.put("leftX", slot * (i * 2 - 1));
                columnBound.put("rightX", slot * (i * 2));
                columnBounds.add(columnBound);
            }
            // The bar's top is at chartHeight*(1 - h/50*drawStep). For h = 0.3 the bar reaches
            // 0.15 of the height at drawStep 25 and 0.3 at drawStep 50.
            canvas.drawRect(slot * (i * 2 - 1), chartHeight * (1 - barHeights[i - 1] / 50 * drawStep), slot * (i * 2), chartHeight, linePaint);

            //字体居中
            canvas.drawText(weekDays[i - 1], slot * (i * 2 - 1) + (slot - txtwidth) / 2, chartHeight + ScreenUtil.dpToPxValue(getContext(), 12), textPaint);

            //画星星
            if (maxValue > drawStep) invalidate();
            else {
                // Stars appear only after the animation has finished, on bars at or above 0.6,
                // which is where loadData places the goal.
                if (barHeights[i - 1] >= 0.6 && showStars) {
                    Bitmap starImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_star_whole);
                    canvas.drawBitmap(starImg, slot * (i * 2 - 1) + (slot - starImg.getWidth()) / 2, (chartHeight * (1 - barHeights[i - 1]) + 10), linePaint);
                }
            }


        }
        firstDraw = false;
    }


    //画目标虚线
    private void drawGoalLine(Canvas canvas) {
        // linePaint is rebuilt at the start of every onDraw, so the stroke style and dash set here
        // do not carry over to the next frame's bars.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        Path path = new Path();
        // 0.4 of the height from the top matches the 0.6 bar height that loadData gives a value
        // equal to the goal.
        path.moveTo(0, chartHeight * 0.4f);
        path.lineTo(chartWidth, chartHeight * 0.4f);

        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(effects);
        canvas.drawPath(path, linePaint);

        linePaint.setTextSize(BraceletUtils.spToPx(MelsaviaMyApplication.getInstance(), 10));
        // The goal number is drawn at x 10, 20 px above the dashed line.
        canvas.drawText(goal + "", (float) 10, chartHeight * 0.4f - 20, linePaint);
    }


    /**
     * Stores the display flags and fills barHeights in array order without requesting a redraw.
     */
    public void loadData(String dataString, int goal, boolean showStars, boolean weekMode) {

        this.goal = goal;
        this.showStars = showStars;
        this.weekMode = weekMode;
        try {
            JSONArray data = new JSONArray(dataString);
            for (int i = 0; i < data.length(); i++) {
                // Dividing by goal/0.6 maps the goal to 0.6. With goal 10000, a value of 5000
                // gives 0.3, and 20000 gives 1.2, which is capped to 1.
                float h = Float.parseFloat(data.get(i) + "") / (goal / 0.6f) > 1 ? 1 : Float.parseFloat(data.get(i) + "") / (goal / 0.6f);
                barHeights[i] = h;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        chartWidth = getMeasuredWidth();
        linePaint.setColor(Color.WHITE);
        chartHeight = getMeasuredHeight();
        textPaint = new Paint();

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtil.dpToPxValue(getContext(), 12));
        drawWeekBars(canvas);

        if (showStars) drawGoalLine(canvas);


        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    SportItemSelector itemSelectListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int nowDay = calendar.get(Calendar.DAY_OF_WEEK);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (weekMode) {
                    // A lift within 30 px of the press point counts as a tap. A wider swipe
                    // selects nothing.
                    if (Math.abs(touchDownX - event.getX()) < 30)
                        for (int i = 0; i < nowDay; i++) {
                            // In week mode only columns 0 to nowDay-1 can be selected, so days
                            // after today are ignored.
                            HashMap<String, Float> columnBound = columnBounds.get(i);
                            if (columnBound.get("leftX") <= event.getX() && columnBound.get("rightX") >= event.getX()) {
                                // Positions are 0-based, with Sunday as 0.
                                itemSelectListener.onItemSelected(i);
                                break;
                            }
                        }
                } else {
                    if (Math.abs(touchDownX - event.getX()) < 30)
                        for (int i = 0; i < columnBounds.size(); i++) {
                            HashMap<String, Float> columnBound = columnBounds.get(i);
                            if (columnBound.get("leftX") <= event.getX() && columnBound.get("rightX") >= event.getX()) {
                                itemSelectListener.onItemSelected(i);
                                break;
                            }
                        }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // Actions other than down, up and move go to the base View handling.
                return super.onTouchEvent(event);
        }

        return true;
    }

    public void setOnItemSelectListener(SportItemSelector listener) {
        this.itemSelectListener = listener;
    }

    public interface SportItemSelector {
        void onItemSelected(int position);
    }
}
