/*
 * Queues file uploads and runs them on a background thread. Each file's raw bytes are POSTed to
 * its URL, and the reply is read as JSON with an integer "error" and a "filename" string.
 * startUpLoad queues a job through addIfRunning, or starts a new task and thread. The worker takes
 * jobs in order under the task's monitor and reads each file fully into memory. It sends the bytes
 * with a new DefaultHttpClient and reports either onUploadCompletion with the filename or
 * onUploadError. isRunning is cleared in the same synchronized block that finds the queue empty,
 * and addIfRunning checks it under that monitor to choose between queuing and a new thread.
 */
package com.android.dazhihui.util.download;

import android.content.Context;
import android.util.Log;

import com.android.dazhihui.util.Functions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * * @Title: IMFileUploader.java
 *
 * @Description: IM文件上传管理
 */
public class IMFileUploader {

	private static final String TAG = "IMFileUploader";

	private Context mContext; // 上下文

	private UploadProgressListener uploadProgressListener;

	private UploadTask mUploadTask;

	private Thread mCurrentUploadThread;

	public IMFileUploader(Context context,
			UploadProgressListener uploadProgressListener) {
		this.mContext = context;
		this.uploadProgressListener = uploadProgressListener;
	}

	public void startUpLoad(FileUpLoadVo fileUpLoad) {
		// A new task and thread take the job when there is no task yet, or when the current one
		// has stopped or has not yet started running.
		if (mUploadTask == null || !mUploadTask.addIfRunning(fileUpLoad)) {
			mUploadTask = new UploadTask(fileUpLoad);
			mCurrentUploadThread = new Thread(mUploadTask);
			mCurrentUploadThread.start();
		}
	}

	/**
	 * 
	 * @Description: 文件上传类
	 */
	private final class UploadTask implements Runnable {

		private static final int BUFFER_SIZE = 1024;

		/**
		 * Read under the monitor in addIfRunning. volatile also makes the unsynchronized writes at
		 * the start and end of run visible to other threads.
		 */
		private volatile boolean isRunning = false;

		private FileUpLoadVo mFileUpLoad;

		private Vector<FileUpLoadVo> upLoadVector = new Vector<FileUpLoadVo>();

		public UploadTask(FileUpLoadVo fileUpLoad) {
			addUpLoadUrl(fileUpLoad);
		}

		public boolean getIsRunning() {
			return isRunning;
		}

		private synchronized boolean addIfRunning(FileUpLoadVo fileUpLoad) {
			if (!isRunning)
				return false;
			upLoadVector.add(fileUpLoad);
			return true;
		}

		public void addUpLoadUrl(FileUpLoadVo fileUpLoad) {
			synchronized (this) {
				upLoadVector.add(fileUpLoad);
			}
		}

		public void run() {
			isRunning = true;
			Functions.logV("upload", "start");
			while (true) {
				// The emptiness test, the clearing of isRunning and the removal all hold the
				// monitor that addIfRunning uses. So a job accepted while running is taken before
				// the loop can exit.
				synchronized (this) {
					if (upLoadVector.size() == 0) {
						isRunning = false;
						break;
					}
					mFileUpLoad = upLoadVector.remove(0);
				}
				if (mFileUpLoad != null) {

					// A 0-byte file yields an empty array and a missing file throws. Either way
					// the job ends in the empty-data log with no request.
					int fileLen = (int) mFileUpLoad.upLoadFile.length();
					FileInputStream fileInputStream = null;
					byte[] fileBytes = null;
					try {
						fileInputStream = new FileInputStream(
								mFileUpLoad.upLoadFile);
						fileLen = (fileLen >= fileInputStream.available()) ? fileLen
								: fileInputStream.available();
						fileBytes = new byte[fileLen];
						fileInputStream.read(fileBytes);
					} catch (Exception e) {
						e.printStackTrace();
						fileBytes = null;
					} finally {
						try {
							if (fileInputStream != null)
								fileInputStream.close();
						} catch (Exception e) {
						}
					}
					if (fileBytes != null && fileBytes.length > 0) {
						String resultData = "";
						HttpPost httpRequest = new HttpPost(
								mFileUpLoad.upLoadUrl);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						try {
							httpRequest.setEntity(new ByteArrayEntity(
									fileBytes));
							HttpResponse httpResponse = httpClient
									.execute(httpRequest);
							// A non-200 reply leaves resultData empty. The JSON parse below then
							// fails and reports one error.
							if (httpResponse.getStatusLine()
									.getStatusCode() == HttpStatus.SC_OK) {// 取得返回的数据
								resultData = EntityUtils.toString(
										httpResponse.getEntity(), "UTF-8");
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
							// The finally block still runs before continue, so the client is shut
							// down before the next job is taken.
							continue;
						} catch (IOException e) {
							e.printStackTrace();
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
							continue;
						} catch (Exception e) {
							e.printStackTrace();
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
							continue;
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						// A request failure reports an error once above and skips parsing.
						if (resultData == null)
							resultData = "";
						String filePath = null;
						try {
							JSONObject resultObject = new JSONObject(
									resultData);
							// optInt returns 0 when "error" is missing or not numeric, so such
							// replies count as success. optString then gives "" for a missing
							// "filename", which is non-null and still reaches onUploadCompletion.
							// For example, {"error":3} reports an error.
							if (resultObject.optInt("error")==0) {
								filePath = resultObject.optString("filename");
							} else {
								if (uploadProgressListener != null)
									uploadProgressListener.onUploadError();
							}
						} catch (Exception e) {
							// Also reached for a non-200 reply, because an empty body does not
							// parse as a JSON object.
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
						}
						if (uploadProgressListener != null && filePath != null)
							uploadProgressListener
							.onUploadCompletion(filePath);
						Functions.logV("upload", "resultData=" + resultData);
					}else {
						Log.e(TAG, "Error 上传数据为空!");
					}
				}
			}
			Functions.logV("upload", "end");
			isRunning = false;
		}
	}

	public interface UploadProgressListener {
		public void onUploadCompletion(String filePath);

		public void onUploadError();
	}
}
