/*
 * Turns a downward drag on its content into a growing header and a refresh cycle. Touch handling
 * moves the child by an eased drag distance and sizes the header to match. On release, a pull at
 * least one header height deep sets refreshing and calls onRefresh, and a shorter one runs the
 * pull-back animator. While refreshing, every touch is intercepted, so the child sees none.
 * finishRefreshing clears the flag and the header's refreshing state.
 */
package com.lanvolia.heart.ui;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: dragging its first child down grows an AnimationView header above
 * it. A release past the header height starts the header's refresh animation and calls the
 * listener; finishRefreshing ends it and the child slides back to the top.
 */
public class CircleRefreshLayout extends FrameLayout {

    /**
     * Lengths in milliseconds: 600 for the returns to the top, 200 for settling onto the header
     * height.
     */
    private static final long BACK_TOP_DURATION = 600;
    private static final long REL_DRAG_DURATION = 200;

    private int headerHeight;
    private int pullHeight;
    float maxDistance;
    TimeInterpolator interpolator;
    View childView;
    View headerView;
    // back to top once the header has finished its done step
    ValueAnimator animator;
    // back to top when the drag ends short of the header height
    private ValueAnimator pullBackAnimator;
    // child settles onto the header height while the header shrinks
    private ValueAnimator upTopAnimator;

    private boolean refreshing;
    private float touchStartY;
    private float currentY;
    private RefreshListener listener;

    public CircleRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // same heights as the header: 100 dp band plus 50 dp bulge
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getContext().getResources().getDisplayMetrics());
        pullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getContext().getResources().getDisplayMetrics());
        maxDistance = pullHeight * 2;
        // A factor of 10 gives 1 - (1 - x)^20, so the offset tracks the finger almost one to one
        // except in the first few percent of the range.
        interpolator = new DecelerateInterpolator(10);
        // Deferred with post, so it runs from the message queue after construction, when children
        // can already have been added.
        post(new ChildViewInitRunnable(this));
    }

    void setupChild() {
        if (childView == null) {
            return;
        }
        AnimationView header = new AnimationView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        header.setLayoutParams(params);
        headerView = header;
        addView(headerView);

        // animator always runs from headerHeight down to 0; the two animators below get fresh
        // start values in onTouchEvent before each run.
        animator = ValueAnimator.ofFloat(headerHeight, 0);
        animator.addUpdateListener(new RefreshUpdateListener(this));
        animator.setDuration(BACK_TOP_DURATION);

        pullBackAnimator = ValueAnimator.ofFloat(pullHeight, 0);
        pullBackAnimator.addUpdateListener(new PullUpdateListener(this));
        pullBackAnimator.setDuration(BACK_TOP_DURATION);

        upTopAnimator = ValueAnimator.ofFloat(pullHeight, headerHeight);
        upTopAnimator.addUpdateListener(new ChildTranslateUpdateListener(this));
        upTopAnimator.setDuration(REL_DRAG_DURATION);

        final AnimationView.StartCallback startCallback = new AnimationViewStartCallback(this);
        header.setOnViewAniDone(new AnimationView.AniDoneListener() {
            @Override
            public void onDone() {
                // the header reports done on every frame after it has stopped
                if (!animator.isRunning() && childView.getTranslationY() > 0) {
                    startCallback.startAnimator();
                }
            }
        });
    }

    private boolean canChildScrollUp() {
        // canScrollVertically(-1) is true while the child can still scroll toward its top, so a
        // pull begins only once its content is at the top.
        return childView != null && childView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything during a refresh keeps the child from receiving touches;
        // onTouchEvent then hands them to the FrameLayout default.
        if (refreshing) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                currentY = touchStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                // Only a downward move counts, measured from the ACTION_DOWN point; once this
                // returns true the child gets a cancel and the rest of the gesture comes to
                // onTouchEvent.
                if (dy > 0 && !canChildScrollUp() && headerView != null) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return super.onTouchEvent(event);
        }
        if (headerView == null || childView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                // Example at density 1: maxDistance is 300, so a 30 px drag gives x = 0.1, easing
                // 1 - 0.9^20 ≈ 0.88 and an offset of about 26 px, while a 100 px drag already
                // gives about 99.97 px.
                float dy = Math.max(0, Math.min(maxDistance, currentY - touchStartY));
                float offsetY = interpolator.getInterpolation(dy / maxDistance) * dy;
                childView.setTranslationY(offsetY);
                headerView.getLayoutParams().height = (int) offsetY;
                headerView.requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The test uses the eased translation, so the finger must travel a little more
                // than 100 dp before a release counts as a refresh.
                if (childView.getTranslationY() >= headerHeight) {
                    upTopAnimator.setFloatValues(childView.getTranslationY(), headerHeight);
                    upTopAnimator.start();
                    ((AnimationView) headerView).startRelease();
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    // The pull-back starts from the clamped finger distance, not the eased
                    // translation; the two differ noticeably only for very short drags.
                    float distance = Math.max(0, Math.min(maxDistance, currentY - touchStartY));
                    pullBackAnimator.setFloatValues(distance, 0);
                    pullBackAnimator.start();
                }
                return true;
            default:
                // Returning true for other actions, ACTION_DOWN included, keeps the rest of the
                // gesture coming here when no child took it.
                return true;
        }
    }

    public void finishRefreshing() {
        if (listener != null) {
            // getDialog is called first, then the header leaves its refreshing state, and only
            // after that are touches let through again.
            listener.getDialog();
        }
        if (headerView != null) {
            ((AnimationView) headerView).setRefreshing(false);
        }
        refreshing = false;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public interface RefreshListener {
        // the drag was released past the header: load again
        void onRefresh();

        // the refresh has been finished
        void getDialog();
    }
}
