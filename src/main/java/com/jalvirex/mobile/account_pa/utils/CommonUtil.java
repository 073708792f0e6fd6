/*
 * Static helpers for the account module: string values in one shared preferences file, alert and
 * custom dialogs, screen metrics, the app version, keyboard hiding, toasts and event logging.
 * defaultSkinColor and metric are static state filled only by their init methods. Callers must
 * therefore run initDefaultSkinColor and getScreenInfo before reading them.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 开户模块通用工具：偏好存储、提示框、屏幕信息和统计事件
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";
	/** 与开户入口共用的偏好文件 */
	private static final String SP_NAME = "sp_sp";

	/** 各渠道（ownerId）的默认主题色 */
	public static HashMap<String, String> defaultSkinColor = new HashMap<String, String>();
	/** 最近一次 getScreenInfo 取到的屏幕信息 */
	public static DisplayMetrics metric;

	/**
	 * Repeated calls just rewrite the same two entries.
	 */
	public static void initDefaultSkinColor() {
		defaultSkinColor.put("jykh", "#FF6600");
		defaultSkinColor.put("rzrqkh", "#FF6600");
	}

	public static String getSpString(Context context, String key, String defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putSpString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}

	public static void getScreenInfo(Activity activity) {
		metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives an empty string rather than null.
			return "";
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 只有确定按钮的提示框 */
	public static void showAlert(Activity activity, String msg) {
		showInfoDialog(activity, msg, "提示", null);
	}

	/** 提示框；btnText 为空时按钮为“确定” */
	public static void showInfoDialog(Activity activity, String content, String title, String btnText) {
		// Showing a dialog for a finishing activity can fail with a bad window token, so the
		// dialog is skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The dialog can't be cancelled, so back presses and outside touches don't dismiss it. The
		// button, with its null listener, closes it.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(content)
				.setCancelable(false)
				.setPositiveButton(btnText == null || btnText.length() == 0 ? "确定" : btnText, null)
				.show();
	}

	/** 以给定布局显示的对话框；gravity 为 "center" 时居中，否则在底部 */
	public static Dialog createPermissionDialog(int layoutId, Activity activity, String gravity) {
		Dialog dialog = new Dialog(activity);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity("center".equals(gravity) ? Gravity.CENTER : Gravity.BOTTOM);
		}
		// Returned without being shown; the caller shows and dismisses it.
		return dialog;
	}

	/** 统计事件：没有接入统计平台，写入日志 */
	public static void TDOnEvent(Context context, String eventId, String label) {
		// Only writes a log line; nothing is sent anywhere.
		PLogger.i(TAG, "event " + eventId + " : " + label);
	}
}
