/*
 * Uploads one photo in the background. run shrinks the image, saves the smaller copy, encodes it
 * as Base64 and posts a multipart form. It then always sends message 3 with a result Bundle to the
 * handler. The constructor starts the thread itself, so callers only need to construct it. On any
 * failure the Bundle carries an error JSON text under wrapped and has no source.
 */
package com.jalvirex.mobile.account_pa.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.HttpUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.pingan.paphone.utils.Params;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.UUID;

/**
 * 上传一张照片：创建即在后台开始。把原图缩小到 width x height 以内存到 savePath，再以 multipart 表单
 * 把 params 中的各项和照片（Base64）发到 params 的 url。结果以消息 3 交给 handler，消息的 Bundle 中
 * wrapped 为服务端的应答文本，source 为照片的 data URL。
 */
public class UploadImage extends Thread {

	private static final String TAG = "UploadImage";

	private final String imgOriginPath;
	private final String savePath;
	private final int width;
	private final int height;
	private final Params params;
	private final Handler handler;

	public UploadImage(String imgOriginPath, String savePath, int width, int height, Params params, Handler handler) {
		this.imgOriginPath = imgOriginPath;
		this.savePath = savePath;
		this.width = width;
		this.height = height;
		this.params = params;
		this.handler = handler;
		// Every field is assigned before start, so the new thread sees all of them.
		start();
	}

	@Override
	public void run() {
		Bundle result = new Bundle();
		HttpURLConnection connection = null;
		try {
			byte[] bytes = PictureUtils.getSmallBitmapBytes(imgOriginPath, width, height, "jpg");
			// A null result from the resizer is turned into an exception so the failure path
			// reports it.
			if (bytes == null) {
				throw new IllegalStateException("无法读取图片 " + imgOriginPath);
			}
			File file = new File(savePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
			// NO_WRAP keeps the Base64 on one line so it fits in a single form value.
			String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

			String boundary = UUID.randomUUID().toString();
			connection = HttpUtil.getInstance(params.getString("url"));
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(100 * 1000);
			// Headers must be set before getOutputStream opens the connection, because the
			// connection rejects changes after that.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			// Every key is sent, including url itself; writeField skips null values.
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				writeField(out, boundary, key, params.getString(key));
			}
			writeField(out, boundary, "fileName", file.getName());
			writeField(out, boundary, "base64Data", base64);
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			// An HTTP error status makes getInputStream throw, which sends control to the catch
			// block.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			result.putString("wrapped", body.toString("UTF-8"));
			result.putString("source", "data:image/jpg;base64," + base64);
		} catch (Exception e) {
			PLogger.w(TAG, "upload failed", e);
			// Only the exception's simple class name goes into errorInfo; the full trace goes to
			// the log.
			result.putString("wrapped", "{\"errorNo\":\"-1\",\"errorInfo\":\"" + e.getClass().getSimpleName() + "\"}");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Sent on both success and failure, after the connection has been released.
		Message msg = handler.obtainMessage(3);
		msg.obj = result;
		handler.sendMessage(msg);
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws java.io.IOException {
		if (value == null) {
			return;
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}
}
