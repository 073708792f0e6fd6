/*
 * Singleton that maps integer descriptors to Java sockets and their receivers. createConnection
 * opens a socket and returns its descriptor, and registDispatchReceive then starts a daemon reader
 * thread for it. That thread groups bytes into complete response frames and hands copies to the
 * receiver, send writes under a lock on the socket, and closeConnection drops both map entries. A
 * reader reports only while its receiver is still the one registered for the descriptor, so after
 * closeConnection the old thread reports nothing.
 */
package com.android.dazhihui.jni;

import com.android.dazhihui.network.packet.ResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地连接层：以描述符管理到服务器的socket连接，按应答帧把收到的数据交给注册的接收者。
 * 连接、收发用Java socket实现；行情私有解码（qxpkBuySell、qxpkWtDetail、dsignal）所需的本地库不在此工程中，
 * 这几项返回null，调用方按无数据处理。
 */
public class DzhNative {

	/**
	 * 收包分发接口
	 */
	public interface IDispatchReceive {
		/** 收到一个完整的应答帧 */
		void receiveData(byte[] data);

		/** 连接被对方关闭 */
		void onDisconnect(int fd);

		/** 收发出错，type为错误类型：1 发送失败，2 接收失败 */
		void exception(int type);

		/** 为true时按行情应答帧交付，为false时收到多少交付多少 */
		default boolean isFramed() {
			// Framed is the default, so receivers get whole response frames unless they override
			// this.
			return true;
		}
	}

	public static final int CONNECT_TIMEOUT = 10000;

	private static DzhNative instance;

	/**
	 * Concurrent maps, because reader threads look entries up while callers add and remove them.
	 */
	private final Map<Integer, Socket> sockets = new ConcurrentHashMap<Integer, Socket>();

	private final Map<Integer, IDispatchReceive> receivers = new ConcurrentHashMap<Integer, IDispatchReceive>();

	/**
	 * Descriptors start at 1 and are never reused; a failed connect does not use one up.
	 */
	private final AtomicInteger nextFd = new AtomicInteger(1);

	/**
	 * Lazily created under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized DzhNative getInstance() {
		if (instance == null) {
			instance = new DzhNative();
		}
		return instance;
	}

	/**
	 * 建立连接，成功返回描述符（>=0），失败返回-1。代理参数被记录但不使用：直接连接服务器。
	 */
	public int createConnection(String host, int port, String proxyHost, int proxyPort, int proxyType) {
		// An empty host or a non-positive port fails without touching the network.
		if (host == null || host.length() == 0 || port <= 0) {
			return -1;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			// TCP_NODELAY turns off Nagle buffering, so small request packets are sent at once.
			socket.setTcpNoDelay(true);
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			return -1;
		}
		int fd = nextFd.getAndIncrement();
		sockets.put(fd, socket);
		return fd;
	}

	public void closeConnection(int fd) {
		// The receiver is removed before the socket is closed, so the reader's IOException from
		// the close finds no matching receiver and reports nothing.
		receivers.remove(fd);
		Socket socket = sockets.remove(fd);
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public boolean isConnected(int fd) {
		Socket socket = sockets.get(fd);
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** 发送数据，失败时通知接收者exception(1) */
	public void send(byte[] data, int fd) {
		Socket socket = sockets.get(fd);
		IDispatchReceive receiver = receivers.get(fd);
		// An unknown or closed descriptor, or null data, is reported as send error 1 to the
		// receiver if one is registered.
		if (socket == null || data == null) {
			if (receiver != null) {
				receiver.exception(1);
			}
			return;
		}
		try {
			OutputStream out = socket.getOutputStream();
			// Locking on the socket keeps writes from several threads from interleaving inside one
			// packet.
			synchronized (socket) {
				out.write(data);
				out.flush();
			}
		} catch (IOException e) {
			if (receiver != null) {
				receiver.exception(1);
			}
		}
	}

	/** 注册接收者并开始在后台线程读取该连接 */
	public void registDispatchReceive(final IDispatchReceive receiver, final int fd) {
		final Socket socket = sockets.get(fd);
		// An unknown descriptor or a null receiver registers nothing and starts no thread.
		if (socket == null || receiver == null) {
			return;
		}
		receivers.put(fd, receiver);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(socket, receiver, fd);
			}
		}, "DzhNative-" + fd);
		// As a daemon thread the reader does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop(Socket socket, IDispatchReceive receiver, int fd) {
		byte[] buffer = new byte[8192];
		int count = 0;
		try {
			InputStream in = socket.getInputStream();
			while (true) {
				// The buffer doubles when full, so a batch larger than 8192 bytes still fits, and
				// it never shrinks again.
				if (count == buffer.length) {
					byte[] bigger = new byte[buffer.length * 2];
					System.arraycopy(buffer, 0, bigger, 0, count);
					buffer = bigger;
				}
				// 服务器把一个请求的全部应答一起发出：收齐完整帧后再等片刻，没有后续数据时整批交出
				int whole = receiver.isFramed() ? wholeFrames(buffer, count) : 0;
				// A timeout is set only when the buffer holds nothing but whole frames; e.g. 500
				// bytes holding frames of 200 and 300 give whole = 500 = count, so the read waits
				// 30 ms, while a pending partial frame or an empty buffer makes it block with no
				// limit.
				socket.setSoTimeout(whole > 0 && whole == count ? BATCH_QUIET_MS : 0);
				int n;
				try {
					n = in.read(buffer, count, buffer.length - count);
				} catch (SocketTimeoutException e) {
					// The timeout fires only when the buffer holds whole frames, so all of it is
					// delivered and the buffer starts over empty.
					deliver(receiver, fd, buffer, count);
					count = 0;
					continue;
				}
				if (n < 0) {
					// At end of stream only the complete frames are delivered and a trailing
					// partial frame is not; an unframed receiver has already had everything.
					if (whole > 0) {
						deliver(receiver, fd, buffer, whole);
					}
					break;
				}
				count += n;
				// An unframed receiver gets each chunk as soon as it arrives.
				if (!receiver.isFramed()) {
					deliver(receiver, fd, buffer, count);
					count = 0;
				}
			}
			// onDisconnect goes out only while this receiver is still registered, so nothing is
			// reported after closeConnection.
			if (receivers.get(fd) == receiver) {
				receiver.onDisconnect(fd);
			}
		} catch (IOException e) {
			// 主动关闭（closeConnection）后不再通知
			if (receivers.get(fd) == receiver) {
				receiver.exception(2);
			}
		}
	}

	/** 一批应答收齐后等待后续数据的时长（毫秒） */
	private static final int BATCH_QUIET_MS = 30;

	/** buffer前count字节中完整帧的总长度 */
	private static int wholeFrames(byte[] buffer, int count) {
		// Adds up the lengths that ResponsePacket.frameLength returns until it gives no positive
		// length; frames of 200 and 300 followed by a 50-byte partial give 500.
		int offset = 0;
		int frame;
		while ((frame = ResponsePacket.frameLength(buffer, offset, count - offset)) > 0) {
			offset += frame;
		}
		return offset;
	}

	private void deliver(IDispatchReceive receiver, int fd, byte[] buffer, int count) {
		// Copies the bytes so the receiver owns its array while the read buffer is reused; empty
		// batches and replaced receivers get nothing.
		if (count > 0 && receivers.get(fd) == receiver) {
			byte[] data = new byte[count];
			System.arraycopy(buffer, 0, data, 0, count);
			receiver.receiveData(data);
		}
	}

	/** 千档行情买卖队列本地解码，本地库缺失时返回null */
	public byte[] qxpkBuySell(byte[] key) {
		return null;
	}

	/** 逐笔委托明细本地解压，本地库缺失时返回null */
	public int[] qxpkWtDetail(byte[] data) {
		return null;
	}

	/** D信号本地计算，本地库缺失时返回null */
	public int[][] dsignal(int[][] ddx, int[][] kData) {
		return null;
	}
}
