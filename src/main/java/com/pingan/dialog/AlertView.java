/*
 * Builds a dialog in code: a vertical layout with an optional title and message, then a button
 * group that is vertical for ActionSheet or when asked, and horizontal otherwise. Buttons are
 * numbered in the order cancel, others, destructive, and a click passes that number to the
 * listener. A dismiss from any cause is forwarded to the registered OnDismissListener, and
 * ActionSheet dialogs are moved to the bottom of the screen when shown.
 */
package com.pingan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容，以及 cancel、others、destructive 三组按钮（依次编号）；
 * 点击按钮回调 OnItemClickListener，提示框本身不关闭
 */
public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	private final Dialog dialog;
	private final Style style;
	private OnDismissListener onDismissListener;

	public AlertView(String title, String msg, String cancel, String[] others, String[] destructive,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this(title, msg, cancel, others, destructive, context, style, onItemClickListener, false);
	}

	/**
	 * @param vertical 按钮竖排（否则横排）
	 */
	public AlertView(String title, String msg, String cancel, String[] others, String[] destructive,
			Context context, Style style, final OnItemClickListener onItemClickListener, boolean vertical) {
		this.style = style;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Starts non-cancelable, so back and outside taps do nothing until setCancelable(true).
		dialog.setCancelable(false);
		// 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setGravity(Gravity.CENTER);
			root.addView(titleView);
		}
		if (msg != null) {
			TextView msgView = new TextView(context);
			msgView.setText(msg);
			msgView.setGravity(Gravity.CENTER);
			msgView.setPadding(0, pad, 0, pad);
			root.addView(msgView);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(vertical || style == Style.ActionSheet ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		root.addView(buttons);
		// Example: cancel "No", others {"A","B"} and destructive {"Delete"} give positions 0, 1, 2
		// and 3; without cancel, the first of the others is 0.
		int position = 0;
		if (cancel != null) {
			addButton(buttons, cancel, position++, onItemClickListener);
		}
		if (others != null) {
			for (String text : others) {
				addButton(buttons, text, position++, onItemClickListener);
			}
		}
		if (destructive != null) {
			for (String text : destructive) {
				addButton(buttons, text, position++, onItemClickListener);
			}
		}
		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The field is read at dismiss time, so a listener set after construction still
				// gets the event.
				if (onDismissListener != null) {
					onDismissListener.onDismiss(AlertView.this);
				}
			}
		});
	}

	private void addButton(LinearLayout parent, String text, final int position, final OnItemClickListener listener) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(AlertView.this, position);
				}
			}
		});
		// In a horizontal row, width 0 with weight 1 splits the space equally; in a column, each
		// button fills the width.
		parent.addView(button, new LinearLayout.LayoutParams(
				parent.getOrientation() == LinearLayout.HORIZONTAL ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	/** 点击框外或返回键是否关闭 */
	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		onDismissListener = listener;
	}

	public void show() {
		// Gravity is applied on each show, before the dialog appears.
		if (style == Style.ActionSheet && dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
