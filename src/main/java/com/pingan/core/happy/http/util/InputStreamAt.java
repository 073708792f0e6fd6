/*
 * Upload body of known length that can be opened again for each write: fromFile reads a file and
 * may delete it on close, and fromString wraps a byte array. MultipartEntity opens a stream, reads
 * it, closes that stream, then calls close() here.
 */
package com.pingan.core.happy.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传内容：文件或字节数组，已知长度，可多次打开
 */
public abstract class InputStreamAt {

	public abstract long length();

	public abstract InputStream open() throws IOException;

	/** 结束后是否删除文件 */
	public abstract void close();

	public static InputStreamAt fromFile(final File file, final boolean deleteOnClose) {
		return new InputStreamAt() {
			@Override
			public long length() {
				// Read at call time, so a file that changes between length() and open() yields a
				// size that no longer matches.
				return file.length();
			}

			@Override
			public InputStream open() throws IOException {
				return new FileInputStream(file);
			}

			@Override
			public void close() {
				if (deleteOnClose) {
					file.delete();
				}
			}
		};
	}

	public static InputStreamAt fromString(final byte[] bytes) {
		return new InputStreamAt() {
			@Override
			public long length() {
				return bytes.length;
			}

			@Override
			public InputStream open() {
				// Each open returns a new stream over the same array, so every read starts from
				// the first byte.
				return new ByteArrayInputStream(bytes);
			}

			@Override
			public void close() {
			}
		};
	}
}
