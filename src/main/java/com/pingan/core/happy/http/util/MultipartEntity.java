/*
 * Builds a multipart/form-data body from parts held as pairs of header bytes and content, where
 * content is either UTF-8 text bytes or an InputStreamAt. getContentLength sums the same bytes
 * writeTo emits, so it can be set before writing. writeTo streams the parts, reporting progress
 * through HttpThread after each file chunk and once at the end.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体：文本字段和文件，写出时按已写字节上报上传进度
 */
public class MultipartEntity {

	private static final byte[] CRLF = "\r\n".getBytes();

	private final HttpRequest mRequest;
	/**
	 * A random UUID serves as the boundary so it is unlikely to appear inside part content.
	 */
	private final String mBoundary = UUID.randomUUID().toString();
	private final List<Object[]> mParts = new ArrayList<Object[]>();
	private HttpURLConnection mConnection;

	public MultipartEntity(HttpRequest request, Context context) {
		mRequest = request;
	}

	public void setHttpUrlConnection(HttpURLConnection connection) {
		mConnection = connection;
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public void addField(String name, String value) {
		String head = "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
		// Each part is header bytes, then content, then a CRLF that writeTo adds; a null value
		// becomes an empty field.
		mParts.add(new Object[]{bytes(head), bytes(value == null ? "" : value)});
	}

	public void addFile(String name, String mimeType, String fileName, InputStreamAt content) {
		String head = "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n";
		mParts.add(new Object[]{bytes(head), content});
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] ending() {
		return bytes("--" + mBoundary + "--\r\n");
	}

	public long getContentLength() {
		long length = ending().length;
		for (Object[] part : mParts) {
			length += ((byte[]) part[0]).length + CRLF.length;
			// Per part: header, content and 2 bytes of CRLF, plus the closing boundary once; a
			// text field with a 60-byte header and a 5-byte value adds 67.
			length += part[1] instanceof byte[] ? ((byte[]) part[1]).length : ((InputStreamAt) part[1]).length();
		}
		return length;
	}

	public void writeTo(OutputStream out) throws Exception {
		long total = getContentLength();
		long written = 0;
		for (Object[] part : mParts) {
			byte[] head = (byte[]) part[0];
			out.write(head);
			written += head.length;
			// Text fields go out in one write and report no progress; only file content does.
			if (part[1] instanceof byte[]) {
				out.write((byte[]) part[1]);
				written += ((byte[]) part[1]).length;
			} else {
				InputStreamAt content = (InputStreamAt) part[1];
				InputStream in = content.open();
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						written += len;
						HttpThread.postUploadProgress(mRequest, written, total);
					}
				} finally {
					in.close();
					// close() runs after each file is read, so content made with deleteOnClose is
					// gone after one writeTo and the entity cannot be written a second time.
					content.close();
				}
			}
			out.write(CRLF);
			written += CRLF.length;
		}
		out.write(ending());
		out.flush();
		// Posts total of total at the end even when no file chunk was reported, so a completed
		// write is always announced.
		HttpThread.postUploadProgress(mRequest, total, total);
	}
}
