/*
 * Builds centered, cancelable progress dialogs. The static factory picks a theme and a layout from
 * a ProgressStyle. setLoadInfo later fills the message text inside whichever layout was set, so it
 * only has an effect once setContentView has run, as createDialog does.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

/** 自定义进度 */
public class CustomCircleProgress extends Dialog {

	public CustomCircleProgress(Context context) {
		super(context);
	}

	/**
	 * Passes the cancelable flag and cancel listener straight to Dialog; being protected, it is
	 * reachable only from subclasses or the same package.
	 */
	protected CustomCircleProgress(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomCircleProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Looks the message view up in the current content. If no view with that id is present, the
	 * call does nothing; otherwise it reveals the view and sets the text.
	 */
	public void setLoadInfo(String loadinfo) {
		TextView dialogLoadInfo = (TextView) findViewById(R.id.dialog_load_info);
		if (dialogLoadInfo != null) {
			dialogLoadInfo.setVisibility(View.VISIBLE);
			dialogLoadInfo.setText(loadinfo);
		}
	}

	/**
	 * DEFAULT and the default branch build the same dialog: the platform default theme with the
	 * common progress layout. LOTTERY_COMMON and DZH_STYLE share a theme but use different
	 * layouts.
	 */
	public static CustomCircleProgress createDialog(Context context, ProgressStyle style) {
		CustomCircleProgress customProgressDialog;
		switch (style) {
		case DEFAULT:
			customProgressDialog = new CustomCircleProgress(context);
			customProgressDialog.setContentView(R.layout.ui_custom_progress);
			break;
		case LOTTERY_COMMON:
			customProgressDialog = new CustomCircleProgress(context, R.style.CommProgressDialog);
			customProgressDialog.setContentView(R.layout.ui_custom_progress);
			break;
		case LOTTERY_OVERLAY:
			customProgressDialog = new CustomCircleProgress(context, R.style.CustomProgressDialog);
			customProgressDialog.setContentView(R.layout.ui_custom_progress);
			break;
		case DZH_STYLE:
			customProgressDialog = new CustomCircleProgress(context, R.style.CommProgressDialog);
			customProgressDialog.setContentView(R.layout.ui_dzh_circular_progress_dialog);
			break;
		default:
			customProgressDialog = new CustomCircleProgress(context);
			customProgressDialog.setContentView(R.layout.ui_custom_progress);
			break;
		}
		// Gravity is written straight into the window's attribute object rather than through
		// setAttributes.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}

	public enum ProgressStyle {

		DEFAULT, LOTTERY_COMMON, LOTTERY_OVERLAY, DZH_STYLE
	}

}
