package com.lanvolia.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvolia.heart.R;

/**
 * iOS 风格的底部选择框: shows the given layout at the bottom of the screen, full width. The
 * callers find its rows through getWindow().findViewById; a view with id cancel closes it.
 */
public class IosDialog extends Dialog {

	public IosDialog(Context context, int layoutId) {
		// setCanceledOnTouchOutside lets a tap outside close the dialog as well as the cancel
		// view.
		super(context, R.style.CustomDialog);
		setContentView(layoutId);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		if (window != null) {
			// Bottom gravity with full width makes the window a sheet along the lower screen edge.
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}

		// A layout without a cancel view is still accepted; it then closes only by an outside tap
		// or back.
		View cancel = findViewById(R.id.cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
