/*
 * Turns files into URIs other apps can open, and opens the package installer on one.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 经FileProvider把文件交给其他程序
 */
public class FileProviderUtil {

	/** 清单中FileProvider的authority即包名 */
	public static Uri getUriForFile(Context context, File file) {
		// From Android N a content URI is required; the manifest's FileProvider must use the
		// package name as its authority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName(), file);
		}
		return Uri.fromFile(file);
	}

	/** 打开安装包安装 */
	public static void installApp(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getUriForFile(context, apk), "application/vnd.android.package-archive");
		// NEW_TASK allows a non-Activity context, and the read grant lets the installer open the
		// content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
