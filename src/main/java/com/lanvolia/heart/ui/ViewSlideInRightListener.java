/*
 * Runs the slide-out of a ButtonSelectView's left button. The button is shown and the center
 * button is hidden when the animation starts. When it ends, the button's layout is moved right by
 * offset.
 */
package com.lanvolia.heart.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewSlideInRightListener implements Animation.AnimationListener{
    final ButtonSelectView selectView;

    ViewSlideInRightListener(ButtonSelectView selectView){
        this.selectView=selectView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        selectView.leftView.setVisibility(View.VISIBLE);
        selectView.centerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The layout is moved to the animation's end position before the animation is cleared, so
        // the button stays shifted right by offset.
        selectView.leftView.layout((int)(selectView.viewWidth/2.0F-selectView.buttonWidth/2.0F)+selectView.offset,
                (int)(selectView.viewHeight/2.0F-selectView.buttonHeight/2.0F),
                (int)(selectView.viewWidth/2.0F+selectView.buttonWidth/2.0F)+selectView.offset,
                (int)(selectView.viewHeight/2.0F+selectView.buttonHeight/2.0F));
        selectView.leftView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
