/*
 * AdapterView that creates every adapter item at once as a child and lines the children up left to
 * right. It scrolls by shifting their layout positions rather than by View scrolling. reset
 * rebuilds all children when the adapter is set or reports a change. onMeasure sizes each child,
 * and onLayout places them starting at -mScrollX and recomputes mMaxScrollX. The GestureDetector
 * feeds drag distances into scrollByX and maps taps to item clicks. Views are never recycled.
 */
package org.belveto.framework.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：子项从左到右排列，可以左右滑动，点击子项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Content offset in pixels, kept within 0..mMaxScrollX.
     */
    private int mScrollX;
    /**
     * Content width minus view width, never negative. It is set in onLayout, so before the first
     * layout it is 0 and scrolling has no effect.
     */
    private int mMaxScrollX;
    private GestureDetector mGesture;

    /**
     * A change and an invalidation are handled the same way: every child is rebuilt and the offset
     * goes back to 0.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only reports later scroll and tap events for a gesture whose onDown
                // returned true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. That raises mScrollX and moves
                // the content left.
                scrollByX((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order, so child index i is adapter position i.
                // Child bounds already include the scroll offset, so they compare directly with
                // the tap's x.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters from the old adapter so its changes no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Scrolls the child's left edge to the view's left edge. With mScrollX at 100 and the
        // child's left at 200, scrollByX(200) sets the offset to 300, clamped to the maximum.
        if (position >= 0 && position < getChildCount()) {
            scrollByX(getChildAt(position).getLeft());
        }
    }

    private void reset() {
        removeAllViewsInLayout();
        mScrollX = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passes null as convertView every time, so each item gets a fresh view.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without layout params get wrap-content width and match-parent height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Passing true suppresses a layout request per child. The requestLayout below
                // triggers a single pass instead.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollByX(int dx) {
        // Clamps to 0..mMaxScrollX. With a maximum of 500 and an offset of 450, a dx of 100 gives
        // 500, and a dx of -600 gives 0.
        int x = Math.max(0, Math.min(mMaxScrollX, mScrollX + dx));
        if (x != mScrollX) {
            mScrollX = x;
            // A layout pass is enough, since onLayout reads mScrollX to place the children.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own measured size. The children are measured separately below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children get the view's height as an upper bound, or no limit when that height is 0.
        int childHeightSpec = height > 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is applied exactly. WRAP_CONTENT and MATCH_PARENT are
            // negative constants, so both measure unconstrained.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = -mScrollX;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Children start at top 0 and sit edge to edge. With an offset of 300 and widths of
            // 200, they start at -300, -100 and 100.
            child.layout(x, 0, x + w, child.getMeasuredHeight());
            x += w;
            total += w;
        }
        // Children totalling 1200 in a 720-wide view give a maximum of 480. Content narrower than
        // the view gives 0.
        mMaxScrollX = Math.max(0, total - (right - left));
        // After items are removed or the view widens, the old offset can exceed the new maximum.
        // It is clamped, and a second layout places the children again.
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so drags over clickable children
        // still scroll. Interception itself is left to the superclass.
        mGesture.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view keeps the touch stream. Since onDown
        // returns true, it keeps it.
        return mGesture.onTouchEvent(event);
    }
}
