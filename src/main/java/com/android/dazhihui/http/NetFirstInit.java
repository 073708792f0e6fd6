/*
 * Races a first request against every configured server over two routes at once, a raw socket
 * connect and an HTTP POST, with one pair of AsyncTasks per server entry. Whichever result reaches
 * onPostExecute first sets mIsDone and wins, and later results are closed or ignored. A socket
 * winner hands its connection to a ConnectThread, which sends mRequest, reads one framed reply and
 * reports it. An HTTP winner reports its parsed Response directly. Both routes end in
 * receiveDataFinish, which calls back the InitScreen and cancels the tasks through cleanUp.
 */
package com.android.dazhihui.http;

import android.os.AsyncTask;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.InitScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class NetFirstInit {

	/**
	 * One slot per entry of GameConst.HTTP_SERVER, filled by sendTets and cleared by cleanUp.
	 */
	private SendSocketTask[] mSendSocketTask = new SendSocketTask[GameConst.HTTP_SERVER.length];
	private SendHttpTask[] mSendHttpTask = new SendHttpTask[GameConst.HTTP_SERVER.length];
	/**
	 * Set in the onPostExecute callbacks on any non-null result, so the first success of either
	 * kind claims the connection.
	 */
	private boolean mIsDone = false;// 是否连接完成
	private Request mRequest = null;
	/**
	 * Connect timeout for the socket route in milliseconds; the HTTP route uses 10000 ms.
	 */
	private final int SOCKET_TIMEOUT = 5100;

	private InitScreen mInitScreen;// 需要回调这个对象类

	public NetFirstInit(InitScreen initScreen, Request request) {
		this.mInitScreen = initScreen;
		this.mRequest = request;
	}

	/**
	 * str holds the host at index 0 and the port text at index 1, as returned by
	 * Functions.getAdsPort. Returns null when the connect fails or times out.
	 */
	private Socket getSocketResponse(String[] str) {
		Socket conn = null;
		try {
			SocketAddress remoteAddr = new InetSocketAddress(str[0], Integer.parseInt(str[1]));
			conn = new Socket();
			conn.connect(remoteAddr, SOCKET_TIMEOUT);
		} catch (IOException e1) {
			conn = null;
			e1.printStackTrace();
			return null;
		}finally{
			// If another route won while this connect was in progress, the new socket is closed
			// here, and the null set in this block is what gets returned.
			if(mIsDone){
				if(conn!=null){
					try {
						conn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					conn = null;
				}
			}
		}
		return conn;
	}

	/**
	 * Reassembles one framed reply from the socket. A frame is records opened by '{' (123) or
	 * separated by ':' (58) and ended by '}' (125). Each record is a 2-byte type, a 2-byte status
	 * and a byte array, copied byte for byte into data. Returns null when nothing is buffered yet,
	 * so the caller can keep polling.
	 */
	private byte[] readResponsedata(Socket conn, InputStream in) {
		byte[] In_Data = null;
		if ((conn != null) && (in != null)) {
			try {
				// available() is checked first so the polling loop in ConnectThread does not block
				// here before any bytes arrive.
				if (in.available() > 0) {
					Functions.Log("do responsedata");
					StructResponse struct = new StructResponse(in);
					StructRequest data = new StructRequest();
					int ch;
					while (true) {
						ch = struct.readByte();
						data.writeByte(ch);
						if (ch == 125) {// 读到包结束符
							In_Data = data.getBytes();
							break;
						}
						// Any byte other than a record opener or separator stops parsing and
						// leaves In_Data null.
						if ((ch != 123) && (ch != 58)) {
							break;
						}
						int type = struct.readShort();
						int status = struct.readShort();
						data.writeShort(type);
						data.writeShort(status);
						// Masking off the low three bits and comparing with 8 picks mode 1 for
						// status values 8 through 15. For example, 10 masks to 8, while 16 masks
						// to 16 and picks mode 0.
						boolean isTwoBytes = (status & 0xfffffff8) == 8;
						byte[] barray = struct.readByteArray(isTwoBytes ? 1 : 0);
						data.writeByteArray(barray, isTwoBytes ? 1 : 0);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return In_Data;
	}

	// 并行任务，以0作为第一个，依次类推
	public void sendTets() {
		// Each entry starts a socket task and an HTTP task, so N entries start 2N tasks. The same
		// entry feeds both tasks, split into host and port for the socket.
		for (int i = 0; i < GameConst.HTTP_SERVER.length; i++) {
			String[] ads = Functions.getAdsPort(GameConst.HTTP_SERVER[i]);
			mSendSocketTask[i] = new SendSocketTask();
			mSendSocketTask[i].execute(ads);

			mSendHttpTask[i] = new SendHttpTask();
			mSendHttpTask[i].execute(GameConst.HTTP_SERVER[i]);
		}
	}

	private class SendSocketTask extends AsyncTask<String[], Integer, Socket> {

		// 执行指定的任务
		@Override
		protected Socket doInBackground(String[]... params) {
			return getSocketResponse(params[0]);
		}

		// 每次调用publishProgress都会触发该方法
		protected void onProgressUpdate(Integer... progress) {

		}

		// 结束任务通知任务已完成
		protected void onPostExecute(Socket result) {// 返回一个Socket长连接
			if (result != null) {
				// 判断是否是首次连接
				if (!mIsDone) {
					// A socket win records route 1 and clears the saved proxy host and port,
					// storing both in rms.
					Globe.GprsChoice = 1;
					Globe.port = 0;
					Globe.proxy = "";
					InitScreen.rms.put("WIFI_PROXY", Globe.proxy);
					InitScreen.rms.close();
					InitScreen.rms.put("WIFI_PORT", Globe.port);
					InitScreen.rms.close();

					// The socket now belongs to ConnectThread, which sends the request and closes
					// the socket.
					ConnectThread mConnectThread = new ConnectThread(result);
					mConnectThread.start();
				} else {
					if (result != null) {// 关闭该连接
						try {
							result.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Set on any non-null result, so every later socket result takes the close branch
				// above.
				mIsDone = true;
			}
		}

		// 任务执行前的准备工作
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Socket result) {
			// A task cancelled after connecting closes its socket here, so the connection is not
			// left open.
			if (result != null) {// 关闭该连接
				try {
					result.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onCancelled(result);
		}
	}

	private class SendHttpTask extends AsyncTask<String, Integer, Response> {

		@Override
		// 执行指定的任务
		protected Response doInBackground(String... params) {
			Response result = null;
			try {
				// makeHttpConnectionFirst also catches its own exceptions and returns null, so a
				// null result means this route failed.
				result = makeHttpConnectionFirst(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 每次调用publishProgress都会触发该方法
		protected void onProgressUpdate(Integer... progress) {

		}

		// 结束任务通知任务已完成
		protected void onPostExecute(Response result) {
			if (result != null) {
				// 判断是否是首次连接
				if (!mIsDone) {
					// An HTTP win records route 2, and receiveDataFinish then cancels the other
					// tasks.
					Globe.GprsChoice = 2;
					receiveDataFinish(result);
				}
				mIsDone = true;
			}
		}

		// 任务执行前的准备工作
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private Response makeHttpConnectionFirst(String url) {
		Response resp = new Response();
		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			URL mURL = new URL("http://" + url);
			if (Globe.proxy != null && Globe.proxy.length() > 0) {
				// A proxy with no port falls back to 80, and that default is written back to
				// Globe.port.
				if (Globe.port <= 0) {
					Globe.port = 80;
				}
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Globe.proxy, Globe.port));
				httpConnection = (HttpURLConnection) mURL.openConnection(proxy);
			} else {
				httpConnection = (HttpURLConnection) mURL.openConnection();
			}

			if (httpConnection == null) {
				throw new IOException("URLConnection instance is null");
			}

			httpConnection.setConnectTimeout(10000);
			httpConnection.setRequestProperty("accept", "*/*");
			httpConnection.setRequestProperty("connection", "Keep-Alive");
			httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
			httpConnection.setRequestMethod("POST");
			Functions.Log("conn over");
			httpConnection.setUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			byte[] data = mRequest.getContent();
			Functions.Log("getContent over");
			if (data != null) {
				// Content-Length is set before getOutputStream, because request headers cannot
				// change once the body stream is opened.
				httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			}

			if (data != null) {
				outputStream = httpConnection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
			}
			// A null body is logged as length 0.
			Functions.Log("send length = " + (data != null ? data.length : 0));
			inputStream = httpConnection.getInputStream();

			Functions.Log("finish = httpClient inputStream");
			
			// 获取返回的内容
			String strContentLength = httpConnection.getHeaderField("content-length");
			if (strContentLength != null) {
				// Recorded on the Response only; readResponse still reads until end of stream
				// rather than stopping at this length.
				resp.contentLength = Integer.parseInt(strContentLength);
				Functions.Log("strContentLength=" + strContentLength);
			}
			resp.wmlUrl = mRequest.getWmlUrl();
			resp.setScreenId(mRequest.getScreenId());
			resp.setCommId(mRequest.getCommId());

			byte[] tmp = readResponse(httpConnection, inputStream);
			resp.analysisData(tmp);
		} catch (Exception e) {
			e.printStackTrace();
			resp = null;
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
					httpConnection = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return resp;
	}

	/**
	 * Reads in 2048-byte chunks until end of stream and adds each chunk's size to
	 * Globe.dataLength. For example, a 5000-byte body is read as 2048 + 2048 + 904. Returns null
	 * when either argument is null or a read fails.
	 */
	private byte[] readResponse(HttpURLConnection httpConnection, InputStream inputStream) throws Exception {
		byte[] result = null;
		try {
			if ((httpConnection == null) || (inputStream == null)) {
				return result;
			}
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			while (true) {
				int count = inputStream.read(buffer, 0, 2048);
				if (count == -1) {
					break;
				}
				tmp.write(buffer, 0, count);
				Globe.dataLength += count;
			}
			result = tmp.toByteArray();
			tmp.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void cleanUp() {
		// Cancels each task with interruption and drops the arrays and the InitScreen reference. A
		// second call therefore finds nulls and does nothing more.
		if (mSendSocketTask != null) {
			for (int i = 0; i < mSendSocketTask.length; i++) {
				if (mSendSocketTask[i] != null) {
					mSendSocketTask[i].cancel(true);
					mSendSocketTask[i] = null;
				}
			}
			mSendSocketTask = null;
		}
		if (mSendHttpTask != null) {
			for (int i = 0; i < mSendHttpTask.length; i++) {
				if (mSendHttpTask[i] != null) {
					mSendHttpTask[i].cancel(true);
					mSendHttpTask[i] = null;
				}
			}
			mSendHttpTask = null;
		}
		mInitScreen = null;
	}

	/**
	 * 函数说明： 接收数据结束，回调通知上一层
	 * 
	 */
	private void receiveDataFinish(Response resp) {
		// mInitScreen is null once cleanUp has run, so only the first finished route reaches the
		// screen.
		if (mInitScreen != null) {
			mInitScreen.httpCompleted(resp);
		}
		cleanUp();
	}

	/***************************************************
	 * 功能： 一次性的长连接，发送请求并读取一次响应
	 *
	 */
	class ConnectThread extends Thread {
		private Socket mSocket = null;
		private boolean isReading = false; // 是否读取数据
		private boolean isSendData = false;// 是否发送完成数据
		private OutputStream out = null;
		private InputStream in = null;

		public ConnectThread(Socket socket) {
			this.mSocket = socket;
			isReading = true;
		}

		@Override
		public void run() {
			// Any exception, including a failed send, is logged, ends the loop and closes the
			// socket; isSendData stops the request from being sent again once a write succeeds.
			while ((isReading)) {
				try {
					if (!isSendData) {
						byte[] data = mRequest.getContent();

						mSocket.setSendBufferSize(1024);
						mSocket.setReceiveBufferSize(10240);
						mSocket.setTcpNoDelay(true);
						in = mSocket.getInputStream();
						out = mSocket.getOutputStream();

						out.write(data, 0, data.length);
						out.flush();
						isSendData = true;
					}
					// Polls every 20 ms until readResponsedata returns a complete frame.
					byte[] rdata = readResponsedata(mSocket, in);// 首先调用读取缓冲区数据接口
					if (rdata != null) {
						Response resp = new Response();
						resp.analysisData(rdata);
						// Reports the reply, which also cancels the competing tasks, before this
						// thread releases its socket and streams.
						receiveDataFinish(resp);
						isReading = false;

						try {
							if (mSocket != null) {
								mSocket.close();
								mSocket = null;
							}
							if (in != null) {
								in.close();
								in = null;
							}
							if (out != null) {
								out.close();
								out = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					isReading = false;
					try {
						if (mSocket != null) {
							mSocket.close();
							mSocket = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The screen is still called back on failure, here with an empty Response.
					receiveDataFinish(new Response());
					// continue re-checks isReading, which is now false, so the loop ends without
					// the sleep.
					continue;
				}

				try {
					Thread.sleep(20);
				} catch (Exception ex) {
				}
			}
		}
	}

}
