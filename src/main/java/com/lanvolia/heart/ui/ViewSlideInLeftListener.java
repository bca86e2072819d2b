/*
 * Runs the slide-out of a ButtonSelectView's right button. The button is shown and the center
 * button is hidden when the animation starts. When it ends, the button's layout is moved left by
 * offset.
 */
package com.lanvolia.heart.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewSlideInLeftListener implements Animation.AnimationListener{
    final ButtonSelectView selectView;

    ViewSlideInLeftListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        selectView.rightView.setVisibility(View.VISIBLE);
        selectView.centerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // View animations move only the drawing, so the layout is moved to the end position before
        // the animation is cleared; otherwise the button would snap back to the center.
        selectView.rightView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F)-selectView.offset,
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F)-selectView.offset,
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));
        selectView.rightView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
