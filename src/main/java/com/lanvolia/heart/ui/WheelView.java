/*
 * Draws a vertical wheel of labels whose centre row is the choice, positioned by one float,
 * scrollPos. Touch moves change scrollPos directly. On release a fling or a snap starts on a
 * shared Scroller, and computeScroll feeds its positions back through setScrollPos. The flinging
 * and snapping flags decide what follows when the Scroller stops: a snap after a fling, onSelected
 * after a snap. onChanged fires whenever the nearest row changes while moving.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 滚轮选择器: a vertical list of labels, the centre row is the selection. Drag and fling scroll
 * it, it snaps to the nearest row and then reports onSelected.
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);

        void onChanged(int selectedIndex, String item);
    }

    /**
     * Default height in rows; onDraw also uses it to choose how many rows around the centre to
     * draw.
     */
    private static final int VISIBLE_ROWS = 5;

    private ArrayList<String> items = new ArrayList<String>();
    private OnWheelViewListener listener;
    private int itemHeight;
    // scroll position in px: row i is centred when scrollPos == i * itemHeight
    private float scrollPos = 0;
    /**
     * Row nearest the centre; setData uses it to keep the previous position.
     */
    private int centreIndex = 0;

    private Paint selectedPaint;
    private Paint itemPaint;
    private Paint linePaint;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float lastTouchY;
    /**
     * flinging marks a running fling, whose end leads to snap; snapping marks a running snap,
     * whose end leads to notifySelected.
     */
    private boolean flinging = false;
    private boolean snapping = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemHeight = ScreenUtil.dpToPxValue(context, 40);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(context.getResources().getColor(R.color.blue_font));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(ScreenUtil.dpToPxValue(context, 24));

        itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(context.getResources().getColor(R.color.text_dark));
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTextSize(ScreenUtil.dpToPxValue(context, 18));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(120, 255, 255, 255));
        linePaint.setStrokeWidth(ScreenUtil.dpToPxValue(context, 1));

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(ArrayList<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Keeps the old index if it still exists, otherwise goes to the last row. With empty data
        // setDefault returns early and the old index stays.
        setDefault(Math.min(centreIndex, Math.max(0, items.size() - 1)));
    }

    /**
     * Jumps without animation and calls no listener, stopping any fling or snap in progress.
     */
    public void setDefault(int index) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(items.size() - 1, index));
        scroller.forceFinished(true);
        flinging = false;
        snapping = false;
        centreIndex = index;
        scrollPos = index * itemHeight;
        invalidate();
    }

    public void setOnSelectListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Scroll position of the last row; 0 for one item or none.
     */
    private int maxScroll() {
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 40dp rows, 200dp, by default. An exact parent size replaces it, and an at-most size
        // can only shrink it.
        int height = itemHeight * VISIBLE_ROWS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;

        // divider lines above and below the selected row
        canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);

        if (items.isEmpty()) {
            return;
        }
        // Draws only rows near the centre, plus one on each side for partly visible rows. With
        // scrollPos at row 10 it draws rows 7 to 13, clamped to the list.
        int first = Math.max(0, (int) (scrollPos / itemHeight) - VISIBLE_ROWS / 2 - 1);
        int last = Math.min(items.size() - 1, (int) (scrollPos / itemHeight) + VISIBLE_ROWS / 2 + 1);
        for (int i = first; i <= last; i++) {
            // Row i is centred i*itemHeight below row 0 and shifted up by scrollPos, so the row at
            // scrollPos/itemHeight lands on centreY.
            float rowCentre = centreY + i * itemHeight - scrollPos;
            float distance = Math.abs(rowCentre - centreY);
            if (distance < itemHeight / 2f) {
                Paint.FontMetrics fm = selectedPaint.getFontMetrics();
                // drawText takes the baseline, so subtracting half of ascent+descent centres the
                // text on the row.
                canvas.drawText(items.get(i), centreX, rowCentre - (fm.ascent + fm.descent) / 2, selectedPaint);
            } else {
                // rows fade out towards the edges
                float fraction = Math.min(1f, distance / (itemHeight * (VISIBLE_ROWS / 2f + 0.5f)));
                itemPaint.setAlpha((int) (200 * (1 - fraction)));
                Paint.FontMetrics fm = itemPaint.getFontMetrics();
                canvas.drawText(items.get(i), centreX, rowCentre - (fm.ascent + fm.descent) / 2, itemPaint);
            }
        }
    }

    /**
     * Clamps to 0..maxScroll so the wheel stops at the first and last rows, and fires onChanged
     * when the rounded row differs from centreIndex.
     */
    private void setScrollPos(float pos) {
        scrollPos = Math.max(0, Math.min(maxScroll(), pos));
        int index = Math.round(scrollPos / itemHeight);
        if (index != centreIndex && index >= 0 && index < items.size()) {
            centreIndex = index;
            if (listener != null) {
                listener.onChanged(centreIndex, items.get(centreIndex));
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel returns false, so the gesture goes to other views.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                snapping = false;
                lastTouchY = event.getY();
                // Keeps scrolling parents from taking the vertical drag away.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up 10 px raises scrollPos by 10, bringing later rows to the
                // centre.
                setScrollPos(scrollPos + lastTouchY - event.getY());
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px per second, capped at the system maximum. The tracker is
                // recycled here, and the next event obtains a new one.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    flinging = true;
                    // The velocity is negated because scrollPos grows as the finger moves up; y
                    // stays within 0..maxScroll.
                    scroller.fling(0, (int) scrollPos, 0, -velocity, 0, 0, 0, maxScroll());
                    invalidate();
                } else {
                    snap();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void snap() {
        flinging = false;
        // Nearest row position: with itemHeight 120 and scrollPos 250, round(2.08) is 2, giving
        // 240.
        int target = Math.round(scrollPos / itemHeight) * itemHeight;
        target = Math.max(0, Math.min(maxScroll(), target));
        // When the wheel already rests on a row, the selection is reported at once with no
        // animation.
        if (target == (int) scrollPos) {
            scrollPos = target;
            notifySelected();
            invalidate();
            return;
        }
        snapping = true;
        scroller.startScroll(0, (int) scrollPos, 0, target - (int) scrollPos, 200);
        invalidate();
    }

    private void notifySelected() {
        centreIndex = Math.round(scrollPos / itemHeight);
        if (listener != null && centreIndex >= 0 && centreIndex < items.size()) {
            listener.onSelected(centreIndex, items.get(centreIndex));
        }
    }

    /**
     * While the Scroller runs, each position goes through setScrollPos and may fire onChanged.
     * snap clears flinging and notifySelected follows only after snapping is cleared, so each
     * stage runs once.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollPos(scroller.getCurrY());
            postInvalidate();
        } else if (flinging) {
            snap();
        } else if (snapping) {
            snapping = false;
            notifySelected();
        }
    }
}
