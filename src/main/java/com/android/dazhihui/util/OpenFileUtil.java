/*
 * Builds an ACTION_VIEW intent for a local file, with the MIME type taken from the file's
 * extension and a content URI that the receiving program may read.
 */
package com.android.dazhihui.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.android.dazhihui.DzhApplication;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型用其他程序打开文件
 */
public class OpenFileUtil {

	/** 文件扩展名（大写），没有时为空串 */
	public static String getFileType(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// Examples: "report.PDF" gives "PDF", "a.tar.gz" gives "GZ", and "name." or "name" gives
		// "".
		return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1).toUpperCase(Locale.US);
	}

	/** 查看文件的Intent，类型由扩展名决定 */
	public static Intent openFile(String path) {
		File file = new File(path);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(path).toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The FileProvider URI is used whenever the application instance exists; a plain file URI
		// is the fallback.
		Uri uri = DzhApplication.getAppInstance() != null
				? FileProviderUtil.getUriForFile(DzhApplication.getAppInstance(), file) : Uri.fromFile(file);
		intent.setDataAndType(uri, mime == null ? "*/*" : mime);
		// NEW_TASK lets a non-activity context start the intent, and the read grant lets the
		// viewer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
