/*
 * Downloads an update package in the background and opens the installer when done.
 * startDownloadService checks the url, the shared downloading flag and the Wi-Fi requirement, then
 * starts the service, whose onStartCommand runs download on a new thread. The file is written to a
 * .tmp file and renamed into place, and only then is the url marked complete in shared
 * preferences. isDownloadComplete and tryInstall rely on that mark together with the file being
 * present, and savePath remembers the last finished or confirmed path.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.dazhihui.storage.file.StorageDirs;
import com.android.dazhihui.util.FileProviderUtil;
import com.android.dazhihui.util.MD5FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 程序升级包下载：在后台线程把升级地址的安装包下载到download目录，完成后（非静默时）打开安装
 */
public class DownloadService extends Service {

	public static final String URL = "download_url";
	public static final String SILENT = "download_silent";
	public static final String WIFI_LIMIT = "download_only_wifi";

	/**
	 * Preferences file holding one boolean per url, set after a download has finished and been
	 * renamed.
	 */
	private static final String PREFS = "dzh_update_download";

	/**
	 * Static and volatile so the background thread's reset is seen by later calls; it allows one
	 * download at a time across the process.
	 */
	private static volatile boolean downloading = false;

	private static String savePath;

	/** 升级包的保存路径（文件名取地址末段，过长时用地址的MD5） */
	public static String getSavePath(Context context, String url) {
		// Takes the part after the last slash and drops any query, so a url ending in
		// "/pkg/v2.apk?x=1" gives "v2.apk"; without a slash the whole url is used.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		// An empty name, as for a url ending in a slash, or one over 127 characters is replaced by
		// the url's MD5 plus ".apk", so the same url always maps to the same file.
		if (name.length() == 0 || name.length() > 127) {
			name = MD5FileUtil.getMD5String(url) + ".apk";
		}
		return StorageDirs.getInternalDir(context, "download") + File.separator + name;
	}

	/** 最近一次下载的保存路径 */
	public static String getSavePath() {
		return savePath;
	}

	public static boolean isDownloading() {
		return downloading;
	}

	/** 该地址的升级包是否已完整下载 */
	public static boolean isDownloadComplete(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		String path = getSavePath(context, url);
		// Both the preference mark and the file are required; a file deleted after the download
		// counts as not done.
		boolean done = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(url, false)
				&& new File(path).exists();
		// A positive check also records the path as savePath.
		if (done) {
			savePath = path;
		}
		return done;
	}

	/** 开始下载；地址为空或wifiLimit时不在WIFI下则返回false */
	public static boolean startDownloadService(Context context, String url, boolean silent, boolean wifiLimit) {
		// Returns false and starts nothing while a download is already running.
		if (context == null || TextUtils.isEmpty(url) || downloading) {
			return false;
		}
		// With wifiLimit, any connection other than connected Wi-Fi, including no connection,
		// stops the download from starting.
		if (wifiLimit && !isWifi(context)) {
			return false;
		}
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(URL, url);
		intent.putExtra(SILENT, silent);
		context.startService(intent);
		return true;
	}

	/** 已下载完成时打开安装，否则开始下载 */
	public static void tryInstall(Context context, String url) {
		if (isDownloadComplete(context, url)) {
			FileProviderUtil.installApp(new File(getSavePath(context, url)), context);
		} else {
			// Started as not silent, so the installer opens when this download ends.
			startDownloadService(context, url, false, false);
		}
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra(URL);
		final boolean silent = intent != null && intent.getBooleanExtra(SILENT, false);
		// Second guard: a start command without a url, or one arriving while a download runs,
		// stops only its own start id.
		if (TextUtils.isEmpty(url) || downloading) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Set before the thread starts, so a command arriving in the meantime is rejected.
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url);
				// Cleared whether or not the download succeeded, so a later attempt can start.
				downloading = false;
				if (ok && !silent) {
					FileProviderUtil.installApp(new File(getSavePath(DownloadService.this, url)), DownloadService.this);
				}
				// stopSelf(startId) ends the service only if no newer start command has arrived
				// since.
				stopSelf(startId);
			}
		}, "DownloadService").start();
		// NOT_STICKY means a killed service is not restarted, so an interrupted download has to be
		// started again.
		return START_NOT_STICKY;
	}

	private boolean download(String url) {
		String path = getSavePath(this, url);
		// Writing to a side file keeps a partial download from ever sitting at the final path.
		File tmp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// After 15 s without connecting or 30 s without data, an exception ends the download
			// and control lands in the catch.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			File target = new File(path);
			// Any older file at the final path is removed first, because renameTo may fail onto an
			// existing file.
			target.delete();
			if (!tmp.renameTo(target)) {
				return false;
			}
			savePath = path;
			// The completion mark is written only after the rename, so isDownloadComplete never
			// accepts a partial file.
			getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(url, true).apply();
			return true;
		} catch (Exception e) {
			// On any exception the partial .tmp file is deleted and false is returned.
			tmp.delete();
			return false;
		} finally {
			// Closes whatever is still open on the error paths; closing a stream that is already
			// closed has no effect.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
