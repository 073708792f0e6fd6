/*
 * Builds a modal progress dialog in code, with a spinner above one line of text, and keeps it in
 * one field. showWithStatus closes any dialog this instance already shows before opening a new
 * one, and dismiss clears the field so isShowing turns false.
 */
package com.pingan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示：转圈和一行文字，不可取消
 */
public class SVProgressHUD {

	private final Context context;
	private Dialog dialog;

	public SVProgressHUD(Context context) {
		this.context = context;
	}

	public void showWithStatus(String status) {
		dismiss();
		// 16 dp in pixels, for example 32 px at density 2.0.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(status);
		root.addView(text);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(root);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
