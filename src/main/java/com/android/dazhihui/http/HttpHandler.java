/*
 * Queues requests for one background worker thread and delivers each finished Response to an
 * HttpListener on the Handler's thread. The constructor starts run, which polls the queue every
 * 100 ms. sendRequest does not enqueue directly: a short ConnectThread replaces the whole queue
 * with the new request. The worker sends it through HttpClient with retries and an optional
 * HttpMonitor timer, stores the result in httpHandle_resp, and posts a message. RefreshHandler
 * then calls completed. The state field lets cancelAccess and timeout mark an in-flight request so
 * errors are reported or retries stop.
 */
package com.android.dazhihui.http;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * 负责串联请求 HttpHandler
 * 该类负责启动队列中的请求，并将返回结果通知对应的消息回调接口。
 * 
 * 
 */
public class HttpHandler implements Timeable, Runnable {

	/**
	 * REST means idle, ACTIVE means a request is in flight, and CANCEL means the in-flight request
	 * was cancelled or timed out.
	 */
	private static final int STATE_REST = 0;
	private static final int STATE_CANCEL = 1;
	private static final int STATE_ACTIVE = 2;

	private static final int MESSAGETYPE_01 = 1;

	private int retries;
	private int timeout;
	private boolean isRunning = false;
	private HttpClient httpClient = null;
	private HttpListener httpListener = null;
	private HttpMonitor monitor = null;
	private Vector vctRequests = new Vector();
	private long lWaitTime = 0;
	private int state = STATE_REST;
	private ConnectThread connectThread = null;
	/**
	 * Created with the default Handler constructor, so its messages run on the Looper of the
	 * thread that constructs this HttpHandler.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	private Request httpRequest;
	private Response httpHandle_resp;
	private int httpState;
	private int connectCounter;

	public HttpHandler(int timeout, int retries, HttpListener httpListener) {
		this.retries = retries;
		this.timeout = timeout;
		this.httpListener = httpListener;
		isRunning = true;
		httpClient = new HttpClient();
		(new Thread(this)).start();
	}

	public HttpHandler(HttpListener httpListener) {
		// Defaults to a timeout of 10 and a single attempt.
		this(10, 1, httpListener);
	}

	public void setHttpListener(HttpListener httpListener) {
		this.httpListener = httpListener;
	}

	public void run() {
		while (isRunning) {
			try {
				if (vctRequests.size() > 0) {
					lWaitTime = 0;
					Request request = null;
					synchronized (vctRequests) {
						// The size is checked again inside the lock because ConnectThread may
						// clear the queue between the outer check and here.
						if (vctRequests.size() > 0) {
							request = (Request) vctRequests.elementAt(0);
							vctRequests.removeElementAt(0);
						}
					}
					// 发送请求,获取响应信息
					Response tempResp = getResponse(request);
					// 页面号为111111的响应不交给回调
					if (tempResp.getScreenId() != 111111)
						httpHandle_resp = tempResp;

					if (httpHandle_resp != null) {
						// Removing pending messages keeps at most one delivery message queued; it
						// reads whatever httpHandle_resp holds when it runs.
						mRedrawHandler.removeMessages(MESSAGETYPE_01);
						Message msg = mRedrawHandler.obtainMessage(MESSAGETYPE_01, 1, 1, "Message order");
						mRedrawHandler.sendMessage(msg);
					}
				}
				// 休眠 100 毫秒
				Thread.sleep(100);

			} catch (Exception e) {
			}
		}
	}

	private void handleException(Exception ex) {
		// Errors are reported only while a request is active, so a cancelled or idle handler stays
		// silent.
		if (httpListener != null && state == STATE_ACTIVE) {
			try {
				Functions.Log("handleException");
				mRedrawHandler.removeMessages(MESSAGETYPE_01);
				httpListener.exception(ex, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void timeout() {
		cleanup();
		handleException(new Exception("Timeout!!"));
		// CANCEL is set after handleException so the listener is still notified while the state is
		// ACTIVE; it then makes getResponse stop retrying.
		state = STATE_CANCEL;
	}

	public void sendRequest(Request request) {
		// 保存请求信息
		httpRequest = request;
		// 由线程把请求放入队列
		connectThread = new ConnectThread();
		connectThread.start();
	}

	class ConnectThread extends Thread {

		/**
		 * The initializer runs on the caller's thread during construction, so this captures the
		 * request before a later sendRequest overwrites httpRequest.
		 */
		private final Request request = httpRequest;

		public void run() {
			if (request == null)
				return;

			synchronized (vctRequests) {
				if (vctRequests.size() > 0) {
					// Dropping waiting requests means only the newest request sent is ever
					// processed.
					vctRequests.removeAllElements();
				}
				vctRequests.addElement(request);
			}
			connectThread = null;
		}
	}

	/**
	 * 发送请求,失败时按次数重试
	 */
	public Response getResponse(Request request) {
		Response resp = null;
		// Attempts are numbered from 1 to retries; with retries = 1 there is a single try. The
		// listener hears of the error only after the last attempt fails.
		for (int i = 1; i <= retries; i++) {

			if (!isRunning) {
				break;
			}

			try {
				startTimer();
				state = STATE_ACTIVE;
				resp = httpClient.getResponse(request);
				Functions.Log("resp=" + resp.toString());

				stopTimer();
				state = STATE_REST;
				break;
			} catch (Exception e) {
				stopTimer();
				if (state != STATE_CANCEL) {
					if (i >= retries) {
						Functions.Log("retris over 3");
						handleException(e);
						cleanup();
					}
					state = STATE_REST;
				} else {
					// A cancelled request ends the retries at once and resets the state to idle.
					state = STATE_REST;
					break;
				}
			}
		}

		return resp;
	}

	/** 释放资源 */
	public void destroy() {
		try {
			// Stops the worker loop, which exits after its current sleep.
			isRunning = false;
			httpListener = null;
			if (httpClient != null) {
				httpClient.cleanup();
				httpClient = null;
			}

			cancelTimer();
			monitor = null;

			synchronized (vctRequests) {
				vctRequests.removeAllElements();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cleanup() {
		try {
			cancelTimer();
			monitor = null;
			if (httpClient != null) {
				httpClient.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getVctRequests() {
		synchronized (vctRequests) {
			return vctRequests.size();
		}
	}

	public void stop() {
		synchronized (vctRequests) {
			vctRequests.removeAllElements();
		}

		httpListener = null;

		cleanup();

		isRunning = false;
		httpClient = null;
	}

	public void cancelAccess() {
		if (state == STATE_ACTIVE) {
			state = STATE_CANCEL;
			cleanup();
		}
	}

	public void startTimer() {
		// With timeout 0 or below, no monitor is created and requests have no timer.
		if (timeout > 0) {
			monitor = getRequestTimer();
			monitor.startTimer();
		}
	}

	private HttpMonitor getRequestTimer() {
		// The monitor thread is created and started once. cleanup nulls it, so the next startTimer
		// builds a fresh one.
		if (monitor == null) {
			monitor = new HttpMonitor(this, timeout);
			monitor.start();
		}
		return monitor;
	}

	public boolean isCleanup() {
		return monitor == null;
	}

	public void stopTimer() {
		if (timeout > 0) {
			if (monitor != null) {
				monitor.stopTimer();
			}
		}
	}

	public void cancelTimer() {
		if (timeout > 0) {
			if (monitor != null) {
				monitor.cancelTimer();
			}
		}
	}

	public void pauseTimer() {
		if (monitor != null) {
			monitor.pauseMonitor();
		}
	}

	public void resumeTimer() {
		if (monitor != null) {
			monitor.resumeMonitor();
		}
	}

	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (httpHandle_resp != null) {
				if (httpListener != null) {
					httpListener.completed(httpHandle_resp);
				}
				// Cleared after delivery so a repeated message cannot report the same response
				// twice.
				httpHandle_resp = null;
			}
		}
	}

	public void sendRequest(Request request, int ID) {
		httpRequest = request;
		// The ID is set on the request object itself before it is queued.
		httpRequest.setTradeRuestId(ID);
		connectThread = new ConnectThread();
		connectThread.start();
	}
}
