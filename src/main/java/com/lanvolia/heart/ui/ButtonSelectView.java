/*
 * Stacks three round text buttons at the centre, with the centre one added last so it is drawn
 * over the two hidden side buttons. expand and collapse slide the side buttons apart by a quarter
 * of the width and back again. onLayout places them by the expanded flag, so both methods rely on
 * that flag matching where the views rest.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.ScreenUtil;

/**
 * Start/pause button of the GPS screen. The centre button pauses and splits into two buttons,
 * one to go on (slides left) and one to end the session (slides right).
 * Codes passed to the listener: 0 pause, 1 go on (after the buttons have joined again), -1 end.
 */
public class ButtonSelectView extends FrameLayout {

    /**
     * Length of each slide in milliseconds; both side buttons use it, so they move in step.
     */
    private static final long SLIDE_DURATION = 300;

    ButtonSelectListener listener;
    /**
     * Read by onLayout, expand and collapse; no method of this class assigns it.
     */
    boolean expanded = false;
    // the go-on button: rests at centre - offset while expanded
    View rightView;
    // the end button: rests at centre + offset while expanded
    View leftView;
    View centerView;
    int viewWidth;
    int viewHeight;
    int buttonWidth;
    int buttonHeight;
    /**
     * A quarter of the laid-out width, set in onLayout; before the first layout it is 0 and a
     * slide moves nothing.
     */
    int offset;

    public ButtonSelectView(Context context) {
        this(context, null);
    }

    public ButtonSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        buttonWidth = ScreenUtil.dpToPxValue(context, 80);
        buttonHeight = buttonWidth;

        // Both side buttons start INVISIBLE under the centre one, so only the pause button shows
        // until they are revealed.
        rightView = createButton(context, R.string.continue_sport, Color.argb(255, 1, 195, 255));
        rightView.setOnClickListener(new ButtonCollapseClickListener(this));
        rightView.setVisibility(View.INVISIBLE);

        leftView = createButton(context, R.string.button_select_end, Color.argb(255, 255, 80, 60));
        leftView.setOnClickListener(new ButtonResetClickListener(this));
        leftView.setVisibility(View.INVISIBLE);

        centerView = createButton(context, R.string.button_select_pause, Color.argb(255, 1, 195, 255));
        centerView.setOnClickListener(new ButtonExpandClickListener(this));

        addView(rightView, new LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER));
        addView(leftView, new LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER));
        addView(centerView, new LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER));
    }

    /**
     * Gives a white 16 sp label on an oval fill of the given colour; with equal width and height
     * the oval is a circle.
     */
    private TextView createButton(Context context, int textRes, int color) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        button.setBackgroundDrawable(background);
        button.setClickable(true);
        return button;
    }

    /**
     * Places all three children itself instead of calling the FrameLayout layout; the size in each
     * child's layout params still decides measuring.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = right - left;
        viewHeight = bottom - top;
        offset = viewWidth / 4;
        // Example: a 400 px wide view with 160 px buttons gives offset 100 and a centre button
        // from 120 to 280, so when expanded the go-on button sits at 20 to 180 and the end button
        // at 220 to 380.
        int l = (int) (viewWidth / 2.0F - buttonWidth / 2.0F);
        int t = (int) (viewHeight / 2.0F - buttonHeight / 2.0F);
        int r = (int) (viewWidth / 2.0F + buttonWidth / 2.0F);
        int b = (int) (viewHeight / 2.0F + buttonHeight / 2.0F);
        centerView.layout(l, t, r, b);
        // while split, a new layout pass keeps the side buttons where the slide left them
        if (expanded) {
            rightView.layout(l - offset, t, r - offset, b);
            leftView.layout(l + offset, t, r + offset, b);
        } else {
            rightView.layout(l, t, r, b);
            leftView.layout(l, t, r, b);
        }
    }

    public void setListener(ButtonSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Pauses from outside (back key): the same as pressing the centre button, once.
     */
    public void setViewPause() {
        if (!expanded) {
            // performClick runs the centre button's click listener just as a tap would.
            centerView.performClick();
        }
    }

    void expand() {
        if (expanded) {
            return;
        }
        // TranslateAnimation deltas count from the laid-out spot, so from the centre -offset
        // slides the go-on button left and +offset slides the end button right.
        TranslateAnimation toLeft = new TranslateAnimation(0, -offset, 0, 0);
        toLeft.setDuration(SLIDE_DURATION);
        toLeft.setAnimationListener(new ViewSlideInLeftListener(this));
        TranslateAnimation toRight = new TranslateAnimation(0, offset, 0, 0);
        toRight.setDuration(SLIDE_DURATION);
        toRight.setAnimationListener(new ViewSlideInRightListener(this));
        rightView.startAnimation(toLeft);
        leftView.startAnimation(toRight);
    }

    void collapse() {
        if (!expanded) {
            return;
        }
        // These reverse the expand slides on the assumption that onLayout has already put the
        // buttons at the split spots, which it does while expanded is true.
        TranslateAnimation backFromLeft = new TranslateAnimation(0, offset, 0, 0);
        backFromLeft.setDuration(SLIDE_DURATION);
        backFromLeft.setAnimationListener(new ViewSlideBackLeftListener(this));
        TranslateAnimation backFromRight = new TranslateAnimation(0, -offset, 0, 0);
        backFromRight.setDuration(SLIDE_DURATION);
        backFromRight.setAnimationListener(new ViewSlideBackRightListener(this));
        rightView.startAnimation(backFromLeft);
        leftView.startAnimation(backFromRight);
    }

    public interface ButtonSelectListener {
        void onSelect(int button);
    }
}
