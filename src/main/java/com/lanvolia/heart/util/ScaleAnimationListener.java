package com.lanvolia.heart.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the zoom-in of the dialog's text: the text has grown past the screen, so it is hidden
 * and the dialog closed.
 */
class ScaleAnimationListener implements Animation.AnimationListener {

	final ChangeDialog dialog;

	ScaleAnimationListener(ChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Only the end of the animation acts; start and repeat do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hidden first, then the dialog is dismissed.
		dialog.textView.setVisibility(View.GONE);
		dialog.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
