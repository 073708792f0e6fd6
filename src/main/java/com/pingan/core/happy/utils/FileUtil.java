/*
 * Reads whole files: readFile opens a regular file or returns null, readStream drains and closes a
 * stream, and readFileToString chains them to decode UTF-8 text.
 */
package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class FileUtil {

	/** 打开文件；文件不存在时返回 null */
	public static InputStream readFile(String path) throws IOException {
		File file = new File(path);
		// A directory also counts as missing and gives null.
		if (!file.isFile()) {
			return null;
		}
		return new FileInputStream(file);
	}

	/** 读完并关闭输入流；流为 null 时返回空数组 */
	public static byte[] readStream(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed here even on error, so callers must not read from it
			// afterwards.
			in.close();
		}
	}

	/** 以 UTF-8 读出整个文件；文件不存在时返回 null */
	public static String readFileToString(String path) throws IOException {
		InputStream in = readFile(path);
		if (in == null) {
			return null;
		}
		return new String(readStream(in), "UTF-8");
	}
}
