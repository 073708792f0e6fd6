// Stand-in for the websocket client library (com.net.socket), which no registry serves: one
// connection over the served Java-WebSocket client. Text messages and the answers to ping() go to
// the string callback, binary messages to the data callback; errors and the close are reported to
// the exception, closed and end callbacks. Callbacks run on the connection's reading thread, which
// reads no further message until ConnectCallback.onCompleted has returned.
package com.net.socket.client;

import com.net.socket.WebSocketMessage;
import com.net.socket.WebSocketSession;
import com.net.socket.callback.DataCallback;
import com.net.socket.callback.ExceptionCallback;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebSocket2 implements WebSocketSession {

	public interface StringCallback {
		void onStringAvailable(String s);
	}

	/** How the client reports a handshake that the server refused with an HTTP status. */
	private static final Pattern REFUSED_STATUS = Pattern.compile("status code received: (\\d+)");
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Client mClient;
	private volatile StringCallback mStringCallback;
	private volatile DataCallback mDataCallback;
	private volatile ExceptionCallback mExceptionCallback;
	private volatile ExceptionCallback mClosedCallback;
	private volatile ExceptionCallback mEndCallback;

	private WebSocket2(Client client) {
		mClient = client;
	}

	static void open(String url, String protocol, WebSocketConnector.ConnectCallback callback) {
		Map<String, String> headers = new HashMap<>();
		if (protocol != null) {
			headers.put("Sec-WebSocket-Protocol", protocol);
		}
		Client client;
		try {
			client = new Client(new URI(url), headers, callback);
		} catch (Exception e) {
			callback.onCompleted(e, null, 0);
			return;
		}
		client.connect();
	}

	public void send(String text) {
		mClient.send(text);
	}

	/** Sends a ping frame carrying the given text; the server's pong comes back to the string callback. */
	public void ping(String text) {
		PingFrame frame = new PingFrame();
		frame.setPayload(ByteBuffer.wrap(text.getBytes(UTF_8)));
		mClient.sendFrame(frame);
	}

	public boolean isOpen() {
		return mClient.isOpen();
	}

	public void close() {
		mClient.close();
	}

	public void setStringCallback(StringCallback callback) {
		mStringCallback = callback;
	}

	public void setDataCallback(DataCallback callback) {
		mDataCallback = callback;
	}

	public void setExceptionCallback(ExceptionCallback callback) {
		mExceptionCallback = callback;
	}

	public void setClosedCallback(ExceptionCallback callback) {
		mClosedCallback = callback;
	}

	public void setEndCallback(ExceptionCallback callback) {
		mEndCallback = callback;
	}

	private static String text(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return new String(bytes, UTF_8);
	}

	private static final class Client extends WebSocketClient {

		private final WebSocketConnector.ConnectCallback mConnectCallback;
		private final WebSocket2 mSocket;
		private boolean mReported;

		Client(URI uri, Map<String, String> headers, WebSocketConnector.ConnectCallback callback) {
			super(uri, headers);
			mConnectCallback = callback;
			mSocket = new WebSocket2(this);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			mReported = true;
			mConnectCallback.onCompleted(null, mSocket, handshake.getHttpStatus());
		}

		@Override
		public void onMessage(String message) {
			StringCallback callback = mSocket.mStringCallback;
			if (callback != null) {
				callback.onStringAvailable(message);
			}
		}

		@Override
		public void onMessage(ByteBuffer bytes) {
			DataCallback callback = mSocket.mDataCallback;
			if (callback != null) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				callback.onDataAvailable(mSocket, new WebSocketMessage(data));
			}
		}

		@Override
		public void onWebsocketPong(WebSocket conn, Framedata frame) {
			StringCallback callback = mSocket.mStringCallback;
			if (callback != null) {
				callback.onStringAvailable(text(frame.getPayloadData()));
			}
		}

		@Override
		public void onError(Exception ex) {
			if (!mReported) {
				reportFailure(ex, ex.getMessage());
				return;
			}
			ExceptionCallback callback = mSocket.mExceptionCallback;
			if (callback != null) {
				callback.onException(ex);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			if (!mReported) {
				reportFailure(new IOException(reason), reason);
				return;
			}
			Exception error = code == CloseFrame.NORMAL ? null : new IOException(code + " " + reason);
			if (error != null && mSocket.mExceptionCallback != null) {
				mSocket.mExceptionCallback.onException(error);
			}
			if (mSocket.mClosedCallback != null) {
				mSocket.mClosedCallback.onException(error);
			}
			if (mSocket.mEndCallback != null) {
				mSocket.mEndCallback.onException(error);
			}
		}

		private void reportFailure(Exception ex, String message) {
			mReported = true;
			int status = 0;
			Matcher m = REFUSED_STATUS.matcher(message == null ? "" : message);
			if (m.find()) {
				status = Integer.parseInt(m.group(1));
			}
			mConnectCallback.onCompleted(ex, null, status);
		}
	}
}
