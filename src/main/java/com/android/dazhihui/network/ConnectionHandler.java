/*
 * Opens a native socket to one server for a single ProtocolPacket request, sends the encoded
 * request from a background worker thread, and routes replies and failures back to the request as
 * messages. connect() chooses a proxy from the system properties or from the Android Proxy
 * settings, then either starts the worker or wakes the one that is waiting. On each pass the
 * worker runs doConnect, which schedules a what=0 message, opens the connection, registers this
 * object as its receiver, adds the request to NetworkManager and sends it, then waits for the next
 * connect. receiveData posts what=2 for each parsed response and exception posts what=1; onMessage
 * shuts everything down once the request is over. socketFd, workThread and wakeup are shared by
 * caller threads and the worker.
 */
package com.android.dazhihui.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 后续长连接处理类
 */
public class ConnectionHandler implements DzhNative.IDispatchReceive, BaseRequest.MessageListener, Runnable {
	/**
	 * 服务器地址验证接口
	 */
	public interface AddressValidator {
		/**
		 * Called in receiveData before each parsed response is handled; returning false
		 * disconnects and drops the rest of that data block.
		 */
		public abstract boolean validate(String addr, int port);
	}

	public String host;
	public int port;

	private String proxyHost = null;
	private int proxyPort = -1;

	/**
	 * A negative value means no handle is open. The field starts at Integer.MIN_VALUE, connect
	 * sets it to -1 before each attempt, and doConnect stores a new handle when createConnection
	 * returns 0 or more.
	 */
	private int socketFd = Integer.MIN_VALUE;
	private int proxyType = 0; // 1: 使用代理 0: 不使用代理

	private Context context;

	private ProtocolPacket request;
	private Thread workThread = null;
	private boolean running = false;
	/**
	 * Lets a connect call made before the worker reaches wait() still trigger another pass; run
	 * checks it before waiting and clears it afterwards.
	 */
	private boolean wakeup = false;

	// 服务器地址合法性验证
	private AddressValidator validator;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ConnectionHandler(Context context) {
		this.context = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param address 服务器地址
	 * @param port    服务器端口
	 */
	public ConnectionHandler(Context context, String address, int port) {
		this.context = context;
		setAddress(address, port);
	}

	/**
	 * 设置后续长连接服务器地址
	 * 
	 * @param address
	 * @param port
	 */
	public void setAddress(String address, int port) {
		this.host = address;
		this.port = port;
	}

	/**
	 * 设置后续长连接请求对象
	 * 
	 * @param request
	 */
	public void setRequest(ProtocolPacket request) {
		this.request = request;
		// doConnect uses request without a null check, so a request must be set before connect.
		request.setCallback(this);
	}

	/**
	 * 开始连接
	 */
	public void connect() {
		synchronized (this) {
			// Closes the handle left by an earlier connection before the proxy settings and the
			// worker are reused.
			if (socketFd >= 0) {
				DzhNative.getInstance().closeConnection(socketFd);
			}
			// 获取代理服务器
			if (NetworkManager.useSystemProxy) {
				proxyHost = System.getProperty("http.proxyHost");
				String proxyPortStr = System.getProperty("http.proxyPort");
				// A missing http.proxyPort property becomes -1, which the check below treats as no
				// proxy; a value that is not numeric throws NumberFormatException out of connect.
				int port = Integer.parseInt(proxyPortStr == null ? "-1" : proxyPortStr);
				proxyPort = port;
			} else {
				proxyHost = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
			}
			NetworkManager.NetworkType currentNetworkType = NetworkManager.getInstance().getNetworkType();
			NetworkManager.ApStatus currentApStatus = NetworkManager.getInstance().getApStatus();

			// The proxy is kept (type 1) only when both host and port are present and the network
			// is Wi-Fi, or 2G with an unknown access point. For example, on 2G with a known access
			// point the proxy is cleared to an empty host, port 0 and type 0.
			if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) {
				// 无代理
				proxyHost = "";
				proxyPort = 0;
				proxyType = 0;
			} else {
				// 有代理
				if ((currentNetworkType == NetworkManager.NetworkType.NETWORK_2G
						&& currentApStatus == NetworkManager.ApStatus.AP_UNKNOWN)
						|| currentNetworkType == NetworkManager.NetworkType.NETWORK_WIFI) {
					proxyType = 1;
				} else {
					proxyHost = "";
					proxyPort = 0;
					proxyType = 0;
				}
			}
			socketFd = -1;

			// 启动后续连接
			if (workThread == null) {
				// The new worker connects as soon as run starts, so no wake-up is pending.
				wakeup = false;
				workThread = new Thread(this);
				workThread.start();
			} else {
				synchronized (this) {
					// The existing worker is idle after its last doConnect; setting wakeup before
					// notify makes it reconnect even if it has not yet reached wait().
					wakeup = true;
					notify();
				}
			}
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		running = true;
		// Each pass makes one connection attempt and then sleeps until connect wakes it. shutdown
		// clears running and notifies the worker to end the loop, and an interrupt from disconnect
		// breaks out of it directly.
		while (running) {
			doConnect();
			synchronized (this) {
				try {
					if (!wakeup) {
						wait();
					}
					wakeup = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		running = false;
		synchronized (this) {
			// workThread is cleared only if no newer worker has replaced this one, so a later
			// connect starts a fresh thread rather than notifying a dead one.
			if (workThread == Thread.currentThread()) {
				workThread = null;
			}
		}
	}

	private boolean doConnect() {

		// Posts a what=0 message delayed by the request's timeout; disconnect cancels messages
		// with what 0 and 1, and onMessage shuts down for any what other than 2.
		Message m = Message.obtain();
		m.what = 0;
		request.sendDelayed(m, request.getTimeout());

		int connectFd = DzhNative.getInstance().createConnection(host, port, proxyHost, proxyPort,
				proxyType);
		// createConnection blocks. If disconnect cleared workThread or another worker took over in
		// the meantime, the new handle is closed and this stale thread leaves it unused.
		if (null == workThread || !Thread.currentThread().equals(workThread)) {
			DzhNative.getInstance().closeConnection(connectFd);
			return false;
		}
		if (connectFd >= 0) {
			socketFd = connectFd;

			// Registers this object as the handle's receiver before sending, so a quick reply
			// still reaches receiveData.
			DzhNative.getInstance().registDispatchReceive(this, socketFd);
			request.setFinished(false);

			NetworkManager.getInstance().addRequest(request);
			byte[] sendData = request.encode();

			DzhNative.getInstance().send(sendData, socketFd);
			return true;
		} else {
			// 连接失败
			exception(-1);
		}
		return false;
	}

	private void stopWorker() throws InterruptedException {
		Thread worker = workThread;
		synchronized (this) {
			notifyAll();
		}
		if (worker != null && worker.isAlive()) {
			// Waits up to 500 ms for the worker, which leaves its loop only because running is now
			// false, and interrupts it if it is still alive.
			worker.join(500);
			if (worker.isAlive()) {
				worker.interrupt();
			}
		}
	}

	/**
	 * 主动关闭socket
	 */
	public synchronized void closeSocket() {
		// Setting socketFd to -1 makes repeated calls from onDisconnect, exception and receiveData
		// do nothing.
		if (socketFd >= 0) {
			DzhNative.getInstance().closeConnection(socketFd);
			socketFd = -1;
		}
	}

	/**
	 * 取消连接
	 */
	public synchronized void disconnect() {
		if (request != null) {
			request.cancelMessages(0);
			request.cancelMessages(1);
		}
		// 关闭socket
		if (socketFd >= 0) {
			DzhNative.getInstance().closeConnection(socketFd);
			socketFd = -1;
		}
		if (workThread != null && workThread.isAlive()) {
			// Interrupting a thread blocked in wait() throws InterruptedException there, which
			// ends run(); workThread is cleared here.
			if (null != workThread) {
				workThread.interrupt();
				workThread = null;
			}
		}
	}

	/**
	 * 关闭长连接线程，置销毁状态
	 */
	public void shutdown() {
		// Clearing running first lets the woken worker leave its loop after wait returns; the
		// socket is closed only after the worker has stopped or been interrupted.
		running = false;
		try {
			stopWorker();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (socketFd >= 0) {
			DzhNative.getInstance().closeConnection(socketFd);
			socketFd = -1;
		}
	}

	/**
	 * 设置服务器地址合法性验证器
	 * 
	 * @param validator
	 */
	public void setValidator(AddressValidator validator) {
		this.validator = validator;
	}

	/**
	 * 本机非回环地址类型：1 表示有IPv4地址，2 表示有IPv6地址
	 */
	public static int getAddressFlags() {
		// The result is a bit mask: a host with both a non-loopback IPv4 and an IPv6 address gives
		// 3, and one with only loopback addresses gives 0. An exception during enumeration is
		// caught and keeps the bits found so far.
		int flags = 0;

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress != null) {
						if (!inetAddress.isLoopbackAddress()) {
							if (inetAddress instanceof Inet6Address) {
								flags |= 0x00000002;
							} else {
								flags |= 0x00000001;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flags;
	}

	@Override
	public void onMessage(int what) {
		// The request is over once it timed out, failed or got its last response; the worker
		// thread and the socket are then released.
		if (what != 2 || request == null || !request.hasPending()) {
			shutdown();
		}
	}

	@Override
	public void onDisconnect(int fd) {
		// 关闭socket
		closeSocket();
	}

	@Override
	public void receiveData(byte[] data) {
		// One data block can hold several responses. Each response is handed to NetworkManager for
		// handling and dispatch, then posted to the request as what=2.
		for (ResponsePacket resp : ResponsePacket.parse(data)) {
			if (null != validator && !validator.validate(host, port)) {
				disconnect();
				return;
			}
			NetworkManager.getInstance().handleResponse(resp);
			NetworkManager.getInstance().dispatchResponse(request, resp);
			Message m = Message.obtain();
			m.what = 2;
			m.obj = resp;
			request.send(m);
			// The first response closes the handle; for the remaining responses in this loop
			// socketFd is -1, so the call does nothing.
			closeSocket();
		}
	}

	@Override
	public void exception(int type) {
		// The same exception goes to the request as what=1 and then to onError, after the socket
		// has been closed.
		Exception e = new Exception();
		if (request != null) {
			Message m = Message.obtain();
			m.what = 1;
			m.obj = e;
			request.send(m);
		}
		// 关闭socket
		closeSocket();
		onError(e);
	}

	/**
	 * 服务器建立长连接出错后，交由子类处理业务
	 * 
	 * @param e
	 */
	protected void onError(Exception e) {
	}

}
