/*
 * Keeps one shared instance that routes every outgoing request by its class: market packets go to
 * a scheduler that opens one connection per packet, HTTP requests go to a four-thread pool, and
 * the two trade request kinds each go to their own long-lived connection, created on first use.
 * Results return to each request through post, which wraps them in a Message whose what is 0 for
 * the scheduled timeout, 1 for an error and 2 for a response. Shared volatile flags (connected,
 * serverAvailable, networkAvailable, tradeConnected) are set by connection callbacks and cleared
 * by disconnect and setNetworkAvailable. Listener callbacks always run on the main thread.
 */
package com.android.dazhihui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.EntityRequest;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络管理：按请求类型分发——行情二进制请求（ProtocolPacket）经ConnectionHandler走行情长连接，
 * HTTP请求（HttpRequest2）走HttpURLConnection，委托交易（RequestPacket）与新交易（TradeRequest）
 * 各走一条DataTranslateHandler保持的连接；结果经各请求的Handler在主线程交给监听。
 */
public class NetworkManager {

	/** 是否读取系统代理设置（http.proxyHost/http.proxyPort） */
	public static boolean useSystemProxy = false;

	/**
	 * NETWORK_NONE means no connected network; NETWORK_UNKNOWN is also what a connected network
	 * that is neither Wi-Fi nor mobile maps to.
	 */
	public enum NetworkType {
		NETWORK_UNKNOWN, NETWORK_NONE, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_WIFI
	}

	public enum ApStatus {
		AP_UNKNOWN, AP_WAP, AP_NET
	}

	/** 一批行情应答分发完毕的回调 */
	public interface MarketDispatchListener {
		void finishMarketDispatch();
	}

	/** 网络可用状态变化回调 */
	public interface NetStatusListener {
		void onNetStatusChange(boolean available);
	}

	/** 网络状态：type为ConnectivityManager的网络类型，-1表示无网络 */
	public static class NetworkStatus {
		private final int type;

		public NetworkStatus(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private static NetworkManager instance;

	/**
	 * Bound to the main looper and used only to run listener callbacks on the UI thread, whatever
	 * thread reported the change.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Requests sent and not yet finished; the market scheduler treats a packet already listed here
	 * as a duplicate. Copy-on-write lists let network threads iterate while other threads add or
	 * remove.
	 */
	private final List<BaseRequest> requests = new CopyOnWriteArrayList<BaseRequest>();

	private final List<MarketDispatchListener> marketListeners = new CopyOnWriteArrayList<MarketDispatchListener>();

	private final List<NetStatusListener> netStatusListeners = new CopyOnWriteArrayList<NetStatusListener>();

	/**
	 * Four threads: a fifth concurrent HTTP request waits in the pool's queue until one of them
	 * finishes.
	 */
	private final ExecutorService httpExecutor = Executors.newFixedThreadPool(4);

	private MarketRequestHandler marketHandler;

	private TradeConnection delegateConnection;

	private TradeConnection newTradeConnection;

	private volatile long sessionId = 0;

	private volatile boolean networkAvailable = true;

	private volatile boolean serverAvailable = false;

	private volatile boolean connected = false;

	private volatile boolean tradeConnected = false;

	private volatile boolean started = false;

	private NetworkType networkType = NetworkType.NETWORK_UNKNOWN;

	private ApStatus apStatus = ApStatus.AP_UNKNOWN;

	private int loginType = 0;

	private int loginStatus = 0;

	/**
	 * Created under the class lock, so concurrent first callers share one instance.
	 */
	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	private Context getContext() {
		return DzhApplication.getAppInstance();
	}

	/** 程序启动时调用：开始行情请求调度并读取当前网络状态 */
	public synchronized void start() {
		// A second call returns at once, so init and start may both be called safely in any order;
		// the first call also primes networkType.
		if (started) {
			return;
		}
		started = true;
		checkNetworkState();
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reports the same flag as isStarted.
	 */
	public boolean isInitialized() {
		return started;
	}

	/**
	 * The argument is not used; getContext reads the application instance instead.
	 */
	public void init(Context context) {
		start();
	}

	/**
	 * Created on the first market request, under the instance lock.
	 */
	private synchronized MarketRequestHandler getMarketHandler() {
		if (marketHandler == null) {
			marketHandler = new MarketRequestHandler();
		}
		return marketHandler;
	}

	// ---------------- 发送 ----------------

	/** 按请求类型发送 */
	public void sendRequest(Request2 request) {
		// The instanceof order decides the route; a request of none of these four types is dropped
		// with no timeout scheduled and no reply. setFinished(false) lets a packet reused from an
		// earlier round start unfinished.
		if (request instanceof ProtocolPacket) {
			ProtocolPacket packet = (ProtocolPacket) request;
			packet.setFinished(false);
			getMarketHandler().enqueue(packet);
		} else if (request instanceof HttpRequest2) {
			sendHttp((HttpRequest2) request);
		} else if (request instanceof RequestPacket) {
			getDelegateConnection().sendRequest((RequestPacket) request);
		} else if (request instanceof TradeRequest) {
			getNewTradeConnection().sendRequest((TradeRequest) request);
		}
	}

	public void send(Request2 request) {
		sendRequest(request);
	}

	public void submit(Request2 request) {
		sendRequest(request);
	}

	public void addRequest(BaseRequest request) {
		// Null and repeated adds are ignored, so each request appears at most once.
		if (request != null && !requests.contains(request)) {
			requests.add(request);
		}
	}

	public void removeRequest(BaseRequest request) {
		requests.remove(request);
		// Also frees the packet's place among the scheduler's sent packets, so another queued
		// packet can go out.
		if (request instanceof ProtocolPacket && marketHandler != null) {
			marketHandler.removeSent((ProtocolPacket) request);
		}
	}

	/** 持续请求超时后重新排队 */
	public void requeueRequest(BaseRequest request) {
		// Taken out of the list first because the scheduler's isDuplicate checks this list;
		// resetCount restarts the packet's count before it goes through sendRequest again.
		requests.remove(request);
		if (request instanceof ProtocolPacket) {
			((ProtocolPacket) request).resetCount();
		}
		sendRequest(request);
	}

	public boolean hasRequest(BaseRequest request) {
		return requests.contains(request);
	}

	// ---------------- 行情 ----------------

	/**
	 * 行情应答到达：服务器可用。连上行情服务器（启动后或断开后的第一个应答）时通知行情分发监听，
	 * 各页面据此重新请求
	 */
	public void handleResponse(ResponsePacket response) {
		// The old value is read before the write, so only the first response after start,
		// disconnect, a network loss or a connection error posts finishMarketDispatch; later
		// responses while the server stays available post nothing.
		boolean wasAvailable = serverAvailable;
		serverAvailable = true;
		connected = true;
		if (!wasAvailable) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (MarketDispatchListener listener : marketListeners) {
						listener.finishMarketDispatch();
					}
				}
			});
		}
	}

	/** 一个请求的应答全部到达后，请求结束 */
	public void dispatchResponse(ProtocolPacket request, ResponsePacket response) {
		// hasPending false means no more replies are expected; a null request, or one with replies
		// still outstanding, stays registered.
		if (request != null && !request.hasPending()) {
			removeRequest(request);
		}
	}

	public void addMarketDispatchListener(MarketDispatchListener listener) {
		if (listener != null && !marketListeners.contains(listener)) {
			marketListeners.add(listener);
		}
	}

	public void removeMarketDispatchListener(MarketDispatchListener listener) {
		marketListeners.remove(listener);
	}

	public void addListener(MarketDispatchListener listener) {
		addMarketDispatchListener(listener);
	}

	public void removeListener(MarketDispatchListener listener) {
		removeMarketDispatchListener(listener);
	}

	public void register(MarketDispatchListener listener) {
		addMarketDispatchListener(listener);
	}

	public void unregister(MarketDispatchListener listener) {
		removeMarketDispatchListener(listener);
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isServerAvailable() {
		return serverAvailable;
	}

	/** 断开行情连接：清空待发请求，下次请求重新连接 */
	public void disconnect() {
		// Clearing serverAvailable here makes the next market response run the
		// finishMarketDispatch notification again.
		connected = false;
		serverAvailable = false;
		sessionId = 0;
		if (marketHandler != null) {
			marketHandler.disconnectAll();
		}
	}

	/** 有网络且已启动时可以重连 */
	public boolean canReconnect() {
		return started && isNetworkConnected();
	}

	// ---------------- 网络状态 ----------------

	public boolean isNetworkAvailable() {
		return networkAvailable;
	}

	/** 设置网络可用状态，状态变化时通知监听 */
	public void setNetworkAvailable(final boolean available) {
		// changed is computed before the write. A report of unavailable clears the server flags
		// even when it repeats, but listeners hear only of real changes, and each posted runnable
		// reports the value it was posted with.
		boolean changed = this.networkAvailable != available;
		this.networkAvailable = available;
		if (!available) {
			serverAvailable = false;
			connected = false;
		}
		if (changed) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (NetStatusListener listener : netStatusListeners) {
						listener.onNetStatusChange(available);
					}
				}
			});
		}
	}

	public void addNetStatusListener(NetStatusListener listener) {
		if (listener != null && !netStatusListeners.contains(listener)) {
			netStatusListeners.add(listener);
		}
	}

	public void removeNetStatusListener(NetStatusListener listener) {
		netStatusListeners.remove(listener);
	}

	private NetworkInfo getActiveNetworkInfo() {
		// Returns null when there is no application context, no service, or the lookup throws;
		// every caller treats null as no network.
		Context context = getContext();
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	private boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 读取当前网络：1 已连接，2 未连接。同时更新网络类型
	 */
	public int checkNetworkState() {
		// Example: a connected LTE mobile network sets NETWORK_4G and returns 1; no active network
		// sets NETWORK_NONE and returns 2.
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkType = NetworkType.NETWORK_NONE;
			return 2;
		}
		networkType = toNetworkType(info);
		return 1;
	}

	private static NetworkType toNetworkType(NetworkInfo info) {
		// Only Wi-Fi and mobile are told apart. The mobile subtypes listed below count as 2G, LTE
		// as 4G, and any other subtype, unknown included, counts as 3G.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.NETWORK_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.NETWORK_UNKNOWN;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkType.NETWORK_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetworkType.NETWORK_4G;
			default:
				return NetworkType.NETWORK_3G;
		}
	}

	/** 当前网络类型；未知时先读取一次 */
	public NetworkType getNetworkType() {
		// NETWORK_NONE is cached until checkNetworkState runs again, while a network that maps to
		// NETWORK_UNKNOWN is queried again on every call.
		if (networkType == NetworkType.NETWORK_UNKNOWN) {
			checkNetworkState();
		}
		return networkType;
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	public ApStatus getApStatus() {
		return apStatus;
	}

	public void setApStatus(ApStatus apStatus) {
		this.apStatus = apStatus;
	}

	public NetworkStatus getNetworkStatus() {
		NetworkInfo info = getActiveNetworkInfo();
		// -1 when not connected, otherwise a ConnectivityManager constant such as TYPE_WIFI.
		return new NetworkStatus(info == null || !info.isConnected() ? -1 : info.getType());
	}

	/** 网络类型：1 WIFI，2 移动网络，0 无网络或未知 */
	public int getNetType() {
		// May query the system first through getNetworkType; NETWORK_NONE and NETWORK_UNKNOWN both
		// give 0.
		NetworkType type = getNetworkType();
		if (type == NetworkType.NETWORK_WIFI) {
			return 1;
		}
		if (type == NetworkType.NETWORK_2G || type == NetworkType.NETWORK_3G || type == NetworkType.NETWORK_4G) {
			return 2;
		}
		return 0;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	// ---------------- 交易 ----------------

	public boolean isTradeConnected() {
		return tradeConnected;
	}

	/** 交易登出时置false，并断开交易连接 */
	public void setTradeConnected(boolean tradeConnected) {
		// Only false disconnects, and it closes both trade connections together; true just records
		// the value. A connection not created yet is skipped.
		this.tradeConnected = tradeConnected;
		if (!tradeConnected) {
			if (delegateConnection != null) {
				delegateConnection.disconnect();
			}
			if (newTradeConnection != null) {
				newTradeConnection.disconnect();
			}
		}
	}

	private synchronized TradeConnection getDelegateConnection() {
		if (delegateConnection == null) {
			// Port used unless a selected trade host is set when sendRequest connects.
			delegateConnection = new TradeConnection(getContext(), NetworkConfig.TRADE_PORT);
		}
		return delegateConnection;
	}

	private synchronized TradeConnection getNewTradeConnection() {
		if (newTradeConnection == null) {
			newTradeConnection = new TradeConnection(getContext(), NetworkConfig.NEW_TRADE_PORT);
		}
		return newTradeConnection;
	}

	private static void post(BaseRequest request, int what, Object obj) {
		// what carries the outcome (1 error, 2 response) and obj the exception or response object.
		Message m = Message.obtain();
		m.what = what;
		m.obj = obj;
		request.send(m);
	}

	/**
	 * 交易长连接：请求按发送顺序等待应答，连上之前发出的请求先排队
	 */
	private class TradeConnection extends DataTranslateHandler {

		/**
		 * Written requests awaiting a reply, oldest first; replies are matched to the head of this
		 * list, so they must come back in send order.
		 */
		private final List<BaseRequest> waiting = new CopyOnWriteArrayList<BaseRequest>();

		/**
		 * Requests sent before the connection reached state 2; they are written in order once it
		 * does.
		 */
		private final List<BaseRequest> queued = new CopyOnWriteArrayList<BaseRequest>();

		/**
		 * Bytes of a delegate frame not yet whole, carried from one read to the next; emptied when
		 * a connection comes up.
		 */
		private byte[] partial = new byte[0];

		private final int port;

		TradeConnection(Context context, int port) {
			super(context);
			this.port = port;
		}

		synchronized void sendRequest(BaseRequest request) {
			// The timeout message (what 0) is scheduled before any write, so a request that never
			// connects or never gets a reply still ends. In state 2 it is written at once;
			// otherwise it waits in queued, and only state 0 also starts a connect.
			request.setFinished(false);
			addRequest(request);
			Message m = Message.obtain();
			m.what = 0;
			request.sendDelayed(m, request.getTimeout());
			if (getState() == 2) {
				write(request);
			} else {
				queued.add(request);
				if (getState() == 0) {
					// 委托交易连到所选券商的交易地址（券商列表给出），未选时连 SERVER_HOST
					String host = this == delegateConnection ? AppSettings2.getInstance().getTradeHost() : null;
					if (host != null && host.length() > 0) {
						setAddress(host, AppSettings2.getInstance().getTradePort());
					} else {
						setAddress(NetworkConfig.SERVER_HOST, port);
					}
					connect();
				}
			}
		}

		private void write(BaseRequest request) {
			// A failed encode posts an error at once and never enters waiting. Adding to waiting
			// before send2 keeps the head of the list on the oldest request whose reply is due.
			byte[] data = null;
			if (request instanceof RequestPacket) {
				data = ((RequestPacket) request).encode();
			} else if (request instanceof TradeRequest) {
				data = ((TradeRequest) request).encode();
			}
			if (data == null) {
				post(request, 1, new Exception("encode failed"));
				return;
			}
			waiting.add(request);
			send2(data);
		}

		@Override
		public synchronized void onStateChanged(int state) {
			// Resetting partial drops bytes left from the old connection, so framing starts at the
			// new stream's first byte. The copy-on-write list is iterated over a snapshot, so
			// removing each request inside the loop is fine, and requests go out in the order they
			// were queued.
			if (state == 2) {
				tradeConnected = true;
				partial = new byte[0];
				for (BaseRequest request : queued) {
					queued.remove(request);
					write(request);
				}
			} else if (state == 0) {
				failAll(new Exception("trade connection failed"));
			}
		}

		/**
		 * Each request gets what 1 with the same exception; both lists are then emptied, so no
		 * later reply is matched to a failed request.
		 */
		private void failAll(Exception e) {
			for (BaseRequest request : queued) {
				post(request, 1, e);
			}
			queued.clear();
			for (BaseRequest request : waiting) {
				post(request, 1, e);
			}
			waiting.clear();
		}

		@Override
		public void receiveData(byte[] data) {
			// Every read of the delegate connection is framed, even while no request waits, so that partial
			// always begins at a frame's start.
			if (waiting.isEmpty() && this != delegateConnection) {
				return;
			}
			// A frame split over several reads is not answered until its last part arrives (a delegate
			// frame's first parts are kept in partial); the request keeps waiting until then (or until its timeout).
			BaseRequest request = waiting.isEmpty() ? null : waiting.get(0);
			Response2 response;
			if (request instanceof TradeRequest) {
				TradeResponse trade = TradeResponse.decode(data);
				// A decode without codecs means no complete reply yet: the method returns and the
				// request keeps waiting.
				response = trade.getCodecs() == null ? null : trade;
			} else {
				// The decoder gets whole frames only (a 22-byte header ending in the stored length, then
				// that many bytes); the bytes of a frame not yet whole wait in partial for the next read.
				DataBuffer all = new DataBuffer();
				all.writeBytes(partial);
				all.writeBytes(data);
				// Example: with partial empty and a read of 70 bytes holding frames whose stored
				// lengths are 10 and 5, the first frame ends at 22+10=32 and the second at
				// 32+27=59; the remaining 11 bytes become partial.
				int end = 0;
				all.setPosition(0);
				while (all.hasAvailable(22)) {
					all.setPosition(end + 18);
					int stored = all.readInt();
					// A negative length, or one that reaches past the buffered bytes, stops the
					// scan, so end marks the end of the last whole frame.
					if (stored < 0 || !all.hasAvailable(stored)) {
						break;
					}
					end += 22 + stored;
					all.setPosition(end);
				}
				partial = all.sliceFrom(end);
				// Replies to several waiting requests may arrive in one read: each request in turn gets as
				// many frames as it sent packets, opened apart from the others'. A reply that the session
				// cannot open (one to a request sent before a sign-out) answers its request alone, so that
				// the replies after it reach their own; whole frames that no request waits for are dropped.
				for (int at = 0; at < end && !waiting.isEmpty(); ) {
					BaseRequest next = waiting.get(0);
					DelegatePacket[] sent = next instanceof RequestPacket ? ((RequestPacket) next).getPackets() : null;
					int from = at;
					// A request with no packet array, or an empty one (as after
					// RequestPacket.release), takes one frame. Example: if waiting holds A with 3
					// packets and B with 1, and 4 whole frames arrived, A takes frames 1 to 3 and
					// B takes frame 4.
					int n = sent == null ? 1 : Math.max(1, sent.length);
					for (; n > 0 && at < end; n--) {
						all.setPosition(at + 18);
						at += 22 + all.readInt();
					}
					if (n > 0) {
						// Not all of this request's frames are here yet: keep them for the next read.
						partial = all.sliceFrom(from);
						break;
					}
					waiting.remove(next);
					// The request's frames are decoded together as one byte range. A null packet
					// array posts what 1 for this request only, and matching moves on to the next
					// request.
					DelegatePacket[] packets = ResponsePacket2.decode(all.getBytes(from, at - from)).getPackets();
					post(next, packets == null ? 1 : 2,
							packets == null ? new Exception("reply not opened") : new ResponsePacket2(packets));
				}
				return;
			}
			if (response == null) {
				return;
			}
			waiting.remove(request);
			post(request, 2, response);
		}

		@Override
		public boolean isFramed() {
			// Frame boundaries on this connection are found in receiveData itself.
			return false;
		}

		/** No reply to the requests that wait on the closed connection comes on the next one: they end here. */
		@Override
		public synchronized void disconnect() {
			super.disconnect();
			for (BaseRequest request : waiting) {
				post(request, 1, new Exception("trade connection closed"));
			}
			waiting.clear();
		}

		@Override
		public void onDisconnect(int fd) {
			// State 0 makes the next sendRequest reconnect; tradeConnected is cleared, and both
			// queued and waiting requests fail.
			setState(0);
			tradeConnected = false;
			failAll(new Exception("trade connection closed"));
		}

		@Override
		public void exception(int type) {
			// Fails every pending request but leaves the state and tradeConnected as they are; the
			// type code goes into the message.
			failAll(new Exception("trade connection error " + type));
		}
	}

	/**
	 * 行情请求调度：每个请求由一个ConnectionHandler连接行情服务器、发出并收取应答
	 */
	private class MarketRequestHandler extends RequestHandler {

		/**
		 * Connections of market requests still in progress; each handler removes itself from this
		 * list in shutdown.
		 */
		private final List<ConnectionHandler> handlers = new CopyOnWriteArrayList<ConnectionHandler>();

		@Override
		protected boolean isDuplicate(ProtocolPacket one) {
			// A packet already among the manager's in-flight requests counts as a duplicate.
			return requests.contains(one);
		}

		@Override
		protected void process(ProtocolPacket one) {
			// Each request gets its own connection to SERVER_HOST on MARKET_PORT; markStartTime
			// records when it was sent.
			one.markStartTime();
			final ProtocolPacket request = one;
			ConnectionHandler handler = new ConnectionHandler(getContext(), NetworkConfig.SERVER_HOST,
					NetworkConfig.MARKET_PORT) {
				@Override
				protected void onError(Exception e) {
					// Clearing serverAvailable makes the next successful response call the market
					// dispatch listeners again.
					connected = false;
					serverAvailable = false;
				}

				@Override
				public void receiveData(byte[] data) {
					super.receiveData(data);
					// The server answers a request in one batch, and the connection closes after
					// it; messages left unanswered get no answer later, so the request no longer
					// holds one of the places of the requests in flight.
					MarketRequestHandler.this.removeSent(request);
				}

				@Override
				public void onDisconnect(int fd) {
					super.onDisconnect(fd);
					// The server closed the connection with nothing to answer: the request waits
					// for its timeout without holding a place.
					MarketRequestHandler.this.removeSent(request);
				}

				@Override
				public void shutdown() {
					super.shutdown();
					// The request is over (answered, failed or timed out): its handler is let go.
					MarketRequestHandler.this.handlers.remove(this);
				}
			};
			handlers.add(handler);
			handler.setRequest(one);
			handler.connect();
		}

		void disconnectAll() {
			// clearAll empties the base scheduler first, then every open connection is shut down.
			// The loop runs over a snapshot, so handlers that remove themselves in shutdown do not
			// disturb it; the final clear covers any left.
			clearAll();
			for (ConnectionHandler handler : handlers) {
				handler.shutdown();
			}
			handlers.clear();
		}
	}

	// ---------------- HTTP ----------------

	private void sendHttp(final HttpRequest2 request) {
		// The request is registered and its timeout (what 0) is scheduled on the calling thread
		// before the blocking work moves to the pool. Success posts what 2 with the raw bytes and
		// the receive time; any exception, a non-2xx status included, posts what 1.
		request.setFinished(false);
		addRequest(request);
		Message timeout = Message.obtain();
		timeout.what = 0;
		request.sendDelayed(timeout, request.getTimeout());
		httpExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RawResponse response = new RawResponse(executeHttp(request));
					response.receivedAt = System.currentTimeMillis();
					post(request, 2, response);
				} catch (Exception e) {
					post(request, 1, e);
				}
			}
		});
	}

	private static byte[] executeHttp(HttpRequest2 request) throws Exception {
		// Most callers put the address in host and "application/json" in url; the others set url alone.
		String address = request.getHost2() != null ? request.getHost2() : request.getUrl();
		if (address == null) {
			throw new IllegalArgumentException("no url");
		}
		if (request.getParams() != null) {
			address = String.format(address, (Object[]) request.getParams());
		}
		// Android's HttpURLConnection sends an address's characters beyond ASCII percent-encoded (UTF-8), as here
		StringBuilder ascii = new StringBuilder();
		// Walks by code point, so a character outside the Basic Multilingual Plane is encoded as
		// one unit; for example "é" becomes "%C3%A9", while ASCII, spaces included, passes
		// unchanged.
		for (int i = 0; i < address.length(); i = address.offsetByCodePoints(i, 1)) {
			String c = new String(Character.toChars(address.codePointAt(i)));
			ascii.append(c.charAt(0) < 128 ? c : java.net.URLEncoder.encode(c, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		try {
			// The request timeout, truncated to int milliseconds, bounds both connecting and each
			// read.
			int timeout = (int) request.getTimeout();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// getHeaders must not return null. Headers are set first, so Referer and Content-Type
			// set after them replace any header of the same name.
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getReferer() != null) {
				conn.setRequestProperty("Referer", request.getReferer());
			}
			HttpEntity entity = request instanceof EntityRequest ? ((EntityRequest) request).createEntity() : null;
			if (request.getContentType() != null) {
				conn.setRequestProperty("Content-Type", request.getContentType());
			}
			// POST is used when the method says so or an entity exists. A byte body from getBody
			// or from byte[] user data wins over the entity, and then the entity's content type is
			// not applied; with neither, the POST is sent without a body.
			if ("POST".equals(request.getMethod()) || entity != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The first commit's callers hand a POST body in as the request's user data.
				byte[] body = request.getBody() != null ? request.getBody()
						: request.getUserData() instanceof byte[] ? (byte[]) request.getUserData() : null;
				if (body != null) {
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				} else if (entity != null) {
					if (entity.getContentType() != null) {
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Any status outside 200–299, such as 304 or 404, throws, so the caller posts an
			// error.
			if (code < 200 || code >= 300) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs even when the status check or the read throws, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
