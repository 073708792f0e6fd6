/*
 * Static helpers that show a circular progress dialog for an Activity, with back-key cancelling on
 * or off, and show long-duration toasts at a chosen gravity. showLoadingDialog and showToast pass
 * fixed settings on to the general methods.
 */
package com.android.dazhihui.ui.delegate.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.ui.widget.CustomCircleProgress;

/**
 * Dialog 工具类
 * 
 */
public final class DialogUtil {

	/**
	 * 展示默认加载框
	 * 
	 * @param activity
	 *            上下文
	 */
	public static Dialog showLoadingDialog(Activity activity) {
		return createLoadingDialog(true, activity);
	}

	public static Dialog createLoadingDialog(final boolean isBackDismiss, Activity activity) {
		// The dialog is always created and returned. When the activity is finishing it is only
		// left unshown, so callers still get the dialog object back.
		Dialog loadingDialog = CustomCircleProgress.createDialog(activity, CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
		loadingDialog.setCancelable(isBackDismiss);
		if (!activity.isFinishing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	/**
	 * 展示默认的toast提示框
	 * @param str
	 * @param context
	 */
	public static void showToast(String str, Context context) {
		showToastWithGravity(str, Gravity.NO_GRAVITY, context);
	}

	/**
	 * 在指定位置展示toast提示框
	 * @param str
	 * @param grivaty
	 * @param context
	 */
	public static void showToastWithGravity(String str, int grivaty, Context context) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		// Zero x and y offsets place the toast exactly where the gravity puts it.
		toast.setGravity(grivaty, 0, 0);
		toast.show();
	}

}
