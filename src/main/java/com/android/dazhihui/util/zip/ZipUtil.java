/*
 * Byte-array helpers for zlib inflating and gzip deflating, plus extraction of a zip file into a
 * directory. The readers copy through a 4096-byte buffer and close their input streams in finally
 * blocks. Extraction resolves each entry against the canonical target directory and skips entries
 * that would land outside it.
 */
package com.android.dazhihui.util.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩工具：zlib解压、gzip压缩、zip包解压
 */
public class ZipUtil {

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies until read returns -1 at the end of the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** 解压zlib格式的数据 */
	public static byte[] decompressZlib(byte[] data) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	/** gzip压缩 */
	public static byte[] compressGzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		// Closing writes the gzip trailer, so the bytes are taken only after close.
		out.close();
		return bytes.toByteArray();
	}

	/** 把zip包解压到目录中；跳出目标目录的条目不解压 */
	public static void UnZipFolder(String zipFile, String outDir) throws IOException {
		File root = new File(outDir);
		// The trailing separator keeps a sibling directory whose name merely starts with the same
		// text from passing the prefix check.
		String rootPath = root.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				// Canonical paths resolve "..", so an entry such as "../x" is skipped instead of
				// being written outside outDir.
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created because a file entry may come without, or before, its
				// directory entry.
				File parent = target.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					// ZipInputStream.read returns -1 at the end of the current entry, so this
					// copies only that entry.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
