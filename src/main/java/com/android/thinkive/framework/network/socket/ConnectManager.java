/*
 * Owns one socket connection. It opens the socket, lets a state object parse incoming packets,
 * keeps a priority queue of requests waiting to be sent and a map of sent requests keyed by
 * sequence number, and starts the request-sending and heartbeat threads. connect blocks its caller
 * in a read loop until the stream ends or a state step fails. handlerException then closes
 * everything, fails every queued and sent request, and starts a ReconnectionThread unless exit was
 * set. As the handshake advances, state objects replace mState through setState, and the auth flag
 * controls whether heartbeats keep running.
 */
package com.android.thinkive.framework.network.socket;

import android.content.Context;
import android.util.SparseArray;

import com.android.thinkive.framework.network.packet.HeartBeatPacket;
import com.android.thinkive.framework.network.socket.state.BuildSessionState;
import com.android.thinkive.framework.network.socket.state.IConnectState;
import com.android.thinkive.framework.network.socket.state.VerifyCertificateState;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * <p/>
 * socket连接状态以及各种逻辑处理管理类
 *
 */
public class ConnectManager
{
    /**
     * 待处理的请求队列
     */
    private PriorityBlockingQueue<SocketRequestBean> mRequestQueue;

    /**
     * 已经发出去的请求
     */
    private SparseArray<SocketRequestBean> mRequestMap;

    /**
     * 套接字输出流
     */
    private OutputStream mOutputStream;

    /**
     * 套接字输入流
     */
    private InputStream mInputStream;

    /**
     * 是否成功建立会话的标志
     */
    private boolean mIsAuthed;

    /**
     * 是否发送心跳包
     */
    boolean mIsSendHeartBeat = true;

    /**
     * 是否已经经是连接过程中
     */
    private boolean mIsConnecting;

    /**
     * 是否已经退出登录
     */
    private boolean isExit;

    /**
     * Created anew on each connect; closed and nulled by releaseCTX.
     */
    private Socket mClient;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * socket类型
     */
    private SocketType mSocketType;

    private Thread mSendHeartThread;

    /**
     * Stored by connect and reused by getAddress and by the reconnection thread.
     */
    private String mHost;

    private int mPort;

    /**
     * Sender thread started by buildRequestThread and stopped through quit by release or
     * releaseCTX.
     */
    SocketRequest mSocketRequest;

    /**
     * 断线重连线程
     */
    private ReconnectionThread mReConThread;

    /**
     * 连接状态
     */
    private IConnectState mState;

    /**
     * No socket exists until connect is called; the queue and map start empty.
     */
    public ConnectManager(Context context, SocketType socketType)
    {
        this.mSocketType = socketType;
        mContext = context;
        mRequestQueue = new PriorityBlockingQueue<SocketRequestBean>();
        mRequestMap = new SparseArray<SocketRequestBean>();
    }

    public String getAddress()
    {
        return new StringBuilder(String.valueOf(mHost)).append(":").append(mPort).toString();
    }

    /**
     * 连接方法 连接成功后创建构建状态的实例，并请求状态处理线程
     */
    public synchronized void connect(String serverIp, int port)
    {
        // Host and port are recorded even when the connecting guard below skips the attempt.
        this.mHost = serverIp;
        this.mPort = port;
        try
        {
            // Because the method is synchronized, a second caller waits for the monitor, and once
            // inside it does nothing while the flag from an earlier attempt is still set; only
            // releaseCTX clears the flag.
            if (!isConnecting())
            {
                mIsConnecting = true;
                mClient = new Socket();
                // Reads time out after 10 s and throw an IOException, which goes to
                // handlerException; the connect call itself has no timeout argument.
                mClient.setSoTimeout(10000);
                mClient.connect(new InetSocketAddress(serverIp, port));
                mInputStream = mClient.getInputStream();
                mOutputStream = mClient.getOutputStream();

                // These two types start with certificate verification and send at once; other
                // types start in BuildSessionState without a request here.
                if (SocketType.T_TRADE == mSocketType || SocketType.TK_SOCKET == mSocketType)
                {
                    mState = new VerifyCertificateState(mContext);
                    mState.request(this);
                }
                else
                {
                    mState = new BuildSessionState(this);
                }
                // Each packet starts with a two-byte marker, gathered across partial reads: if a
                // read returns 1 byte, index becomes 1 and buf shrinks to 1 byte for the next
                // read.
                byte[] buf = new byte[2];
                mIsSendHeartBeat = true;
                ByteBuffer byteBuffer = ByteBuffer.allocate(2);
                int index = 0;
                int headerDataLen = -1;
                while ((headerDataLen = mInputStream.read(buf)) != -1)
                {
                    // Only the bytes actually read are copied, since a read may fill less than
                    // buf.
                    byteBuffer.put(ArrayUtil.cutArray(buf, 0, headerDataLen));
                    index += headerDataLen;
                    if (index != 2)
                    {
                        buf = new byte[2 - index];
                        continue;
                    }
                    String mTemp = new String(byteBuffer.array(), "utf-8");
                    // The two marker bytes, decoded as UTF-8, pick the packet kind; the state
                    // reads the rest from the stream and returns -1 on failure.
                    headerDataLen = mState.handlerPacketHeader(mTemp, this);

                    if (headerDataLen != -1)
                    {
                        headerDataLen = mState.handlerPacketBody(this);

                        if (headerDataLen != -1)
                        {
                            // After a full packet the marker buffers are reset, ready for the next
                            // packet.
                            index = 0;
                            byteBuffer = ByteBuffer.allocate(2);
                            buf = new byte[2];
                        }
                    }
                    if (headerDataLen == -1)
                    {
                        break;
                    }
                }
                // This covers both a state failure and end of stream, since read also returns -1
                // at end of stream.
                if (headerDataLen == -1)
                {
                    handlerException("网络错误!");
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // I/O failures report a generic message, while other exceptions pass their own
            // message.
            handlerException("网络错误!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handlerException(e.getMessage());
        }
    }

    /**
     * 异常处理 1.清空待发出的以及已经发出的请求队列，并发送异常回调 2.通知重连 3.回收资源
     */
    public void handlerException(String content)
    {
        // The socket is closed and all flags cleared first, before any listener is notified.
        releaseCTX();

        SocketException exception = new SocketException(content);
        SocketRequestBean requestBean = null;

        // poll drains the queue, so each waiting request gets one error callback.
        while ((requestBean = mRequestQueue.poll()) != null)
        {
            requestBean.getListener().onErrorResponse(exception);
        }

        // This uses the same lock as putRequest, getRequest and removeRequest.
        synchronized (mRequestMap)
        {
            for (int i = 0; i < mRequestMap.size(); i++)
            {
                int key = mRequestMap.keyAt(i);
                SocketRequestBean value = mRequestMap.get(key);
                if (value != null)
                {
                    value.getListener().onErrorResponse(exception);
                }
            }

            mRequestMap.clear();
        }

        // releaseCTX has already cleared the auth flag, so only isExit decides here. The thread is
        // created at most once per manager, because mReConThread is never cleared.
        if (!isAuthed() && !isExit)
        {

            if (mReConThread == null)
            {
                mReConThread = new ReconnectionThread(this, mHost, mPort);
                mReConThread.start();
            }
            else
            {
                Log.d("之前已经创建了一个断线重连线程了！！！");
            }
        }
    }

    /**
     * 构建请求发送线程
     */
    public void buildRequestThread()
    {
        mSocketRequest = new SocketRequest(this);
        mSocketRequest.start();
    }

    /**
     * 构建心跳包发送线程
     */
    public void buildHeartThread()
    {
        // Heartbeats only continue while mIsSendHeartBeat and the auth flag stay true.
        sendHeartBeatPacket();
    }

    /**
     * 发送心跳包线程，5s发送一次，发送失败时进行异常处理
     */
    private void sendHeartBeatPacket()
    {
        mSendHeartThread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    // The thread sleeps first, so the first heartbeat goes out 5 s after start,
                    // and the loop ends once either flag turns false.
                    while (mIsSendHeartBeat && isAuthed())
                    {
                        Thread.sleep(5 * 1000);
                        // The field is read into a local once, so a concurrent releaseCTX nulling
                        // it cannot strike between the check and the write.
                        OutputStream outputStream = mOutputStream;
                        if (outputStream == null)
                        {
                            break;
                        }

                        // The stream's monitor is held while writing, so another writer that locks
                        // the same stream cannot interleave bytes.
                        synchronized (outputStream)
                        {
                            new HeartBeatPacket(mSocketType).sendPacket(outputStream);
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt from stopHeartThread ends the thread quietly, without error
                    // handling.
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    handlerException("网络错误!");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handlerException("网络错误!");
                }
            }
        });
        mSendHeartThread.start();
    }

    /**
     * 回收资源
     */
    public void release()
    {
        // Unlike releaseCTX, this stops only the worker threads and leaves the socket, streams and
        // auth flag as they are.
        mIsSendHeartBeat = false;
        stopRequestThread();
        stopHeartThread();
    }

    /**
     * 停止请求发送线程
     */
    private void stopRequestThread()
    {
        if (mSocketRequest != null)
        {
            mSocketRequest.quit();
            mSocketRequest = null;
        }
    }

    /**
     * 停止心跳包发送线程
     */
    private void stopHeartThread()
    {
        if (mSendHeartThread != null)
        {
            // The interrupt wakes the heartbeat thread from its sleep, so it exits at once.
            mSendHeartThread.interrupt();
            mSendHeartThread = null;
        }
    }

    /**
     * 回收多余的资源
     */
    protected void releaseCTX()
    {
        Log.d("releaseCTX !!!");
        // Flags are cleared first, so the heartbeat loop stops and connect may run again.
        mIsAuthed = false;
        mIsConnecting = false;
        mIsSendHeartBeat = false;

        stopRequestThread();
        stopHeartThread();

        if (mInputStream != null)
        {
            try
            {
                mInputStream.close();
                // Each reference is nulled only if close succeeds.
                mInputStream = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (mOutputStream != null)
        {
            try
            {
                mOutputStream.close();
                mOutputStream = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (mClient != null)
        {
            try
            {
                mClient.close();
                mClient = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isAuthed()
    {
        return mIsAuthed;
    }

    /**
     * Once this is true, handlerException no longer starts reconnection.
     */
    public void setIsExit(boolean isExit)
    {
        this.isExit = isExit;
    }

    public void setIsAuthed(boolean isAuthed)
    {
        // VerifyRandNumPacketHandler sets this to true on a good handshake, which also stops the
        // reconnection loop.
        this.mIsAuthed = isAuthed;
    }

    public InputStream getInputStream()
    {
        return mInputStream;
    }

    public OutputStream getOutputStream()
    {
        return mOutputStream;
    }

    public IConnectState getState()
    {
        return mState;
    }

    public void setState(IConnectState state)
    {
        this.mState = state;
    }

    public SocketType getSocketType()
    {
        return mSocketType;
    }

    /**
     * 添加请求
     */
    public void addRequest(SocketRequestBean requestBean)
    {
        // The PriorityBlockingQueue orders requests by SocketRequestBean's natural ordering, so
        // beans must be Comparable.
        mRequestQueue.add(requestBean);
    }

    /**
     * 添加已发出请求
     */
    public void putRequest(int sequence, SocketRequestBean requestBean)
    {
        synchronized (mRequestMap)
        {
            // An entry already stored under the same sequence is replaced.
            mRequestMap.put(sequence, requestBean);
        }
    }

    /**
     * 获取已发出请求
     */
    public SocketRequestBean getRequest(int sequence)
    {
        synchronized (mRequestMap)
        {
            return mRequestMap.get(sequence);
        }
    }

    /**
     * 移除请求
     */
    public void removeRequest(int sequence)
    {
        synchronized (mRequestMap)
        {
            mRequestMap.remove(sequence);
        }
    }

    public boolean isConnecting()
    {
        return mIsConnecting;
    }

    public PriorityBlockingQueue<SocketRequestBean> getRequestQueue()
    {
        // The live queue is returned, so a caller's changes affect what gets sent and what
        // handlerException fails.
        return mRequestQueue;
    }

}
