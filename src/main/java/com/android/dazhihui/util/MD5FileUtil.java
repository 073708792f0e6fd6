/*
 * Computes lowercase hex MD5 digests: text is handed to MD5StringUtil, while file content is
 * streamed in 8 KB chunks through a MessageDigest and hex-encoded here.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.util.encrypt.MD5StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件与文本的MD5（小写十六进制）
 */
public class MD5FileUtil {

	public static String getMD5String(String text) {
		return MD5StringUtil.md5StringFor(text);
	}

	/** 文件内容的MD5，读取失败时为空串 */
	public static String getFileMD5String(File file) {
		InputStream in = null;
		try {
			// Any failure lands in the catch below and yields an empty string, including a missing
			// or unreadable file.
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Each byte becomes two hex digits, high nibble first, so 0xAB gives "ab" and the
				// 16-byte digest gives 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
