/*
 * Starts a fixed third-party app by package and activity if it is installed; otherwise it
 * downloads that app's APK from a fixed URL behind a non-cancelable progress dialog and then opens
 * the system installer. The constructor runs the whole flow, and jsonStr plays no part. A
 * background thread does the download, writing the shared fields progress, mSavePath, filename and
 * apkFile, and reports through mHandler with DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_FAIL. The
 * handler updates the bar or dismisses the dialog and calls installApk, which rebuilds the path
 * from mSavePath and filename. The handler binds to the looper of the thread that creates the
 * object, so construction belongs on the UI thread.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvator.app.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 跳转到第三方app
 */
public class StartThirdAppPluginImpl {

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;

	// 网址
	private static final String URL = "http://download.example/app/android/pastock_pazq.apk";
	private static final String APP_PACKAGE = "com.hundsun.winner.pazq";
	private static final String APP_ACTIVITY = "com.hundsun.winner.application.hsactivity.splash.SplashActivity";
	
	downloadApkThread apkThread;
	File apkFile;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean ifStopDown;
	// 首先获取屏幕宽和高[方便后面设置宽和高]
	int screenWidth;
	int screenHeigh;

	/* 下载对话框 */
	private Dialog mDownloadDialog;
	/* 进度条 */
	private ProgressBar mProgress;
	
	ProgressDialog loading;

	private Activity mActivity;
	// 文件名
	private String filename;

	public StartThirdAppPluginImpl(Activity activity, String jsonStr) {

		this.mActivity = activity;
		// 默认不中断下载
		ifStopDown = false;

		boolean isInstalled = checkIfInstall();
		// 如果安装了该应用，就启动
		if (isInstalled) {
			final Intent intent = new Intent();
			// An explicit component, so only this package's activity is started.
			ComponentName cn = new ComponentName(APP_PACKAGE, APP_ACTIVITY);
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			mActivity.startActivity(intent);
		} else {
			// 下载
			try {
				showDownloadDialog();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 检查是否安装
	 * 
	 * @return true 安装 false 没有安装
	 */
	public boolean checkIfInstall() {
		PackageManager pm = mActivity.getPackageManager();
		// The match is on packageName alone; GET_SERVICES only adds service details to each entry.
		List<PackageInfo> pinfo = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		for ( PackageInfo packageInfo : pinfo  )
		{
			if(APP_PACKAGE.equals(packageInfo.packageName)){
				return true ;
			} 
		}
		return false;
		 

	}

	/**
	 * 
	 * 显示软件下载对话框
	 * 
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	private void showDownloadDialog() throws IllegalAccessException,
			NoSuchFieldException {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("正在下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.ui_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);

		Dialog dialog = builder.create();
		// With back-key and outside-touch cancel both off, only the handler closes the dialog, on
		// finish or on fail.
		dialog.setCancelable(false);
		// 点击窗口以外不取消下载
		dialog.setCanceledOnTouchOutside(false);
		mDownloadDialog = dialog;
		mDownloadDialog.show();
		Window dialogWindow = mDownloadDialog.getWindow();
		// The attributes are read after show(), then widened to the screen width minus 100 px and
		// written back; for example, a 1080 px screen gives a 980 px dialog.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 首先获取屏幕宽和高[方便后面设置宽和高]
		getWidthHeigh();
		// 对话框宽度比屏幕窄100像素
		lp.width = (screenWidth - 100);
		dialogWindow.setAttributes(lp);

		// 开始下载
		downloadApk();
	}

	private void downloadApk() throws IllegalAccessException, NoSuchFieldException {
		apkThread = new downloadApkThread();
		apkThread.start();
	}

	/**
	 * 
	 * 下载APK的线程
	 *
	 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					String extPath = Environment.getExternalStorageDirectory()
							+ "/";
					// mkdir creates only this last folder, and a failure there surfaces later when
					// the output stream opens.
					mSavePath = extPath + "download/";

					// 设置URL
					URL url = new URL(URL);
					// 获取连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					int total;
					// apkFile文件名
					filename = url.toString().substring(
							url.toString().lastIndexOf("/") + 1);
					// installApk depends on mSavePath and filename naming this same file.
					apkFile = new File(mSavePath, filename);
					FileOutputStream fos = new FileOutputStream(apkFile, false);
					InputStream ins = null;
					try {
					byte[] buf = new byte[1024 * 4];
					// 下载中...
					int rrr = (int) apkFile.length();
					// The stream was opened with append false, which empties the file, so rrr
					// starts at 0 and total equals the content length; with a 2,000,000-byte body,
					// after 500,000 bytes are read, progress is 25.
					total = rrr + conn.getContentLength();

					// An empty body skips reading and goes straight to the finish path.
					if (conn.getContentLength() == 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					} else {
						ins = conn.getInputStream();
						for (;;) {
							// 下载中
							if (ifStopDown) {
								return;
							}
							int numread = ins.read(buf);
							rrr += numread;
							progress = (int) (((float) rrr / total) * 100);
							mHandler.sendEmptyMessage(DOWNLOAD);

							// 下载完了
							if (numread <= 0) {
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								fos.flush();
								fos.close();
								ins.close();
								break;
							}
							// 写
							fos.write(buf, 0, numread);
						}
					}
					} finally {
						fos.close();
						if (ins != null) {
							ins.close();
						}
						conn.disconnect();
					}
				}
			} catch (Exception e) {
				// Any exception on the thread, whether I/O, URL or timeout, ends up as the
				// DOWNLOAD_FAIL message.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/* Handler用于更新进度条的显示 */
	android.os.Handler mHandler = new android.os.Handler() {
		// Runs on the handler's looper thread, which lets it touch the progress bar and dialog
		// that the download thread must not.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 更新进度条
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// 安装apk
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mActivity,
						"请求超时" + "," + "程序下载失败", Toast.LENGTH_LONG).show();
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 下载完成
	 * 
	 */
	private void installApk() {
		// The path is rebuilt from the fields set by the download thread; if no file exists,
		// nothing is launched.
		File file = new File(mSavePath, filename);
		// 如果文件不存在就直接return
		if (!file.exists()) {
			return;
		}

		Intent installIntent = new Intent("android.intent.action.VIEW");
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read a content URI, and NEW_TASK lets
		// it open as its own task.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 7.0 起不能把 file:// 交给其他程序，经 FileProvider 给出
		installIntent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), file)
				: Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		// On N and later the FileProvider authority is the package name, so a provider registered
		// under that authority must be declared.
		mActivity.startActivity(installIntent);
	}

	/**
	 * 获取屏幕的宽和高
	 */
	private void getWidthHeigh() {
		DisplayMetrics metric = new DisplayMetrics();
		// Fills in the current display size in pixels, used here only to set the dialog width.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽
		screenHeigh = metric.heightPixels; // 屏幕高
	}			
}
