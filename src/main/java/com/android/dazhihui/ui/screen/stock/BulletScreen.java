/*
 * Shows one of two modal dialogs inside a titleless activity and finishes the activity when the
 * dialog ends. The "screenId" extra picks the dialog: either an announcement with the given title
 * and message, or an update reminder filled from AppSettings2. Every button, dismiss and cancel
 * path goes through confirm(). Only the update reminder's OK control passes true, which starts a
 * download before finishing.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.service.DownloadService;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 通用信息框
 * 
 */
public class BulletScreen extends Activity {

	/**
	 * Values of the "screenId" extra that onCreate reads; any other value makes the activity
	 * finish at once without showing a dialog.
	 */
	public static final int DIALOG_REMIND_UPDATE = 2;
	public static final int DIALOG_BULLET = 3;
	private AlertDialog mUpdateAlertDialog;

	private int mDialogType;
	private String mTitle;
	private String mMessage;
	private BaseDialog mBulletAlertDialog;

	/**
	 * Reads the screenId, title and message extras. An empty title falls back to the gonggao
	 * string, and an empty or null message becomes an empty string, so the dialog never gets null
	 * content. Without any extras the activity finishes immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bullet_layout);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		mDialogType = extras.getInt("screenId");
		mTitle = extras.getString("title");
		mMessage = extras.getString("message");
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = getString(R.string.gonggao);
		}
		if (TextUtils.isEmpty(mMessage)) {
			mMessage = "";
		}

		// Dialogs are built only on first creation; when the activity is recreated with saved
		// state, no dialog is created here.
		if (savedInstanceState == null) {
			if (mDialogType == DIALOG_REMIND_UPDATE) {
				showRemindUpdateDialog();
			} else if (mDialogType == DIALOG_BULLET) {
				showBulletDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * Dismisses whichever dialog is still showing before the activity goes away, so its window
	 * does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		if (mUpdateAlertDialog != null && mUpdateAlertDialog.isShowing()) {
			mUpdateAlertDialog.dismiss();
		}

		if (mBulletAlertDialog != null && mBulletAlertDialog.getDialog() != null) {
			if (mBulletAlertDialog.getDialog().isShowing()) {
				mBulletAlertDialog.dismiss();
			}
		}

		super.onDestroy();
	}

	private void showBulletDialog() {
		if (mUpdateAlertDialog != null) {
			mUpdateAlertDialog.dismiss();
		}

		// Both the confirm button and any dismissal route to confirm(false), which only finishes
		// the activity.
		mBulletAlertDialog = BaseDialog.newBuilder().setTitle(mTitle).setContent(mMessage)
				.setPositiveButton(getString(R.string.confirm), new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						confirm(false);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						confirm(false);
					}
				}).create();

		mBulletAlertDialog.show(this);
	}

	private void showRemindUpdateDialog() {
		ScrollView updateScroll = (ScrollView) getLayoutInflater().inflate(R.layout.update_layout, null);
		TextView tx01 = (TextView) updateScroll.findViewById(R.id.update_tx01);
		TextView tx02 = (TextView) updateScroll.findViewById(R.id.update_tx02);
		TextView tx03 = (TextView) updateScroll.findViewById(R.id.update_tx03);
		View cancelMenu = updateScroll.findViewById(R.id.update_cancel_menu);
		View okMenu = updateScroll.findViewById(R.id.update_ok_menu);
		CheckBox cb = (CheckBox) updateScroll.findViewById(R.id.update_cb);
		View cbGroup = updateScroll.findViewById(R.id.update_cb_group);
		// The checkbox mirrors the stored remind flag, checked only when it equals 1, but its
		// group is hidden just below, so the user cannot change it here.
		if (AppSettings2.getInstance().getUpdateRemindFlag() == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		cbGroup.setVisibility(View.GONE);
		tx01.setText(getString(R.string.nowversion) + AppSettings2.getInstance().getVersion());
		tx02.setText(getString(R.string.newversion) + AppSettings2.getInstance().getNewVersion());
		tx03.setText(AppSettings2.getInstance().getUpdateDescription());
		// The transparent dialog theme is applied through a ContextThemeWrapper; the inflated view
		// supplies its own cancel and OK controls instead of builder buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_dialog_Transparent));
		cancelMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				if (mUpdateAlertDialog != null) {
					mUpdateAlertDialog.dismiss();
				}
				confirm(false);
			}
		});
		okMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mUpdateAlertDialog != null) {
					mUpdateAlertDialog.dismiss();
				}
				confirm(true);
			}
		});
		// Any earlier update dialog is dismissed before the field is replaced, so only one stays
		// referenced.
		if (mUpdateAlertDialog != null) {
			mUpdateAlertDialog.dismiss();
		}
		// Cancelling with the back key or an outside touch ends the activity the same way as the
		// cancel control.
		mUpdateAlertDialog = builder.setView(updateScroll).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				confirm(false);
			}
		}).create();
		mUpdateAlertDialog.show();
	}

	/**
	 * A download starts only for flag true on DIALOG_REMIND_UPDATE. If
	 * DownloadService.startDownloadService returns false and an update URL exists, the URL is
	 * opened with ACTION_VIEW instead; on success a toast says the download is running in the
	 * notification bar. Every path ends by finishing the activity.
	 */
	private void confirm(boolean flag) {
		if (flag) {
			if (mDialogType == DIALOG_REMIND_UPDATE) {
				boolean result = DownloadService.startDownloadService(this, AppSettings2.getInstance().getUpdateUrl(), false, false);
				if (!result) {
					if (!TextUtils.isEmpty(AppSettings2.getInstance().getUpdateUrl())) {
						Uri uri = Uri.parse(AppSettings2.getInstance().getUpdateUrl());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				} else {
					Toast.makeText(this, "通知栏正在下载…", Toast.LENGTH_SHORT).show();
				}
			}
		}

		finish();
	}
}
