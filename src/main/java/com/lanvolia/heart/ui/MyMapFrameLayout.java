package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the map inside a scroll view: every touch action is reported first, so the listener can
 * keep the scroll view from taking the gesture while the map is panned.
 */
public class MyMapFrameLayout extends FrameLayout {

    private a listener;

    public MyMapFrameLayout(Context context) {
        super(context);
    }

    public MyMapFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMapFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(a listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // The listener is told before the children see the event. getAction keeps the
            // pointer-index bits, so secondary-pointer actions come combined with them.
            listener.a(ev.getAction());
        }
        // The event is never consumed here; dispatch goes on as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives the MotionEvent action of each touch on the map.
     */
    public interface a {
        void a(int action);
    }
}
