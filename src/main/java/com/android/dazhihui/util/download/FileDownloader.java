/*
 * Downloads files over HTTP or HTTPS on a background thread, one job after another, and reports
 * progress and completion to a listener. startDownLoadVo either appends a FileDownVo to the
 * running DownloadTask's queue or creates a new task and thread for it. The task takes jobs in
 * arrival order and streams each response into a temporary file in saveDir. It renames that file
 * to fileName only when the byte count equals Content-Length. The queue and the isRunning flag are
 * shared by the caller's thread and the worker, and the task's own monitor guards them.
 */
package com.android.dazhihui.util.download;

import android.content.Context;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.IOUtilities;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * * @Title: FileDownloader.java
 *
 * @Description: 文件下载管理
 */
public class FileDownloader {
	private Context mContext; // 上下文

	/**
	 * Called on the worker thread. onDownloadCompletion fires after a fully matching download and
	 * also after any exception, so by itself it does not mean the file was saved.
	 */
	private DownloadProgressListener downloadProgressListener;

	private DownloadTask mDownloadTask;

	private Thread mCurrentDownloadThread;

	/**
	 * Prefix for the temporary name: for fileName "a.apk" the bytes go to "cachea.apk" in the same
	 * directory until the rename.
	 */
	public static final String CACHE_FILE_FREFIX ="cache";
	
	public FileDownloader(Context context,
			DownloadProgressListener downloadProgressListener) {
		this.mContext = context;
		this.downloadProgressListener = downloadProgressListener;
	}

	/**
	 * Queues onto the running task when one is active, else starts a new worker thread; the task's
	 * lock makes a job either join the queue before the loop's last check or start a new thread.
	 */
	public void startDownLoadVo(FileDownVo fileVo) {
		// Read once into a local, so the null check, the lock and the running test all act on the
		// same task even if the field is replaced meanwhile.
		DownloadTask task = mDownloadTask;
		boolean queued = false;
		if (task != null) {
			synchronized (task) {
				if (task.getIsRunning()) {
					task.addDownLoadVo(fileVo);
					queued = true;
				}
			}
		}
		if (!queued) {
			mDownloadTask = new DownloadTask(fileVo);
			mCurrentDownloadThread = new Thread(mDownloadTask);
			mCurrentDownloadThread.start();
		}
	}

	/**
	 * 执行下载
	 */
	private final class DownloadTask implements Runnable {
		
		private static final int BUFFER_SIZE = 4096;

		private FileDownVo mFileDownVo;

		private int downloadSize;

		private int fileSize;

		private File saveFile;

		private File tempFile;
		
		/**
		 * False until run starts. A job that arrives after the thread starts but before run sets
		 * this flag is not queued, so it gets a second task and thread.
		 */
		private boolean isRunning = false;
		
		/**
		 * Pending jobs in arrival order. The constructor seeds it with the first job, and every
		 * add and remove happens under this task's monitor.
		 */
		private Vector<FileDownVo> downLoadVector = new Vector<FileDownVo>();

		public DownloadTask(FileDownVo fileVo) {
			addDownLoadVo(fileVo);
		}

		public boolean getIsRunning() {
			return isRunning;
		}
		
		public void addDownLoadVo(FileDownVo fileVo) {
			synchronized (this) {
				downLoadVector.add(fileVo);
			}
		}

		public void run() {
			isRunning = true;
			Functions.logV("download", "start");
			// The size check and the end of the run happen under the same lock as queuing.
			while (true) {
				synchronized (this) {
					if (downLoadVector.size() == 0) {
						isRunning = false;
						break;
					}
					mFileDownVo = downLoadVector.remove(0);
				}
				if (mFileDownVo != null) {
					HttpURLConnection conn = null;
					InputStream inStream = null;
					RandomAccessFile fos = null;
					try {
						URL url = new URL(mFileDownVo.downLoadUrl);
						if (!mFileDownVo.saveDir.exists())
							mFileDownVo.saveDir.mkdirs();
						conn = (HttpURLConnection) url
								.openConnection();

						String schema = url.getProtocol();
						if (schema.equalsIgnoreCase("https")) {
							SSLContext sc = null;
							sc = SSLContext.getInstance("TLS");
							// 使用系统默认的证书校验
							sc.init(null, null, null);
							((HttpsURLConnection) conn)
									.setSSLSocketFactory(sc.getSocketFactory());
						}

						conn.setConnectTimeout(5 * 1000);
						conn.setRequestMethod("GET");
						conn.setRequestProperty(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, "
										+ "application/xaml+xml, application/vnd.ms-xpsdocument, "
										+ "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, "
										+ "application/vnd.ms-powerpoint, application/msword, */*");
						conn.setRequestProperty("Accept-Language", "zh-CN");
						conn.setRequestProperty("Referer", mFileDownVo.downLoadUrl);
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty(
								"User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; "
										+ ".NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; "
										+ ".NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.connect();
						// Any status other than 200 becomes an exception, which the catch below
						// handles like any other failure.
						if (conn.getResponseCode() == 200) {
							this.fileSize = conn.getContentLength();// 根据响应获取文件大小
							// getContentLength returns -1 when the length header is absent, so
							// responses of unknown size are rejected here.
							if (fileSize <= 0) {
								throw new RuntimeException("Unkown file size ");
							}
	
							saveFile = new File(mFileDownVo.saveDir, mFileDownVo.fileName);/* 保存文件 */
							tempFile = new File(mFileDownVo.saveDir,CACHE_FILE_FREFIX
									+ mFileDownVo.fileName);
							// Any leftover temporary file is replaced by an empty one, so every
							// attempt writes from byte zero.
							if (tempFile.exists()) {
								tempFile.delete();
							}
							tempFile.createNewFile();

							inStream = conn.getInputStream();

							byte[] buffer = new byte[BUFFER_SIZE];
							int offset = 0;
							fos = new RandomAccessFile(tempFile, "rwd");
							fos.seek(0);
							downloadSize = 0;
							while ((offset = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
								fos.write(buffer, 0, offset);
								// A running total: for a 10000-byte file read in full 4096-byte
								// chunks, the listener sees 4096, 8192 and then 10000.
								downloadSize += offset;
								if (downloadProgressListener != null)
									downloadProgressListener
											.onDownloadSize(downloadSize);
							}
							fos.close();
							inStream.close();
	
							// On a length mismatch the temporary file stays, fileName is not
							// touched and the listener is not called.
							if (downloadSize == fileSize) {
								if (saveFile.exists()) {
									saveFile.delete();
								}
								tempFile.renameTo(saveFile);
								if (downloadProgressListener != null)
									downloadProgressListener.onDownloadCompletion();
							}
						} else {
							throw new RuntimeException("server no response ");
						}
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						if (downloadProgressListener != null)
							downloadProgressListener.onDownloadCompletion();
					} finally {
						IOUtilities.closeStream(fos);
						IOUtilities.closeStream(inStream);
						if (conn != null)
							conn.disconnect();
					}
				}
			}
			Functions.logV("download", "end");
			isRunning = false;
		}
	}

	public interface DownloadProgressListener {
		/**
		 * Receives the running total of bytes written for the current job, once after every read.
		 */
		public void onDownloadSize(int fileSize);
		public void onDownloadCompletion();
	}
}
