/*
 * Shows one dialog over an invisible, full-screen activity, picked by the "screenId" extra: a
 * prompt to continue a download off Wi-Fi, an install prompt for a downloaded ad package, or a
 * custom app-update window. onCreate reads the extras into fields, may close at once, and then
 * calls showDialog(type), which leads to onCreateDialog and, for the update case,
 * getNewUpdateDialog. Each button or cancel handler calls confirm, which starts an install or a
 * download and then closes the activity unless asked to stay. The fields set in onCreate are read
 * later by the dialog builders and by confirm, so they must be filled before showDialog runs.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.service.DownloadService;
import com.android.dazhihui.service.SSPDownloadService;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.widget.MyMaxHeightScrollView;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogActivity extends Activity {

	private static final String TAG = "DialogActivity";

	/**
	 * Serves both as a value of the "screenId" extra and as the dialog id given to showDialog, so
	 * onCreateDialog and confirm branch on the same number.
	 */
	public static final int BULLET_DOWNLOAD_OK = 11;

	public static final int CONFIRM_NOT_WIFI = 12;
	private String title;
	private String message;
	private String url;

	/**
	 * Holds the "screenId" extra; it picks the dialog in onCreateDialog and the action in confirm.
	 */
	private int type;//screenId
	private boolean tagInstallSSPApp = false;
	public static final String TAG_INSTALL_SSP_APP = "install_ssp_app";
	public static final String APP_PATH = "ssp_app_path";
	public static final String APP_NAME = "ssp_app_name";
	private String appName = "";
	private String appPath = "";
	/**
	 * The value of this key, not APP_PATH, is what onCreate stores in appPath.
	 */
	public static final String SAVE_PATH = "save_path";
	public static final String NEED_JUDGMENT_STATUS = "need_status";

	private boolean needStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window has already been set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// With a transparent root, the dialog is all the user sees of this activity.
		layout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(layout);

		Intent intent = getIntent();
		// The no-animation close keeps the empty activity from flashing on screen.
		if (intent == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		type = bundle.getInt("screenId");
		title = bundle.getString("title");
		message = bundle.getString("message");

		tagInstallSSPApp = bundle.getBoolean(TAG_INSTALL_SSP_APP, false);
		appName = bundle.getString(APP_NAME, "");
		appPath = bundle.getString(SAVE_PATH, "");
		needStatus = bundle.getBoolean(NEED_JUDGMENT_STATUS);
		// The foreground check runs only for the download-finished case when the caller asked for
		// it; other dialog types always go on to show.
		if (type == BULLET_DOWNLOAD_OK && needStatus) {
			// 判断App是否在前台运行，如果在后台运行的话，则不显示下载，更新的界面
			if (ForegroundCallbacks.get().isBackground()) {
				Log.i("DialogActivity", "ForegroundCallbacks.get().isBackground()");
				finish();
				overridePendingTransition(0, 0);
				// Closing alone would bring the task forward, so it is also sent back behind
				// whatever the user has open.
				moveTaskToBack(true);
				return;
			} else if (PushManager.getInstance().getCurrentActivity() instanceof InitScreen
					|| PushManager.getInstance().getCurrentActivity() instanceof AppRestoreAdvertScreen) {
				Log.i("DialogActivity", "currentActivity() instanceof InitScreen or AppRestoreAdvertScreen");
				finish();
				overridePendingTransition(0, 0);
				return;
			}
		}
		// Used only when confirm installs an ad package.
		url = bundle.getString("ssp_download_url", "");
		Log.i(TAG, "get SAVE_PATH from intent in dialogactivity\r\n:"+appPath);
		// 广告安装应用到安装包时，改成定制提示
		if (type == BULLET_DOWNLOAD_OK && tagInstallSSPApp) {
			message = appName + "安装包已下载完成,是否现在安装?";
		}

		// A missing title falls back to a string resource, and a missing message becomes empty, so
		// the AlertDialog never gets null text.
		if (title == null) {
			title = getString(R.string.gonggao);
		}

		if (message == null) {
			message = "";
		}

		// Only a fresh start shows the dialog; an activity recreated from saved state just closes.
		if (savedInstanceState == null) {
			showDialog(type);
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Both labels stay null for any id other than the two handled below.
		String okName = null;
		String cancelName = null;
		switch (id) {
		case CONFIRM_NOT_WIFI:
			okName = "继续";
			cancelName = "暂停";
			break;
		case BULLET_DOWNLOAD_OK:
			// Without the ad flag, the download-finished case uses the custom update window
			// instead of the AlertDialog.
			if (tagInstallSSPApp) {
				okName = "安装";
				cancelName = "取消";
			} else
				return getNewUpdateDialog();
			break;
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okName,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
									int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								if (dialog != null) {
									dialog.dismiss();
								}
								// true, false: run the action for this dialog type, then close the
								// activity.
								confirm(true, false);// 调用confirm方法
							}
						})
				.setNegativeButton(cancelName,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
									int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								if (dialog != null) {
									dialog.dismiss();
								}
								confirm(false, false);// 调用confirm方法
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Back key and outside taps take the same path as the negative button, so
						// the activity never stays open with no dialog.
						confirm(false, false);// 调用confirm方法
					}
				})
				.create();

		// 允许返回键和点击对话框外部取消
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Kept so the cancel button can dismiss the window it lives in.
	 */
	Dialog mUpdateDialog = null;

	private Dialog getNewUpdateDialog() {
		// The current screen's advert overlay is dismissed and an update-showing flag is set;
		// onDismiss below clears that flag.
		if (PushManager.getInstance().getCurrentActivity() != null) {
			BaseActivity.AdvertFilter advertFilter = PushManager.getInstance().getCurrentActivity()
					.getAdvertFilter();
			if (advertFilter != null && advertFilter.isShowing())
				advertFilter.dismiss();
			PushManager.getInstance().getCurrentActivity()
					.setUpdateWindowShowing(true);
		}
		View view = getLayoutView(R.layout.update_new_layout);
		MyMaxHeightScrollView scrollView = (MyMaxHeightScrollView) view
				.findViewById(R.id.scrollView);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tx01 = (TextView) view.findViewById(R.id.update_tx01);
		TextView tx02 = (TextView) view.findViewById(R.id.update_tx02);
		TextView tx03 = (TextView) view.findViewById(R.id.update_tx03);
		TextView wifi_text_info = (TextView) view
				.findViewById(R.id.wifi_text_info);
		View cancel = view.findViewById(R.id.update_cancel_menu);
		TextView ok = (TextView) view.findViewById(R.id.update_ok_menu);
		scrollView.setMaxHeightDivide(4);

		tvTitle.setVisibility(View.VISIBLE);
		wifi_text_info.setText("5秒即可更新哦");
		ok.setText("立即安装");
		tx01.setText(getString(R.string.nowversion)
				+ AppSettings2.getInstance().getCurrentVersion());
		tx02.setText(getString(R.string.newversion)
				+ AppSettings2.getInstance().getNewVersion());

		// The message is replaced by the update notes from settings, so any message from the
		// intent is not used here; the download path is appended when settings ask for it.
		message = AppSettings2.getInstance().getUpdateContent();

		if (AppSettings2.getInstance().isShowDownloadPath()) {
			message += "\n更新包下载位置: \n" + appPath;
		}

		tx03.setText(message);

		// With cancel hidden and the dialog made non-cancelable below, installing is the only way
		// out.
		if (AppSettings2.getInstance().isForceUpdate()) {
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mUpdateDialog != null) {
					mUpdateDialog.dismiss();
					confirm(false, false);// 调用confirm方法
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// true, true: starts the install but neither dismisses the window nor closes the
				// activity, so the prompt stays up.
				confirm(true, true);// 调用confirm方法
			}
		});
		mUpdateDialog = new Dialog(this, R.style.Theme_dialog_Transparent);
		mUpdateDialog.setContentView(view);
		// Unlike the AlertDialog, outside taps and the back key do not close this window.
		mUpdateDialog.setCanceledOnTouchOutside(false);
		mUpdateDialog.setCancelable(false);
		mUpdateDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Clears the flag set when the window was opened, on whichever screen is
						// current at dismiss time.
						if (PushManager.getInstance().getCurrentActivity() != null) {
							PushManager.getInstance().getCurrentActivity()
									.setUpdateWindowShowing(false);
						}
					}
				});
		return mUpdateDialog;
	}

	public View getLayoutView(int layoutId) {
		// Inflated with no parent, so the root's layout params come from the dialog once it is set
		// as content.
		return getLayoutInflater().inflate(layoutId, null);
	}

	/**
	 * confirm picks the action; stayFinish set to true leaves the activity open.
	 */
	private void confirm(boolean confirm, boolean stayFinish) {
		if (confirm) {
			if (type == BULLET_DOWNLOAD_OK) {
				if (tagInstallSSPApp) {
					Log.i(TAG, "confirm in dialogactivity:\r\n"+appPath);
					// The ad install uses the saved path and the download URL read from the
					// intent.
					SSPDownloadService.tryInstallAdApk(this, appPath,url);
				} else {
					DownloadService.tryInstall(this, AppSettings2.getInstance()
							.getDownloadUrl());
				}
			} else if (type == CONFIRM_NOT_WIFI) {
				// Continuing off Wi-Fi restarts the download using the URL stored in settings.
				DownloadService.startDownloadService(this, AppSettings2.getInstance()
						.getDownloadUrl(), false, false);
			}
		} else {
			// Declining does nothing for either type beyond the close below.
			if (type == BULLET_DOWNLOAD_OK) {
			} else if (type == CONFIRM_NOT_WIFI) {
			}
		}
		if(!stayFinish) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

}
