/*
 * A centred dialog built from views_message_dialog that listens to its own buttons. Both buttons
 * lead to onClick, which always dismisses first. For confirm it then runs the View listener and
 * after it the OnOKButtonListener; either may be unset, and both run when both are set.
 */
package com.lanvolia.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvolia.heart.R;

/**
 * 提示对话框: an optional title, a message, and cancel / confirm buttons. Either button closes
 * the dialog; confirm first runs the listener that was set.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

	/**
	 * Confirm callback without the clicked view.
	 */
	public interface OnOKButtonListener {
		void onOkClick();
	}

	private TextView titleText;
	private TextView messageText;
	private View.OnClickListener confirmListener;
	private OnOKButtonListener okListener;

	public MessageDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.views_message_dialog);
		titleText = (TextView) findViewById(R.id.message_dialog_title);
		messageText = (TextView) findViewById(R.id.message_dialog_message);
		// Both buttons share this listener, and onClick tells them apart by id.
		findViewById(R.id.message_dialog_confirm).setOnClickListener(this);
		findViewById(R.id.message_dialog_cancel).setOnClickListener(this);

		// 4/5 of the screen width, centred
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			// Multiplying before dividing keeps integer precision; for example, 1080 px becomes
			// 864.
			params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
			window.setAttributes(params);
		}
	}

	public void setTitleText(String title) {
		titleText.setText(title);
		// When BraceletUtils.isEmptyString reports the title empty, the title view is removed from
		// the layout instead of leaving a blank row.
		titleText.setVisibility(BraceletUtils.isEmptyString(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		setConfirmListener(listener);
	}

	public void setOnOkListener(OnOKButtonListener listener) {
		this.okListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.message_dialog_confirm) {
			dismiss();
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
			if (okListener != null) {
				okListener.onOkClick();
			}
		} else {
			dismiss();
		}
	}
}
