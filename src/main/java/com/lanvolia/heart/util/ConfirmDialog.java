/*
 * Builds a centered confirm dialog from an inflated layout and keeps its confirm button, cancel
 * button and title-tail text so the setters can change them after construction. Each setter
 * ignores null or empty input, so the layout's own labels and any earlier listener stay in place.
 */
package com.lanvolia.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;

public class ConfirmDialog extends Dialog {

	private View.OnClickListener sureListener;
	private Button sureButton;
	private View.OnClickListener cancelListener;
	private Button cancelButton;
	private TextView titleTailView;

	public ConfirmDialog(Context context) {
		super(context, R.style.CustomDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_tip_ui_view, null);

		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The title is four fifths of the screen width in pixels (for example, 1080 px gives 864
		// px), and its height wraps its content.
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.findViewById(R.id.dialog_title_text).setLayoutParams(layoutParamsTitle);

		sureButton = (Button) layout.findViewById(R.id.sure);

		cancelButton = (Button) layout.findViewById(R.id.cancel);

		titleTailView = (TextView) layout.findViewById(R.id.dialog_title_tail);

		setContentView(layout);

		Window window_sign = getWindow();
		WindowManager.LayoutParams windowManager_sign = window_sign
				.getAttributes();
		// The gravity is written into the window's own attribute object, which centers the dialog
		// on screen.
		windowManager_sign.gravity = Gravity.CENTER;
	}

	public void setSureListener(View.OnClickListener sureListener) {
		this.sureListener = sureListener;
		// A null listener is stored, but the button keeps whatever click listener it already had.
		if (sureListener != null) {
			sureButton.setOnClickListener(sureListener);
		}
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}

	public void setCancelText(String tx) {
		// Empty input is judged by BraceletUtils.isEmptyString and leaves the current label
		// untouched, as in setSureText and setTitleTail.
		if (!BraceletUtils.isEmptyString(tx)) {
			cancelButton.setText(tx);
		}
	}

	public void setSureText(String tx) {
		if (!BraceletUtils.isEmptyString(tx)) {
			sureButton.setText(tx);
		}
	}

	public void setTitleTail(String tx) {
		if (!BraceletUtils.isEmptyString(tx)) {
			titleTailView.setText(tx);
		}
	}

}
