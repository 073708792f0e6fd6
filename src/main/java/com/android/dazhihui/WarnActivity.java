/*
 * Activity that shows only a dialog built from Intent extras and finishes itself when OK is
 * pressed or the dialog is cancelled. A static caller reference, set by either setter, is cleared
 * in onDestroy.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 提示画面：显示 Intent 里 "title"（缺省为“提示”）与 "body" 的对话框，"type" 为提示的种类
 */
public class WarnActivity extends Activity {
	public static final int ID_PWD_SAFETY_LEVEL_WEAK = 201;
	public static final int ID_PWD_SAFETY_LEVEL_UNSAFE = 202;

	/** 发出提示的画面 */
	private static Activity caller;

	public static void setCaller(Activity activity) {
		caller = activity;
	}

	public static void setInstance(Activity activity) {
		caller = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		String title = null;
		String body = null;
		// Without extras, the dialog shows the default title and an empty body.
		if (bd != null) {

			title = bd.getString("title");
			body = bd.getString("body");
		}
		new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title).setMessage(body == null ? "" : body)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		// Clearing the field on destroy stops the static reference from holding the calling
		// activity after this screen is gone.
		caller = null;
		super.onDestroy();
	}
}
