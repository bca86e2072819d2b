/*
 * A centered dialog built from the dialog_change layout. Each time show() is called, its text view
 * plays a 200 ms scale animation from zero to 1000 times, with a ScaleAnimationListener built from
 * this dialog attached to it.
 */
package com.lanvolia.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;

public class ChangeDialog extends Dialog {

	TextView textView;

	public ChangeDialog(Context context) {
		super(context);
		initView(context);
	}

	private void startScaleAnimation() {
		// 缩放动画，从0放大到1000倍
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1000f, 0.0f, 1000f);
		scaleAnimation.setDuration(200);
		textView.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new ScaleAnimationListener(this));

	}

	/**
	 * 初始化
	 */

	private void initView(Context context) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_change, null);
		textView = (TextView) layout.findViewById(R.id.tv);
		setContentView(layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show() so the animation starts on a view that is already on screen.
		startScaleAnimation();
	}
}
