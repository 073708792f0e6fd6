/*
 * Uploads files by POSTing each one's raw bytes to its URL on a background thread, and reports the
 * path that the server's JSON reply returns. startUpLoad hands a FileUpLoadVo to the running
 * UploadTask through addIfRunning, or else starts a new task and thread. The task takes jobs in
 * order, reads each whole file into memory and sends it with a new DefaultHttpClient. It expects a
 * reply with a boolean "rs" and a "filePath" string. addIfRunning and hasMoreOrStop share the
 * task's monitor, so each job is either queued before the loop sees an empty queue or given a new
 * task.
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
 * * @Title: FileUploader.java
 *
 * @Description: 文件上传管理
 */
public class FileUploader {

	private static final String TAG = "FileUploader";

	private Context mContext; // 上下文

	private UploadProgressListener uploadProgressListener;

	private UploadTask mUploadTask;

	private Thread mCurrentUploadThread;

	private String downLoadFilePath;
	
	public FileUploader(Context context,
			UploadProgressListener uploadProgressListener) {
		this.mContext = context;
		this.uploadProgressListener = uploadProgressListener;
	}

	public void startUpLoad(FileUpLoadVo fileUpLoad) {
		// Once the worker has cleared isRunning under the lock, addIfRunning returns false, so the
		// job goes to a new task and not to a queue that nothing drains.
		if (mUploadTask != null && mUploadTask.addIfRunning(fileUpLoad)) {
			return;
		} else {
			mUploadTask = new UploadTask(fileUpLoad);
			mCurrentUploadThread = new Thread(mUploadTask);
			mCurrentUploadThread.start();
		}
	}

	/**
	 * Returns a fixed string. The downLoadFilePath field is not read here.
	 */
	public String getDownLoadFilePath() {
		return "https://files.example/audio/sample.amr";
	}

	/**
	 * 
	 * @Description: 文件上传类
	 */
	private final class UploadTask implements Runnable {

		private static final int BUFFER_SIZE = 1024;

		/**
		 * False until run begins, so addIfRunning on a task whose thread has not started yet
		 * refuses the job, and startUpLoad starts another task for it.
		 */
		private boolean isRunning = false;

		private FileUpLoadVo mFileUpLoad;

		private Vector<FileUpLoadVo> upLoadVector = new Vector<FileUpLoadVo>();

		public UploadTask(FileUpLoadVo fileUpLoad) {
			addUpLoadUrl(fileUpLoad);
		}

		public boolean getIsRunning() {
			return isRunning;
		}

		public void addUpLoadUrl(FileUpLoadVo fileUpLoad) {
			synchronized (this) {
				upLoadVector.add(fileUpLoad);
			}
		}

		private synchronized boolean addIfRunning(FileUpLoadVo fileUpLoad) {
			if (!isRunning)
				return false;
			upLoadVector.add(fileUpLoad);
			return true;
		}

		/**
		 * Tests for emptiness and clears isRunning in one synchronized block. This closes the gap
		 * in which addIfRunning could add a job after the loop has decided to stop.
		 */
		private synchronized boolean hasMoreOrStop() {
			if (upLoadVector.size() > 0)
				return true;
			isRunning = false;
			return false;
		}

		public void run() {
			isRunning = true;
			Functions.logV("upload", "start");
			while (hasMoreOrStop()) {
				synchronized (this) {
					// Only this worker removes, and hasMoreOrStop has just seen a non-empty queue,
					// so there is an element to take.
					mFileUpLoad = upLoadVector.remove(0);
				}
				if (mFileUpLoad != null) {

					// The buffer size is the larger of File.length and available(). A 0-byte file
					// gives an empty array and a missing file throws; both end in the empty-data
					// log without sending a request.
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
						// Set by each of the three catch blocks below.
						boolean requestFailed = false;
						try {
							httpRequest.setEntity(new ByteArrayEntity(
									fileBytes));
							HttpResponse httpResponse = httpClient
									.execute(httpRequest);
							if (httpResponse.getStatusLine()
									.getStatusCode() == HttpStatus.SC_OK) {// 取得返回的数据
								// A non-200 reply leaves resultData empty. Parsing it then fails,
								// and the parse catch reports that as the job's single error.
								resultData = EntityUtils.toString(
										httpResponse.getEntity(), "UTF-8");
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							requestFailed = true;
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
						} catch (IOException e) {
							e.printStackTrace();
							requestFailed = true;
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
						} catch (Exception e) {
							e.printStackTrace();
							requestFailed = true;
							if (uploadProgressListener != null)
								uploadProgressListener.onUploadError();
						} finally {
							// Each job uses its own client, which is shut down here whether the
							// request succeeded or threw.
							httpClient.getConnectionManager().shutdown();
						}
						// A request failure is reported once; the empty body that follows
						// is not reported again.
						if (resultData == null)
							resultData = "";
						String filePath = null;
						try {
							JSONObject resultObject = new JSONObject(
									resultData);
							// getBoolean throws if "rs" is absent or not a boolean, and getString
							// throws if "filePath" is absent. For example,
							// {"rs":true,"filePath":"/a/b.amr"} leads to
							// onUploadCompletion("/a/b.amr").
							boolean isOk = resultObject.getBoolean("rs");
							if (isOk) {
								filePath = resultObject
										.getString("filePath");
							} else {
								if (uploadProgressListener != null)
									uploadProgressListener.onUploadError();
							}
						} catch (Exception e) {
							if (uploadProgressListener != null && !requestFailed)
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
