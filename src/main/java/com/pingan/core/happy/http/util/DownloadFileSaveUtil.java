/*
 * Keeps a record for each download in the private SharedPreferences file "name_download", keyed by
 * URL, as one string joining the file path, the expected network length, a timestamp and an upload
 * flag. saveFile writes that string and getFile parses it back. getFile also deletes any record
 * that fails to parse, reports the error status or points to a missing file. getUsableCachePath
 * builds on getFile and returns a path only when the local file length equals the recorded network
 * length.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.core.happy.log.PALog;

import java.io.File;

/**
 * 操作下载文件的存储分装（SharedPreferences）
 * 
 */
public class DownloadFileSaveUtil {

	public static boolean saveFile(Context mContext, String URL,
			DownloadFileSave data) {
		boolean isSaved = false;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"name_download", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		if (sharedPreferences != null) {
			String gather = data.getGather();
			// An existing entry for the same URL is overwritten; commit writes synchronously and
			// its result becomes the return value.
			edit.putString(URL, gather);
			isSaved = edit.commit();
		}
		return isSaved;
	}

	public static DownloadFileSave getFile(Context mContext, String URLKEY) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"name_download", Context.MODE_PRIVATE);
		String string = sharedPreferences.getString(URLKEY, null);
		if (string != null) {
			DownloadFileSave downloadFileSave = DownloadFileSave.parser(string,
					URLKEY);
			if (downloadFileSave != null) {
				// 200：状态错误
				if (downloadFileSave.getDownloaStatus() != 200
						&& FileUtil.isExists(downloadFileSave.getFilePath())) {
					return downloadFileSave;
				}
			}
			// Reached when the text cannot be parsed, the status is error or the file is gone, so
			// the stale record is dropped and later calls return null straight away.
			deleteFile(mContext, URLKEY);
		}
		return null;
	}

	/**
	 * 获取一个可用的缓存路径
	 * 
	 * @param context
	 * @param urlKey
	 * @return
	 */
	public static String getUsableCachePath(Context context, String urlKey) {
		DownloadFileSave file = getFile(context, urlKey);
		if (file != null) {
			// 100：下载完成
			if (file.getDownloaStatus() == 100) {
				return file.getFilePath();
			}
		}
		return null;
	}

	public static boolean deleteFile(Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"name_download", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.remove(key);
		return edit.commit();
	}

	/**
	 * Local length is always read from disk when the object is built, so a parsed record reflects
	 * the file's current size, not its size at save time.
	 */
	public static class DownloadFileSave {

		public String getFilePath() {
			return mFilePath;
		}

		public final long mNetworkFileLength;// 网络文件长度
		public final long mFileLength;// 本地文件长度
		public boolean isUpload = false;

		public String mFilePath;

		public final long mLastReadTime;

		private static final String NAME = ",luochun";

		/**
		 * With no separator in the stored text, local length doubles as network length, so an
		 * existing file counts as complete.
		 */
		public DownloadFileSave(String path) {
			this.mFilePath = path;
			mNetworkFileLength = FileUtil.getFileLength(path);
			mFileLength = mNetworkFileLength;
			mLastReadTime = System.currentTimeMillis();
		}

		public DownloadFileSave(String path, long networkFileLength) {
			this.mFilePath = path;
			this.mNetworkFileLength = networkFileLength;
			mFileLength = FileUtil.getFileLength(path);
			mLastReadTime = System.currentTimeMillis();
		}

		public DownloadFileSave(String path, long networkFileLength,
				long lastTime, String URL, boolean isUpload) {
			this.mFilePath = path;
			this.mNetworkFileLength = networkFileLength;
			mFileLength = FileUtil.getFileLength(path);
			mLastReadTime = lastTime;
			this.isUpload = isUpload;
		}

		public DownloadFileSave(String path, boolean isUpload) {
			this.mFilePath = path;
			mNetworkFileLength = FileUtil.getFileLength(path);
			mFileLength = mNetworkFileLength;
			mLastReadTime = System.currentTimeMillis();
			this.isUpload = isUpload;
		}

		/**
		 * getGather writes four fields, e.g. a path, "5000", a timestamp and "false" split into
		 * four and use the five-argument constructor; two fields take the path-and-length form;
		 * any other count, or a number that fails to parse, yields null.
		 */
		private static DownloadFileSave parser(String text, String URLKEY) {
			String[] split;
			try {
				if (!text.contains(NAME)) {
					return new DownloadFileSave(text);
				}
				split = text.split(NAME);
			} catch (Exception e) {
				e.printStackTrace();
				PALog.e("DownloadFileSaveUtil", "httpframe "+"无法解析xml对应的资源文件  urlKey："
						+ URLKEY + "  gather:" + text);
				return null;
			}
			try {
				if (split.length == 2) {
					return new DownloadFileSave(split[0],
							Long.parseLong(split[1]));
				} else if (split.length == 4) {
					return new DownloadFileSave(split[0],
							Long.parseLong(split[1]),
							Long.parseLong(split[2]), URLKEY,
							Boolean.parseBoolean(split[3]));
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * 拼接用于存储的字符串
		 * 
		 * @return
		 */
		private String getGather() {
			// mFileLength is not stored because it is recomputed from the file when parsed.
			return mFilePath + NAME + mNetworkFileLength + NAME
					+ mLastReadTime + NAME + isUpload;
		}

		/**
		 * @return 100：下载完成；300：未完成；200：错误
		 */
		public int getDownloaStatus() {
			// Worked example with a network length of 5000: a local length of 3000 gives 300, 5000
			// gives 100 and 6000 gives 200. A null path or a path that is not a regular file also
			// gives 200.
			if (mFilePath == null) {
				return 200;
			}
			File file = new File(mFilePath);
			if (!file.isFile()) {
				return 200;
			}
			if (mFileLength > mNetworkFileLength) {
				return 200;
			}
			if (mNetworkFileLength == mFileLength) {
				return 100;
			} else {
				return 300;
			}
		}
	}
}
