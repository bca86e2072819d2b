/*
 * Lets each list row scroll sideways to show a right-hand panel, by calling scrollTo on the row
 * view itself. onInterceptTouchEvent records the down point and closes any row left open
 * elsewhere. decideMode classifies the gesture once it passes the touch slop, and a horizontal one
 * is taken over in onTouchEvent. On release the row snaps open or closed through one shared
 * Scroller driven by computeScroll. openedRow remembers the open row and scrollingRow the one
 * being animated.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.ScreenUtil;

/**
 * ListView whose rows slide left to show a right-hand panel (item_right) of rightViewWidth.
 * One row is open at a time; a vertical drag scrolls the list as usual.
 */
public class SwipeListView extends ListView {

    private int rightViewWidth;
    private int touchSlop;
    private float downX;
    private float downY;
    // 0 undecided, 1 horizontal swipe, 2 vertical scroll
    private int dragMode;
    /**
     * Row under the finger at the last down; null when the down was on no item.
     */
    private View touchedRow;
    /**
     * The row left open, or null.
     */
    private View openedRow;
    private Scroller scroller;
    private View scrollingRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        // The right_width attribute, or 100dp in px; this is the largest horizontal scroll a row
        // gets.
        rightViewWidth = (int) a.getDimension(R.styleable.SwipeListView_right_width,
                ScreenUtil.dpToPxValue(context, 100));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * Animates the open row back to 0 and forgets it; nothing happens when no row is open.
     */
    public void hideRightView() {
        if (openedRow != null) {
            smoothScrollRow(openedRow, 0);
            openedRow = null;
        }
    }

    public void closeOpenedItems() {
        hideRightView();
    }

    /**
     * pointToPosition gives an adapter position, so the first visible position is subtracted to
     * get the child index; null when the point is on no item.
     */
    private View rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * If the Scroller is still moving another row, that row jumps to its end position first, so it
     * is not left half open when the Scroller is reused.
     */
    private void smoothScrollRow(View row, int targetX) {
        if (!scroller.isFinished() && scrollingRow != null) {
            scrollingRow.scrollTo(scroller.getFinalX(), 0);
            scroller.abortAnimation();
        }
        scrollingRow = row;
        int startX = row.getScrollX();
        scroller.startScroll(startX, 0, targetX - startX, 0, 200);
        invalidate();
    }

    /**
     * Applies the Scroller's current x to scrollingRow and keeps requesting frames until the
     * scroll has finished.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollingRow != null && scroller.computeScrollOffset()) {
            scrollingRow.scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Returning true on a horizontal move takes the gesture from the child views, so later events
     * arrive in onTouchEvent; other moves go to ListView's own interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = 0;
                touchedRow = rowAt(downX, downY);
                // a touch on another row closes the open one
                if (openedRow != null && openedRow != touchedRow) {
                    hideRightView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (decideMode(ev) == 1) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Fixes the gesture type on the first move past the slop and keeps it until the next down.
     * With slop 16, dx 20 and dy 5 over a row gives 1, and dx 5 with dy 20 gives 2.
     */
    private int decideMode(MotionEvent ev) {
        if (dragMode == 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy && touchedRow != null) {
                dragMode = 1;
            } else if (dy > touchSlop) {
                dragMode = 2;
            }
        }
        return dragMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (decideMode(ev) == 1) {
                    // An open row starts at rightViewWidth, so with width 300, dragging right by
                    // 40 px gives 260; the result is clamped to 0..rightViewWidth.
                    int start = touchedRow == openedRow ? rightViewWidth : 0;
                    int x = (int) (start + downX - ev.getX());
                    x = Math.max(0, Math.min(rightViewWidth, x));
                    touchedRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    // more than half way snaps open, otherwise closed
                    if (touchedRow.getScrollX() > rightViewWidth / 2) {
                        smoothScrollRow(touchedRow, rightViewWidth);
                        openedRow = touchedRow;
                    } else {
                        smoothScrollRow(touchedRow, 0);
                        if (openedRow == touchedRow) {
                            openedRow = null;
                        }
                    }
                    // A copy of this event turned into ACTION_CANCEL ends ListView's own handling
                    // of the gesture, so it does not finish as a click; the copy is recycled
                    // afterwards.
                    dragMode = 0;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
