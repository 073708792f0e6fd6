/*
 * Appends timestamped messages and exception stack traces to an error log file in the app's "log"
 * storage directory, and saves and reads a device ID in a text file at the external storage root.
 * A static initializer resolves the log file once, and only if external storage is mounted; it
 * also deletes the file when it exceeds 50 MB. Every method returns early if storage was not
 * mounted at class load. debugLog writes through log only in debug mode or when forced, while
 * releaseLog always writes. The device ID file is resolved lazily by whichever ID method runs
 * first.
 */
package com.android.dazhihui.util;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.storage.file.StorageDirs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 错误信息收集
 */
public class DzhLog {
	private static final boolean S_PRINT_LOG = true;

	private static File mFile;
	private static File mLocalDeviceIdFile;

	/**
	 * Mount state is sampled once at class load, so later mounting or unmounting has no effect on
	 * logging.
	 */
	private static boolean sdCardExist = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);

	static {
		if (sdCardExist) {
			String path = StorageDirs.getDir(
					DzhApplication.getAppInstance(), "log").getAbsolutePath() + "/log_error_dzh.txt";
			mFile = new File(path);
			// 50 * 1024 * 1024 is 52,428,800 bytes; a larger file is removed, and the next append
			// starts a new one.
			if (mFile != null && mFile.length() > 50 * 1024 * 1024) {
				mFile.delete();
				Log.i("sdb", "mFile.delete");
			}
		}
	}

	public static void debugLog(String msg) {
		debugLog(msg, false);
	}

	public static void debugLog(String msg, boolean force) {
		// force = true writes even when debug mode is off.
		if (AppSettings2.getInstance().isDebugMode() || force)
			log(msg);
	}

	public static void releaseLog(String msg) {
		log(msg);
	}

	public static void log(String lines) {
		if (!sdCardExist)
			return;
		FileWriter fw = null;
		BufferedWriter bw = null;
		PrintWriter out = null;
		try {
			// Append mode keeps earlier entries; each entry becomes "yyyy-MM-dd HH:mm:ss---->text"
			// plus a newline.
			fw = new FileWriter(mFile, true);
			bw = new BufferedWriter(fw);
			out = new PrintWriter(bw);
			out.print(DateFormat.format("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis())
					+ "---->");
			out.print(lines + "\n");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			IOUtilities.closeStream(bw);
			IOUtilities.closeStream(fw);
			IOUtilities.closeStream(out);
		}
	}

	public static void log(String log, Exception e) {
		if (!sdCardExist) {
			return;
		}
		DataOutputStream os = null;
		try {
			os = new DataOutputStream(new FileOutputStream(mFile, true));
			// Text is written in the default charset, the same way the plain log writes it.
			os.write((DateFormat.format("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()) + "\n").getBytes());
			os.write((log + "\n").getBytes());
			// The PrintWriter shares the file stream, so the flush pushes the buffered trace text
			// out before the stream closes.
			PrintWriter writer = new PrintWriter(os);
			e.printStackTrace(writer);
			writer.flush();
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IOUtilities.closeStream(os);
		}
	}

	public static void saveLocalCreateDeviceID(String id) {
		if (!sdCardExist) {
			return;
		}
		if (mLocalDeviceIdFile == null) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/local_deviceid.txt";
			mLocalDeviceIdFile = new File(path);
		}
		BufferedWriter bw = null;
		PrintWriter out = null;
		try {
			// Appending without a separator means each saved ID is joined to any text already in
			// the file.
			bw = new BufferedWriter(new FileWriter(mLocalDeviceIdFile, true));
			out = new PrintWriter(bw);
			out.print(id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(bw);
			IOUtilities.closeStream(out);
		}
	}

	public static String getLocalDeviceID() {
		if (!sdCardExist) {
			return null;
		}
		if (mLocalDeviceIdFile == null) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/local_deviceid.txt";
			mLocalDeviceIdFile = new File(path);
		}
		// Stays "" if opening or reading fails; readLine returns null for an empty file.
		String localID = "";
		InputStream is = null;
		try {
			is = new FileInputStream(mLocalDeviceIdFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			localID = br.readLine();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(is);
		}
		return localID;
	}
}
