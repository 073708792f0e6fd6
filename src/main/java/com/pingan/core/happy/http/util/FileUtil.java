/*
 * File helpers for uploads and downloads: existence, length and extension checks, free space of a
 * partition, time-based names, and compressing a Bitmap to a file or byte array in a format chosen
 * from the extension. Recursive deletion empties each directory before removing it.
 */
package com.pingan.core.happy.http.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传、下载用的文件工具
 */
public class FileUtil {

	/** 外部存储根目录 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/** 文件长度；不存在时为 0 */
	public static long getFileLength(String path) {
		File file = new File(path);
		// A directory counts like a missing path and gives 0.
		return file.isFile() ? file.length() : 0;
	}

	/** 文件扩展名（不含点，小写）；没有时为空串 */
	public static String getExtensionName(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		// Only a dot after the last slash counts: "dir/Photo.JPG" gives "jpg", while "a.b/c" and
		// "name" give "".
		return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
	}

	/** 以当前时间（到毫秒）组成的文件名片段 */
	public static String getTimeMillisFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** 图片占用的字节数 */
	public static long getBitmapLength(Bitmap bitmap) {
		// Row bytes times height is the pixel buffer size, e.g. a 100x100 ARGB_8888 bitmap with
		// 400 row bytes gives 40000.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	/** path 所在分区的可用字节数；路径不存在时为 0 */
	public static long getSDFreeSize(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		StatFs stat = new StatFs(file.getPath());
		// Both factors are long, so the product does not overflow on large partitions.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	private static Bitmap.CompressFormat format(String extensionName) {
		// Any extension other than png, in any case and including null, gives JPEG.
		return "png".equalsIgnoreCase(extensionName) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	/** 以 extensionName 对应的格式（png 或 jpg）压缩（质量 80）到 folder 下的新文件，返回其路径 */
	public static String compressImagePath(Bitmap bitmap, String folder, String extensionName) throws IOException {
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is upload_ plus the 17-digit millisecond stamp, e.g.
		// upload_<yyyyMMddHHmmssSSS>.png.
		File file = new File(dir, "upload_" + getTimeMillisFileName() + "." + extensionName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format(extensionName), 80, out);
		} finally {
			// The stream is closed even when compress throws, and the path is returned only after
			// the write finishes.
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** 以 extensionName 对应的格式压缩（质量 80）为字节数组 */
	public static byte[] compressImageByte(Bitmap bitmap, String extensionName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format(extensionName), 80, out);
		return out.toByteArray();
	}

	/** 删除文件；recursive 时目录连同内容一起删除 */
	public static boolean deleteFile(String path, boolean recursive) {
		if (path == null) {
			return false;
		}
		return delete(new File(path), recursive);
	}

	private static boolean delete(File file, boolean recursive) {
		if (recursive && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Child results are ignored; if any child stays, the final delete of the still
					// non-empty directory returns false.
					delete(child, true);
				}
			}
		}
		return file.delete();
	}
}
