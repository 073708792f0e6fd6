/*
 * Sends HTTP requests for the legacy screens kept in Globe.ViewContainer and routes the results
 * back to them. An HttpHandler created lazily with this object as listener does the sending.
 * completed hands each response to the screen whose id matches, falling back to the top screen,
 * while exception always goes to the top screen. On one main-looper Handler, tick calls update on
 * the top screen every 100 ms, and resend re-sends all auto requests every Globe.TIME_MINUTE
 * seconds while any remain. removeHandler stops both and destroys the HttpHandler; cleanUp only
 * drops auto requests and cancels the current access.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.http.HttpHandler;
import com.android.dazhihui.http.HttpListener;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;

import java.util.Vector;

/**
 * 旧版各画面共用的通信：发送请求、把应答交给发出请求的画面，并定时重发各画面登记的自动请求
 */
public class Base implements HttpListener {
	/**
	 * Created on first use; removeHandler nulls it, so the next send creates a new one.
	 */
	private HttpHandler httpHandler;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Vector<Request> autoRequests = new Vector<Request>();

	private final Runnable resend = new Runnable() {
		@Override
		public void run() {
			synchronized (autoRequests) {
				for (Request r : autoRequests) {
					getHttpHandler().sendRequest(r);
				}
			}
			// Reschedules itself, and the cycle ends once the list is empty.
			schedule();
		}
	};

	/** 每 100 毫秒让最上面的画面 update 一次 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			WindowsManager wm = Globe.ViewContainer.isEmpty() ? null : Globe.ViewContainer.lastElement();
			if (wm != null && !wm.isFinishing()) {
				wm.update();
			}
			timer.postDelayed(this, 100);
		}
	};

	/** 启动通信线程与画面刷新 */
	public void startHandler() {
		getHttpHandler();
		timer.removeCallbacks(tick);
		timer.post(tick);
	}

	private HttpHandler getHttpHandler() {
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this);
		}
		return httpHandler;
	}

	private void schedule() {
		timer.removeCallbacks(resend);
		if (!autoRequests.isEmpty()) {
			// TIME_MINUTE is read as seconds and clamped to at least 1, so a value of 0 gives 1000
			// ms.
			timer.postDelayed(resend, Math.max(1, Globe.TIME_MINUTE) * 1000L);
		}
	}

	public void sendRequest(Request request) {
		getHttpHandler().sendRequest(request);
	}

	/** 交易请求：id 随应答带回 */
	public void sendRequest(Request request, int id) {
		getHttpHandler().sendRequest(request, id);
	}

	/** 登记自动请求；同一画面只保留最新的一个 */
	public void setAutoRequest(Request request) {
		synchronized (autoRequests) {
			// Removing first keeps at most one auto request per screen id.
			delAuto(request.getScreenId());
			autoRequests.addElement(request);
		}
		schedule();
	}

	public void delAutoRequest(Request request) {
		if (request != null) {
			autoRequests.removeElement(request);
			schedule();
		}
	}

	/** 去掉画面 screenId 的自动请求 */
	public void delAutoRequest(int screenId) {
		synchronized (autoRequests) {
			delAuto(screenId);
		}
		schedule();
	}

	private void delAuto(int screenId) {
		for (int i = autoRequests.size() - 1; i >= 0; i--) {
			if (autoRequests.elementAt(i).getScreenId() == screenId) {
				autoRequests.removeElementAt(i);
			}
		}
	}

	/** 停止自动请求，放弃正在进行的访问 */
	public void cleanUp() {
		autoRequests.removeAllElements();
		timer.removeCallbacks(resend);
		if (httpHandler != null) {
			httpHandler.cancelAccess();
		}
	}

	/** 关闭通信线程，停止画面刷新 */
	public void removeHandler() {
		timer.removeCallbacks(resend);
		timer.removeCallbacks(tick);
		if (httpHandler != null) {
			httpHandler.destroy();
			httpHandler = null;
		}
	}

	/** 发出请求的画面，找不到时为最上面的画面 */
	private WindowsManager findScreen(int screenId) {
		synchronized (Globe.ViewContainer) {
			for (int i = Globe.ViewContainer.size() - 1; i >= 0; i--) {
				WindowsManager wm = Globe.ViewContainer.elementAt(i);
				if (wm.getScreenId() == screenId) {
					return wm;
				}
			}
			return Globe.ViewContainer.isEmpty() ? null : Globe.ViewContainer.lastElement();
		}
	}

	@Override
	public void completed(final Response response) {
		final WindowsManager wm = findScreen(response.getScreenId());
		if (wm != null) {
			// 画面排版（表格由此得到大小）之前到的应答，排版后再交给它
			if (!wm.getWindow().getDecorView().isLaidOut()) {
				wm.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						wm.closeProgress();
						wm.httpCompleted(response);
					}
				});
				return;
			}
			wm.closeProgress();
			wm.httpCompleted(response);
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		WindowsManager wm = Globe.ViewContainer.isEmpty() ? null : Globe.ViewContainer.lastElement();
		if (wm != null) {
			final WindowsManager target = wm;
			final Exception cause = e;
			// The screen callbacks run on the main looper.
			timer.post(new Runnable() {
				@Override
				public void run() {
					target.closeProgress();
					target.httpException(cause);
				}
			});
		}
	}
}
