/*
 * Posts a file as a multipart request with Apache HttpClient and passes the "filename" and "error"
 * fields of the JSON reply to a Callback. uploadFile blocks the calling thread until the reply
 * arrives or the request fails. A non-200 status or any exception reaches the callback as two
 * empty strings. streamToString is a separate helper that reads a whole stream into a String.
 */
package com.android.dazhihui.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传文件类
 */
public class FileUpload {
	public final static String SUCCESS = "1";
	public final static String FAILURE = "0";
	private final static String TAG = "uploadFile";
	private final static int TIME_OUT = 100000000; // 超时时间
	private final static String CHARSET = "utf-8"; // 设置编码：utf-8

	/**
	 * 上传文件
	 * 
	 * @param file 要上传的文件
	 */
	public static void uploadFile(final String RequestURL, final File file, final String dispname, final Callback callback) {

			// Each call makes its own client and shuts down its connection manager in finally, so
			// no connections outlive the call.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost post = new HttpPost(RequestURL);
				MultipartEntity entity = new MultipartEntity();
				if (!file.getAbsoluteFile().equals(""))
					entity.addPart("文件", new FileBody(file));
				post.setEntity(entity);
				// Blocks until the server answers or the request throws.
				HttpResponse httpResponse = httpClient.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					String result = EntityUtils.toString(httpEntity);

					// A body that is not a JSON object throws here and ends in the catch;
					// optString returns "" for a missing key, so a reply without either field
					// looks the same as a failure.
					JSONObject jsonObject = new JSONObject(result);
					String filename = jsonObject.optString("filename");
					String error = jsonObject.optString("error");
					if (callback != null)
						callback.onCallback(filename, error);

				} else {// 未成功
                    // Failure is reported as ("", ""), the same as the exception path, so the
                    // caller cannot tell a bad status from an exception.
                    if (callback != null)
                        callback.onCallback("", "");
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null)
					callback.onCallback("", "");
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
	}

	/**
	 * Reads until end of stream into memory and decodes with the platform default charset. The
	 * input stream is closed on every path. Returns null if a read throws.
	 */
	public static String streamToString(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public interface Callback {
		void onCallback(String filename, String error);
	}
}
