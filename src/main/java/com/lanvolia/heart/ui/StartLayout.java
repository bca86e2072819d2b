/*
 * A countdown overlay that shows 3, 2, 1 in an inflated layout and then notifies an EndListener.
 * startCountdown sets the text from count and plays a 900ms animation set. When the set ends, the
 * listener decrements count and starts the next round, until count reaches 0 and onEnd is called.
 * A single call to startCountdown begins the sequence; later rounds start themselves.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;

public class StartLayout extends RelativeLayout{
    float viewWidth = 0;
    float viewHeight = 0;
    RelativeLayout countView;
    TextView countText;
    EndListener endListener;
    int count = 3;

    public StartLayout(Context context) {
        super(context);
        initView();
    }

    public StartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The null check keeps a repeated call from adding a second overlay. The first child of
        // the inflated layout is the text, and the bounds describe a centred square one third of
        // viewWidth wide.
        if (countView == null || countText == null){
            countView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.reciprocal_layout, null);
            countText = (TextView) countView.getChildAt(0);
            addView(countView);
            countView.layout((int) viewWidth/3, (int)(viewHeight/2 - viewWidth/6), (int)viewWidth/3 * 2, (int)(viewHeight/2 - viewWidth/6 + viewWidth/3));
        }
    }

    public void startCountdown(){
        countText.setText(count + "");
        // Timeline: from 0 to 400ms it fades in while dropping from 200px above to 15px below its
        // place, from 400 to 600ms it settles back, and from 600 to 900ms it fades out.
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        TranslateAnimation ta = new TranslateAnimation(0,0,-200,15);
        ta.setDuration(400);
        TranslateAnimation ta1 = new TranslateAnimation(0,0,15,0);
        ta1.setDuration(200);
        ta1.setStartOffset(400);
        AlphaAnimation aa1 = new AlphaAnimation(1, 0);
        aa1.setDuration(300);
        aa1.setStartOffset(600);
        as.addAnimation(aa);
        as.addAnimation(ta);
        as.addAnimation(aa1);
        as.addAnimation(ta1);
        countView.startAnimation(as);
        as.setAnimationListener(animationListener);
    }

    public EndListener getEndListener() {
        return endListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Each round's set reports here; count goes 3 → 2 → 1 → 0, so the rounds show 3, 2 and 1, and
     * onEnd runs once count reaches 0.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            count--;
            if (count > 0){
                startCountdown();
            }
            if (count == 0){
                if (endListener != null){
                    endListener.onEnd();
                }
            }
        }
    };

    public interface EndListener{
        void onEnd();
    }
}
