/*
 * Ends the slide-back of a ButtonSelectView's right button. At the start, the button is placed at
 * its left-shifted slot and hidden. At the end, the center button is shown, the right button is
 * recentered, and selection 1 is reported.
 */
package com.lanvolia.heart.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewSlideBackLeftListener implements Animation.AnimationListener{
    final ButtonSelectView selectView;

    ViewSlideBackLeftListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The rectangle is centered in the view and moved left by offset; with viewWidth 400,
        // buttonWidth 100 and offset 120, left is 30 and right is 130.
        selectView.rightView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F)-selectView.offset,
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F)-selectView.offset,
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));
        selectView.rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        selectView.centerView.setVisibility(View.VISIBLE);
        // The right button gets its centered layout back, from 150 to 250 in the example, before
        // its animation is cleared, so it stays at the center slot.
        selectView.rightView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F),
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F),
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));

        selectView.rightView.clearAnimation();
        // Code 1 is reported only after the layout has been restored.
        if (selectView.listener!=null) selectView.listener.onSelect(1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
