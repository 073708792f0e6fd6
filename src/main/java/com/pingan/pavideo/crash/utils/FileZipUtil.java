/*
 * Collects log and crash files from the "PinganSDK" folder on external storage, packs them into a
 * timestamped zip there, and also zips arbitrary paths, unpacks archives and deletes old files.
 * zipAllFileUpload scans LOG_DIR, adds files whose names start with "crash", equal "log4j.txt" or
 * match setNameListData's three date names to the shared static fileList, then zipFile makes the
 * empty archive with createZipFile and fills it with zipFiles. addFile appends to the same list,
 * and nothing here clears it, so entries build up across calls. zip and zipFileOrDirectory archive
 * a file or tree recursively; unzip extracts, and clearLogs prunes files by age.
 */
package com.pingan.pavideo.crash.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@SuppressLint("SimpleDateFormat")
public class FileZipUtil{

    /**
     * Used only to stamp log messages in deleteFile and zipFiles; the pattern uses a 12-hour "hh"
     * field and pads seconds to four digits.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat(
            "yyyy-MM-dd-hh-mm-ssss");
	/**
	 * Computed once at class load and ends with a separator, so a bare file name can be appended
	 * directly.
	 */
	public static final String LOG_DIR = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "PinganSDK" + File.separator;
	/**
	 * Holds the listing from the latest zipAllFileUpload call and is read only inside that method.
	 */
	private static File[] dirFile;
    private static String TAG = "FileZipUtil";
	/**
	 * Shared list whose whole contents zipFile archives; zipAllFileUpload and addFile both append
	 * to it.
	 */
	public static List<File> fileList = new ArrayList<File>();

	/**
	 * 获取今日日期
	 */
	public static String getTodayDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}

	/**
	 * 创建目录
	 */
	public static File createDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			return dir;
		}
		// mkdir creates only the last path component, so missing ancestors are created first by
		// recursion, top-down.
		if (!dir.getParentFile().exists()) {
			createDir(dir.getParent());
		}
		// A false result is turned into an unchecked RuntimeException, so callers get no boolean
		// failure value.
		boolean result = dir.mkdir();
		if (!result) {
			throw new RuntimeException("create dir failed");
		}
		return dir;
	}

	/**
	 * 创建Zip文件
	 */
	public static File createZipFile(String path, String name) {
		File f = new File(path);
		if (!f.exists()) {
			createDir(path);
		}
		// An existing file is returned as is; zipFiles later truncates it by opening a
		// FileOutputStream on it.
		File file = new File(path + File.separator + name);
		if (!file.exists()) {
			try {
				boolean result = file.createNewFile();
				if (!result) {
					throw new RuntimeException("create zipfile failed!");
				}
			} catch (IOException e) {
				// The IOException is only printed and the File is still returned, so a later write
				// reports the failure.
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * 删除目录以及目录下的文件
	 *
	 * @param path
	 *            为被删除目录的文件绝对路径
	 */
	public static boolean deleteDir(String path) {
		File file = new File(path);
		// A plain file or a path that does not exist goes straight to delete, which returns false
		// when there is nothing to delete.
		if (!file.isDirectory()) {
			return file.delete();
		} else if (file.isDirectory()) {
			String[] filelist = file.list();
			// Children are removed depth-first so the directory is empty before its own delete.
			for (int i = 0; i < filelist.length; i++) {
				deleteDir(file.getPath() + File.separator + filelist[i]);
			}
			return file.delete();
		}
		return false;
	}

	public static boolean deleteFile(File file) {
		LogM.d(TAG, "delete--" + file.getName());
		// Directories and missing paths are not deleted; they are logged and give false.
		if (file.exists() && file.isFile()) {
			return file.delete();
		} else {
			LogM.d(TAG, FileZipUtil.class.getSimpleName() + " " + sFormat.format(new Date()) + "system error file not exit ");
			return false;
		}
	}

	/**
	 * 压缩List中的文件
	 *
	 * @param fileList
	 *            待压缩的文件列表
	 * @param zipfile
	 *            生成的Zip文件
	 * @return true：压缩成功 false：压缩失败
	 */
	public static boolean zipFiles(List<File> fileList, File zipfile) {
		// An empty list deletes the placeholder archive made by createZipFile, so no empty zip is
		// left in LOG_DIR.
		if (fileList.size() == 0) {
			deleteFile(zipfile);
			LogM.d(TAG,
					FileZipUtil.class.getSimpleName() + " " + sFormat.format(new Date())
							+ " Error： Has not files to need list because the fileList is empty");
			return false;
		}
		LogM.d(TAG, " zipfile path " + zipfile.getAbsolutePath());
		byte[] buffer = new byte[1024];
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			// 开始压缩文件
			out = new ZipOutputStream(new FileOutputStream(
					zipfile));
			LogM.i(TAG, "start file zip");
			for (int i = 0; i < fileList.size(); i++) {
				in = new FileInputStream(fileList.get(i));
				LogM.i(TAG, "srcfile[" + i + "] " + fileList.get(i).getName()); // 输出要压缩的文件名
				// Entries use only the bare file name; ZipOutputStream rejects a duplicate entry
				// name with a ZipException, which lands in the catch and makes the whole call
				// return false.
				out.putNextEntry(new ZipEntry(fileList.get(i).getName())); // 设置Entry的名字
				int len;
				// 将输入流中的内容Copy到输出流中
				while ((len = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, len);
				}
				out.closeEntry(); // 关闭一个Entry
				in.close(); // 关闭当前输入流
			}

			// Closing writes the zip's central directory, so true is returned only after it
			// succeeds.
			out.close(); // 关闭Zip输出流
			LogM.i(TAG, "end file zip");
			return true;

		} catch (Exception e) {
			// Open streams are closed here, but the partly written archive stays on disk.
			LogM.i(TAG, "file zip failed");
			e.printStackTrace(); // 输出异常信息
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}
	}

	public static boolean zip(String src, String dest) throws IOException {
	    Log.d(TAG, "zip--src=" + src + "--dest=" + dest);
		ZipOutputStream zos = null;
		boolean isOk = false;
		try {
			File srcFile = new File(src);
			zos = new ZipOutputStream(new FileOutputStream(dest));
			// An empty base makes the top entry the source's own name, e.g. "logs/a.txt" for a
			// folder "logs".
			isOk = zipFileOrDirectory(zos, srcFile, "");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (null != zos) {
					zos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// Stays false when dest cannot be opened, since that IOException is caught and only
		// printed.
		return isOk;
	}

	public static boolean zipFileOrDirectory(ZipOutputStream out,
			File fileToZip, String base) throws IOException {
		FileInputStream in = null;
		try {
			if (fileToZip.isDirectory()) {
				// 不是文件，而是文件夹
				File[] files = fileToZip.listFiles();
				// Each level appends its folder name and "/" to base; child results are ignored,
				// so a folder reports true even if a child failed, and an empty folder adds no
				// entry.
				for (int i = 0; i < files.length; i++) {
					zipFileOrDirectory(out, files[i], base + fileToZip.getName()
							+ "/");
				}
			} else {
				// 压缩文件
				int size = 4096;
				byte[] buffer = new byte[size];
				in = new FileInputStream(fileToZip);
				out.putNextEntry(new ZipEntry(base + fileToZip.getName()));
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.closeEntry();
				return true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			LogM.e(TAG, "zipFileOrDirectory--IOException");
			LogM.e(TAG, ex.getMessage());
			// Only this file's input stream is closed by the finally; the caller owns the output
			// stream.
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 解压缩一个文件
	 *
	 * @param zipPath
	 *            压缩文件的路径
	 * @param descDir
	 *            压缩的目标路径
	 * @throws IOException
	 *             当解压缩过程出错时抛出
	 */
	public static void unzip(String zipPath, String descDir) throws IOException,
			Exception {
		File zipFile = null;
		ZipFile zFile = null;
		try {
			zipFile = new File(zipPath);
			zFile = new ZipFile(zipFile);
			Enumeration<?> enumeration = zFile.entries();// ZipFile中所有的条目( 一个条目就是一个文件或文件夹)

			final int BUFF_SIZE = 1024;// 缓冲区大小
			// mkdirs creates the whole destination path before any entry is written.
			new File(descDir).mkdirs();// 文件夹路径不存在新建一个
			while (enumeration.hasMoreElements()) {
				InputStream in = null;
				FileOutputStream out = null;
				try {
					ZipEntry entry = (ZipEntry) enumeration.nextElement();// 返回的就是ZipFile中的条目(文件或文件夹)
					String zipEntryName = entry.getName();
					// The plain Exception is not caught by either IOException handler, so it
					// leaves the method after the finally blocks close the streams and the
					// ZipFile.
					if (zipEntryName.contains("../")) {
						throw new Exception("unsecurity zipfile");
					}
					if (entry.isDirectory()) {
						// Directory entry names end with "/", which is dropped before the folder
						// is created.
						String name = zipEntryName.substring(0,
								zipEntryName.length() - 1);
						File folder = new File(descDir + File.separator + name);
						folder.mkdirs();
					} else {
						// Both backslash and slash are checked so the parent folder exists for
						// either separator style before the file is opened.
						int index = zipEntryName.lastIndexOf("\\");
						if (index != -1) {
							File folder = new File(descDir + File.separator
									+ zipEntryName.substring(0, index));
							folder.mkdirs();
						}
						index = zipEntryName.lastIndexOf("/");
						if (index != -1) {
							File folder = new File(descDir + File.separator
									+ zipEntryName.substring(0, index));
							folder.mkdirs();
						}
						// descDir + File.separator + zipEntryName 解压出来的文件路径
						File file = new File(descDir + File.separator
								+ zipEntryName);
						in = zFile.getInputStream(entry);// 返回的是ZipFile中的条目的输入流

						out = new FileOutputStream(file);
						int c;
						byte[] by = new byte[BUFF_SIZE];
						while ((c = in.read(by)) != -1) {
							out.write(by, 0, c);
						}
						out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// This rethrow is caught by the outer IOException handler, which wraps it
					// again, so the message carries the prefix twice.
					throw new IOException("解压失败：" + e.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// ignore
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("解压失败：" + e.toString());
		} finally {
			if (zFile != null) {
				try {
					zFile.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
	/**
	 * 压缩所有文件并上传
	 */
	public static void zipAllFileUpload() {
		// listFiles gives null when LOG_DIR is missing or cannot be read, and nothing is zipped
		// then.
		dirFile = new File(LOG_DIR).listFiles();
		if (dirFile == null) {
			return;
		}
		List<String> nameList = setNameListData();
		for (int i = 0; i < dirFile.length; i++) {
			Log.d(TAG, "zipAllFileUpload--dirFile[i].getName()="
					+ dirFile[i].getName());
			String name = dirFile[i].getName();
			if (name != null
					&& (name.startsWith("crash") || "log4j.txt".equals(name) || nameList
							.contains(name)) && !fileList.contains(dirFile[i])) {
				// fileList is static and is never cleared in this class, so the zip also keeps
				// entries from earlier calls and addFile; a file already listed is not added again.
				fileList.add(dirFile[i]);
			}
		}
		// A null name means the list was empty or zipping failed; the result is only logged.
		String fileName = zipFile();
		Log.d(TAG, "fileName:" + fileName);
	}
	private static List<String> setNameListData() {
		List<String> nameList = new ArrayList<String>();
		// deviceId is never assigned, so every name begins with "null_".
		String deviceId = null;
		String dToday = DateUtils.getNowShortStr();
		String tagNameList = deviceId + "_" + dToday+".txt";
		nameList.add(tagNameList);
		// Each "-1" call starts from the previous result, giving names for today and the two days
		// before it.
		String dYesToday = DateUtils.getNextDay(dToday, "-1");
		tagNameList = deviceId + "_" + dYesToday+".txt";
		nameList.add(tagNameList);
		String dBeforToday = DateUtils.getNextDay(dYesToday, "-1");
		tagNameList = deviceId + "_" + dBeforToday+".txt";
		nameList.add(tagNameList);
		Log.d(TAG, "zipAllFileUpload--nameList=" + nameList);
		return nameList;
	}
	/** 清除三天前的文件 */
	public static void clearLogs() {
		File file = new File(FileZipUtil.LOG_DIR);
		File[] dirFiles = file.listFiles();
		if (dirFiles == null) {
			return;
		}
		// Cutoffs are in milliseconds: 3*24*60*60*1000 = 259,200,000 and the seven-day value
		// 604,800,000 both fit in an int, so the products do not overflow.
		long now = new Date().getTime();
		for (int i = 0; i < dirFiles.length; i++) {
			long lastModified = dirFiles[i].lastModified();
			Log.i("lastModified",
					"delete--||||===now-----"
							+ now
							+ "----date="
							+ DateUtils.getNowLongLongStr());
			Log.i("lastModified", "delete--||||===" + dirFiles[i].getName()
					+ "-----" + lastModified);
			// Non-crash regular files expire after three days; names starting with "crash" after
			// seven; other folders are kept.
			if (!dirFiles[i].isDirectory()
					&& !dirFiles[i].getName().startsWith("crash")
					&& lastModified < now - 3 * 24 * 60 * 60 * 1000) {
				// 三天前的文件删除
				deleteFile(dirFiles[i]);
				Log.e("lastModified", "delete--||||===now-----"
						+ now);
				Log.e("lastModified", "delete--||||===" + dirFiles[i].getName()
						+ "-----" + lastModified);
			} else if (dirFiles[i].getName().startsWith("crash")
					&& lastModified < now - 7 * 24 * 60 * 60 * 1000) {
				// 七天前的crash删除
				deleteFile(dirFiles[i]);
				Log.e("lastModified", "delete--||||===now-----"
						+ now);
				Log.e("lastModified", "delete--||||===" + dirFiles[i].getName()
						+ "-----" + lastModified);
			}
		}
		Log.d(TAG, "三天前的日志文件已删除！");
	}
	public static String zipFile() {
		// 压缩包name+时间+日志文件
		String dateString = DateUtils.getNowStr4FileName();
		// Gives names of the form "test_<time>_log.zip"; the time part comes from
		// DateUtils.getNowStr4FileName.
		String tagName = "test" + "_"+ dateString+"_"
                + "log.zip";
		// The empty file is created first; zipFiles removes it again if fileList is empty.
		File zipFile = createZipFile(FileZipUtil.LOG_DIR, tagName);
		if (FileZipUtil.zipFiles(fileList, zipFile)) {
			return tagName;
		}
		return null;
	}
	public static void addFile(String fileName) {
		File file = new File(FileZipUtil.LOG_DIR, fileName);
		// No existence or duplicate check; a missing file makes FileInputStream throw in zipFiles,
		// so the whole archive fails.
		fileList.add(file);
	}
}
