/*
 * Dialog built in code, with a text line above a right-aligned row holding a cancel button and a
 * go-to-settings button. The text and the cancel label are set after construction, and both
 * buttons report to one PermissionDialogListener when one is set.
 */
package com.android.dazhihui.richscan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 缺少权限时的提示框：说明文字、取消（或退出）与去设置两个按钮
 */
public class PermissionDialog extends Dialog {

	/** 按钮回调 */
	public interface PermissionDialogListener {
		void cancel();

		void confirm();
	}

	private final TextView content;

	private final Button cancelButton;

	private PermissionDialogListener listener;

	public PermissionDialog(Context context) {
		super(context);
		// 16 dp turned into pixels, e.g. 48 px at density 3.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		content = new TextView(context);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		Button confirmButton = new Button(context);
		confirmButton.setText("去设置");
		buttons.addView(cancelButton);
		buttons.addView(confirmButton);
		root.addView(buttons);
		setContentView(root);
		// With a listener set, clicks go only to the listener, which then has to dismiss the
		// dialog itself; without one, either button just closes it.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cancel();
				} else {
					dismiss();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.confirm();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setContent(String text) {
		content.setText(text);
	}

	/**
	 * Lets callers relabel the cancel button, e.g. as exit.
	 */
	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * Replaces any earlier listener; passing null brings back the plain dismiss behavior.
	 */
	public void setOnClickListener(PermissionDialogListener listener) {
		this.listener = listener;
	}
}
