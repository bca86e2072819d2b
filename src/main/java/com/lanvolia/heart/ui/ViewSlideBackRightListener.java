/*
 * Ends the slide-back of a ButtonSelectView's left button. At the start, the button is placed at
 * its right-shifted slot and hidden. At the end, the center button is shown and the left button is
 * recentered.
 */
package com.lanvolia.heart.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewSlideBackRightListener implements Animation.AnimationListener{
    final ButtonSelectView selectView;

    ViewSlideBackRightListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The rectangle is centered in the view and moved right by offset; with viewWidth 400,
        // buttonWidth 100 and offset 120, left is 270 and right is 370.
        selectView.leftView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F)+selectView.offset,
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F)+selectView.offset,
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));
        selectView.leftView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        selectView.centerView.setVisibility(View.VISIBLE);
        // The centered layout is restored before clearAnimation, so the button does not jump back
        // to the shifted slot.
        selectView.leftView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F),
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F),
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));

        selectView.leftView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
