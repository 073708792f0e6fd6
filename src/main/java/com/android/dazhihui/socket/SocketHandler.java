/*
 * Drives one SocketClient: a ConnectThread connects with retries, then a reader thread polls for
 * responses and hands each parsed Response to a Handler that calls the listener on the Handler's
 * thread. socketState tracks progress: -2 idle or failed, -1 connecting, 0 connected, with 2 added
 * during a read and 4 during a send under stateLock. A final connect failure is posted to the
 * Handler as message 0xff; success is reported directly from the connect thread. cleanup() stops
 * the reader loop, closes the client and resets the state to -2.
 */
package com.android.dazhihui.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.Timeable;
import com.android.dazhihui.util.Functions;

public class SocketHandler implements Runnable,Timeable{
	// socket parameters
	private SocketClient socketClient = null;
	private SocketListener socketListener = null;
	private Response resp = null;
	private boolean isActiveReading = false;
	private ConnectThread connectThread = null;
	private volatile Thread readerThread = null;
	private final Object stateLock = new Object();
	private int connectCounter;
	/**
	 * Any value of 0 or more counts as usable; for example a read plus a send in progress gives 6.
	 */
	private int socketState;
	private final String RESPONSE_KEY = "response_key";	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this class must
	 * be created on a thread that has one, and listener callbacks for responses and final failures
	 * run there.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	private int timeout; //超时参数
	private int retries;
	
	public SocketHandler(int timeout, int retries,
			SocketListener paramSocketListener) {
		this.timeout = timeout;
		this.retries = retries;
		socketListener = paramSocketListener;
		socketState = -2;
	}
	
	public SocketHandler(SocketListener paramSocketListener){
		this(60, 3,paramSocketListener);
	}
	
	public void setSocketListener(SocketListener socketListener){
		this.socketListener = socketListener;
	}
	
	// 得到需要读取数据的byte数
	public int getBufferSize() {
		return socketClient.getBufferSize();
	}

	// 得到还没读完的byte数
	public int getRemainBytes() {
		return socketClient.getRemainBytes();
	}
	
	/**
	 * Loops only while reading is active and this thread is still readerThread, so starting a new
	 * reader on reconnect makes the old loop exit.
	 */
	@Override
	public void run() {	
		// 读服务器端发送过来的数据
		while (isActiveReading && Thread.currentThread() == readerThread) {
			try{
				byte[] data = readResponse();									
				if (data != null && data.length > 0) {
					Functions.Log("send message");
					// A newer response replaces a pending undelivered message. Each message
					// carries its own response, so only the latest response reaches the listener.
					mRedrawHandler.removeMessages(0);
					Message msg = mRedrawHandler.obtainMessage(0, 1, 1, "Message order");
					Response response = new Response();
					response.analysisData(data);
					resp = response;
					msg.obj = response;
					mRedrawHandler.sendMessage(msg);
				}
				// Polls every 100 ms because SocketClient.readResponse returns null instead of
				// blocking when no data is waiting. Exceptions are ignored and polling continues.
				Thread.sleep(100);
			} catch (Exception ex){

			}
		}
	}
	
	private void handleException(final Exception ex,String style){
		if (socketListener != null) {
			// The listener receives only the category string as the exception message, not the
			// original exception.
			socketListener.exception(new Exception(style), this);
		}		
	}
	
	//连接成功
	private void handleConnSucess(){
		if (socketListener != null) {
			socketListener.connectSuccess(this);
		}
	}
	
	public int getCurrentState() {
		return socketState;
	}
	
	// 连接服务器
		public void connect() {
			// A disabled connect thread closes its own client instead of publishing it, so only
			// the newest thread can install a client.
			if (connectThread != null && connectThread.isAlive()) {
				connectThread.disable();
			}
			if (socketClient != null) {
				socketClient.close();
				socketClient = null;
			}
			connectThread = new ConnectThread(this);
			connectThread.start();
		}
		
		public boolean isSocketAvailable(){
			// False while connecting (-1), after a failure or cleanup (-2), or before any client
			// is published.
			return !(socketState < 0 || socketClient == null);
		}
		
		public byte[] readResponse(){			
			byte[] data = null;
			if (!isSocketAvailable()) {
				return data;
			}
			try 
			{
				synchronized (stateLock) {
					// Marks a read in progress; the finally block subtracts it again whether or
					// not the read fails.
					socketState += 2;
				}
				startTimer();
				data = socketClient.readResponse();
				if (socketClient.getRemainBytes() == 0)
				{
					stopTimer();
				}
			}
			catch (Exception ex)
			{
				stopTimer();
				if("PACKAGE_ILLEGIMATE".equals(ex.getMessage())){//包不合法
					handleException(ex,"PACKAGE_ILLEGIMATE");
				}else{
					handleException(ex,"SOCKET_ABNORMITY");
				}				
			}
			finally 
			{
				synchronized (stateLock) {
					socketState -= 2;
				}
			}

			return data;
		}


		// 发送数据给服务器
		public void sendData(byte[] data) {
			if (!isSocketAvailable()) {
				Functions.Log("Socket is not available.");
				return;
			}
			
			if (data != null) {
				sendData(data, data.length);
			}
		}
		
		// 发送数据给服务器
		private boolean sendData(byte[] data, int numberOfBytesToWrite) {
			if (!isSocketAvailable()) {
				Functions.Log("Socket is not available.");
				return false;
			}
			boolean sended = false;
			try {
				synchronized (stateLock) {
					// Marks a send in progress; on failure the state is forced to -2 and the
					// finally block skips the subtraction, so it stays -2 and later calls see the
					// socket as unavailable.
					socketState += 4;
				}
				startTimer();
				socketClient.sendData(data, numberOfBytesToWrite);
				
				Functions.Log("Socket sent data " + numberOfBytesToWrite + " bytes.");
				
				stopTimer();
				sended = true;
			}
			catch (final Exception ex) {							
				synchronized (stateLock) {
					socketState = -2;
				}
				stopTimer();			
				handleException(ex,"SOCKET_ABNORMITY");
				Functions.Log("Socket send data failed.");						
			}
			finally {
				synchronized (stateLock) {
					if (socketState > -2) {
						socketState -= 4;
					}
				}
			}
			return sended;
		}
		
		// 关闭socket
		public void cleanup() {
			try {
				Functions.Log("...Socket cleanup");
				if (connectThread != null && connectThread.isAlive()) {
					connectThread.disable();
				}
				cancelTimer();

				// Ends the reader loop at its next check; the client is closed, but socketClient
				// keeps its reference until the next connect().
				isActiveReading = false;
				if (socketClient != null) {
					socketClient.close();
				}

			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			finally{
				socketState = -2;
			}
		}
		
		
		// 连接类
		class ConnectThread extends Thread {
			SocketHandler socketHandler = null;
			boolean available = true;

			public ConnectThread(SocketHandler socketHandler) {
				this.socketHandler = socketHandler;
			}

			public void disable() {
				available = false;
			}

			@Override
			public void run() {
				SocketClient socketClient = new SocketClient();
				// connectCounter is shared so timeout() can tell whether all attempts are used;
				// each attempt is itself SocketClient.connect's seven-try loop.
				connectCounter = 1;
				while (connectCounter <= retries && available) {
					try {
						startTimer();
						socketState = -1;
						socketClient.connect();
						Functions.Log("Now end connect");						
						stopTimer();
						// The attempt is accepted only if nothing changed the state during
						// connect; otherwise the loop continues with the next attempt.
						if (socketState == -1) {
							socketState = 0;
							break;
						}

					} catch (Exception ex) {
						Functions.Log("connect error : " + ex.getMessage() + " Times: " + connectCounter);
						stopTimer();				
						// On the last allowed attempt the failure is posted as message 0xff,
						// replacing any pending one, so the listener hears of it on the Handler's
						// thread.
						if (connectCounter >= retries && available) {	 			      					
							mRedrawHandler.removeMessages(0xff);				
							Message msg = mRedrawHandler.obtainMessage(0xff, 1, 1, "Message order");		
							Bundle bd = new Bundle();
							bd.putString(RESPONSE_KEY, ex.toString());
							msg.setData(bd);							
							mRedrawHandler.sendMessage(msg);
							Functions.Log("Socket Connect Failed!");	
							return;
						}	
						try {
							Thread.sleep(1000);
						} catch (final Exception e) {
						}
					} finally {
						connectCounter++;
					}
				}

				if (available) {
					Functions.Log("socketState = " + socketState);
					if (socketState == 0) {
						// The client is published before the reader thread starts, so the first
						// readResponse sees it and isSocketAvailable is true.
						socketHandler.socketClient = socketClient;
						isActiveReading = true;
						Thread thread = new Thread(socketHandler);
						readerThread = thread;
						thread.start();
						// 连接成功
						handleConnSucess();
						
						Functions.Log("Socket Connect OK.");

					} else {
						Functions.Log("Socket Connect Failed.");					
					}
				} else {
					// A disabled thread discards its own client so no stale connection stays open.
					if (socketClient != null) {
						socketClient.close();
					}
				}				
				// Clears the handler's field only while it still refers to this thread.
				if (connectThread == this) {
					connectThread = null;
				}
			}
		}
		
		class RefreshHandler extends Handler 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try {
					// Delivers the Response carried by the message itself, not the shared resp
					// field, then clears resp.
					if (msg.what == 0) {
						Response delivered = (Response) msg.obj;
						if (socketListener != null && delivered != null) {
							socketListener.completed(delivered);
						}
						resp = null;
						Functions.Log("数据到达");
					}// 异常处理
					else if(msg.what==0xff){
						String ename = msg.getData().getString(RESPONSE_KEY);
						// Marks the connection failed before notifying, so the listener sees
						// isSocketAvailable() as false.
						socketState = -2;	
						handleException(new Exception(ename), "SOCKET_ABNORMITY");
					}					
				} catch (Exception ex) {
					ex.printStackTrace();
				}		
			  }
			
		  }

		@Override
		public void timeout() {
			Functions.Log("socket time out");
			if (!isSocketAvailable()) {
				// A timeout while connecting tears everything down, but the listener is told only
				// once all connect attempts have been used; a timeout on a usable socket is always
				// passed on.
				if (socketState == -1) {
					cleanup();
					if(connectCounter >= retries){
						if(socketListener != null){
							socketListener.timeout(this);
						}
					}					
				}
			}else{
				if(socketListener != null){
					socketListener.timeout(this);
				}
			}			
		}

		@Override
		public void startTimer() {
			
		}

		@Override
		public void stopTimer() {
			
		}

		@Override
		public void cancelTimer() {
						
		}		
}
