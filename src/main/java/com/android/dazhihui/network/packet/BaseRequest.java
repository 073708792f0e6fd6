/*
 * Base for requests that report their outcome through a Handler on the main looper. Network code
 * posts message 0 for a timeout, 1 for an exception carrying it, or 2 for a response, and the
 * handler passes each to a weakly held ResponseListener2. Timeouts and exceptions end the request
 * and drop it from NetworkManager, while responses leave it open. Subclasses hook in through
 * onSend, onConnected and checkServerError, and an optional MessageListener sees the what code of
 * every message.
 */
package com.android.dazhihui.network.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;

import java.lang.ref.WeakReference;

public abstract class BaseRequest implements Request2 {

    /**
     * Stores the flag before calling onConnected, so an override already sees the request as
     * connected; disconnecting calls no hook.
     */
    public void setConnected(boolean connected) {
		this.connected = connected;
		if (connected) {
			onConnected();
		}
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * A timeout of 0 means unset and falls back to the shared default of 7000 ms.
	 */
	public long getTimeout() {
		if (this.timeout == 0) {
			return defaultTimeout;
		}
		return this.timeout;
	}

	public long getLastSentTime() {
		return lastSentTime;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
	
	/**
	 * Held weakly, so a listener no longer referenced elsewhere can be collected; after that,
	 * results are skipped without notice.
	 */
	@Override
	public void setListener(ResponseListener2 listener) {
		this.listener = new WeakReference<ResponseListener2>(listener);
	}
	
	/** The listener that the results go to, or null when none was set or it is gone. */
	public ResponseListener2 getListener() {
		return listener == null ? null : listener.get();
	}

	public Channel getChannel() {
		return channel;
	}

	/**
	 * Removes any queued message with the same what before posting, so only one is pending per
	 * code; re-arming a timeout replaces the earlier one. Also records the send time.
	 */
	public boolean sendDelayed(Message message, long l) {
		this.lastSentTime = System.currentTimeMillis();
		this.handler.removeMessages(message.what);
		return this.handler.sendMessageDelayed(message, l);
	}

	/**
	 * Runs the onSend hook before posting, so a subclass's per-send bookkeeping happens ahead of
	 * delivery.
	 */
	public void send(Message message) {
		this.onSend();
		this.handler.sendMessage(message);
	}

	public void cancelMessages(int msgID) {
		this.handler.removeMessages(msgID);
	}

	public void unregister() {
		NetworkManager.getInstance().removeRequest(this);
	}

	public void setChainHandler(ChainHandler handler) {
		this.chainHandler = handler;
	}

	@Override
	public ChainHandler getChainHandler() {
		return this.chainHandler;
	}

	@Override
	public void forwardToChain(Object data) {
		if (this.chainHandler != null) {
			this.chainHandler.invokeNextHandle(data);
		}
	}

	/** 调用方附带的标志，应答时取回 */
	@Override
	public void setFlag(Object flag) {
		this.flag = flag;
	}

	@Override
	public Object getFlag() {
		return flag;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		this.userData = data;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setCallback(MessageListener listener) {
		this.callback = listener;
	}

	protected void onConnected() {
	}

	public abstract void onSend();

	protected Handler handler;

	private ChainHandler chainHandler = null;

	private Object userData;

	private Object tag;

	private Object flag;

	protected boolean connected;

	protected boolean persistent = false;

	protected long lastSentTime = 0;

	protected long timeout = 0;

	private boolean finished;

	protected Channel channel = Channel.MARKET;

	protected WeakReference<ResponseListener2> listener;

	private MessageListener callback;

	private static long defaultTimeout = 7000L;

	public BaseRequest() {
		Looper looper = Looper.getMainLooper();
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// posts the message.
		this.handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Skipped once finished or with no listener, but the MessageListener below still
				// runs for every message.
				if (!finished && listener != null) {
					ResponseListener2 handler = listener.get();
					if (handler != null) {
						switch (msg.what) {
						case 0: { // timeout
							// Drops queued exception and response messages so that a timed-out
							// request reports only once.
							removeMessages(1);
							removeMessages(2);
							checkServerError(msg.what, msg.obj);
							handler.handleTimeout(BaseRequest.this);
							finished = true;
							// Persistent requests are handed to requeueRequest before they are
							// removed.
							if (persistent) {

								NetworkManager.getInstance().requeueRequest(BaseRequest.this);
							}
							NetworkManager.getInstance().removeRequest(BaseRequest.this);
							break;
						}
						case 1: { // network exception
							removeMessages(0);
							removeMessages(2);
							checkServerError(msg.what, msg.obj);
							handler.netException(BaseRequest.this, (Exception) msg.obj);
							finished = true;
							NetworkManager.getInstance().removeRequest(BaseRequest.this);
							break;
						}
						case 2: { // response
							removeMessages(1);
							removeMessages(0);
							// A subclass's checkServerError returning true turns this response
							// into a netException. finished stays false here, so later responses
							// for the same request are still delivered.
							if (checkServerError(msg.what, msg.obj)) {
								handler.netException(BaseRequest.this, new Exception("Server Exception"));
							} else {
								// In debug builds, exceptions from the listener propagate.
								// Otherwise they are printed and swallowed.
								if (AppSettings2.getInstance().isDebug()) {
									handler.handleResponse(BaseRequest.this, (Response2) msg.obj);
								} else {
									try {
										handler.handleResponse(BaseRequest.this, (Response2) msg.obj);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							break;
						}
						default:
							break;
						}
					}
				}
				if (callback != null) {
					callback.onMessage(msg.what);
				}
			}
		};
	}

	/**
	 * Hook for subclasses. Its result only matters for responses, where true reports a server
	 * exception; for timeouts and exceptions it is ignored.
	 */
	protected boolean checkServerError(int arg0, Object arg1) {
		return false;
	}

	public static void prepare() {
	}
	
	public enum Channel {
		MARKET, DELEGATE, NEWTRADE,
	}

	public interface MessageListener {
		void onMessage(int what);
	}

}
