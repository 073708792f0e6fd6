/*
 * Works out the app's storage folders and creates them on demand. It prefers the app's external
 * files directory and falls back to the internal one when external storage is not mounted or has
 * no directory. The sub-directory helpers build on the root, or on an external or internal base,
 * and return a File or an absolute path.
 */
package com.android.dazhihui.storage.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 程序的存储目录：外部存储可用时在程序的外部文件目录下，否则在内部文件目录下
 */
public class StorageDirs {

	public static boolean isExternalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File ensure(File dir) {
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is not checked, so the directory is returned whether or not it
			// was created.
			dir.mkdirs();
		}
		return dir;
	}

	/** 根目录 */
	public static File getRootDir(Context context) {
		// getExternalFilesDir can return null even when storage is mounted, so null also falls
		// back to internal storage.
		File root = isExternalAvailable() ? context.getExternalFilesDir(null) : null;
		return ensure(root != null ? root : context.getFilesDir());
	}

	/** 根目录下的子目录（没有时创建） */
	public static File getSubDir(Context context, String name) {
		return ensure(new File(getRootDir(context), name));
	}

	public static File getDir(Context context, String name) {
		return getSubDir(context, name);
	}

	/** 外部存储的子目录路径；外部存储不可用时为内部目录 */
	public static String getExternalDir(Context context, String name) {
		// Here the name is passed to getExternalFilesDir itself, which returns that sub-directory
		// of the app's external files area, not a folder under getRootDir.
		File dir = isExternalAvailable() ? context.getExternalFilesDir(name) : null;
		return dir != null ? ensure(dir).getAbsolutePath() : getInternalDir(context, name);
	}

	/** 内部存储的子目录路径 */
	public static String getInternalDir(Context context, String name) {
		return ensure(new File(context.getFilesDir(), name)).getAbsolutePath();
	}
}
