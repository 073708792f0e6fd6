/*
 * Keeps a long-lived native socket open for raw data and reports its state to a subclass through
 * onStateChanged (0 not connected, 1 connecting, 2 connected). connect closes the old handle,
 * chooses the proxy with the same rules as ConnectionHandler, increments generation, and then
 * either starts a new worker or notifies the idle one. On each pass the worker's doConnect opens
 * the connection and registers this object for incoming data, and send2 writes bytes on the
 * current handle. generation lets an attempt skip its final state callback when connect has been
 * called again while it was running.
 */
package com.android.dazhihui.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.jni.DzhNative;

public abstract class DataTranslateHandler implements DzhNative.IDispatchReceive, Runnable {
    private String host;
    private int port;

    private String proxyHost = null;
    private int proxyPort = -1;

    /**
     * send2 uses this handle; doConnect sets it on success, and connect and closeConnection2 reset
     * it to -1.
     */
    private int socketFd = -1;

    private int proxyType = 0; // 1: 使用代理 0: 不使用代理

    // 0: 未连接 1: 连接中 2: 已连接
    private volatile int state = 0;

    private Context context;

    private Thread workThread = null;
    private boolean running = false;

    /**
     * Stays true while the worker is inside doConnect. A thread blocked in createConnection is not
     * waiting on the monitor, so connect replaces it instead of notifying it.
     */
    private volatile boolean connecting = false;

    /**
     * Each connect call increments it. doConnect copies it at the start and reports its final
     * state only if it has not changed. For example, an attempt started at generation 3 stays
     * silent about its result once connect has moved it to 4.
     */
    private volatile int generation = 0;

    /**
     * @param context
     */
    public DataTranslateHandler(Context context) {
        super();
        this.context = context;
    }

    public void setAddress(String address, int port) {
        this.host = address;
        this.port = port;
    }

    public void connect() {
        // Closes the current handle and sets state to 0 without calling onStateChanged.
        closeConnection2();

        if (NetworkManager.useSystemProxy) {
            proxyHost = System.getProperty("http.proxyHost");
            String proxyPortStr = System.getProperty("http.proxyPort");
            // An empty or missing http.proxyPort becomes -1, which the check below treats as no
            // proxy.
            int port = Integer.parseInt(TextUtils.isEmpty(proxyPortStr) ? "-1" : proxyPortStr);
            proxyPort = port;
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        NetworkManager.NetworkType currentNetworkType = NetworkManager.getInstance().getNetworkType();
        NetworkManager.ApStatus currentApStatus = NetworkManager.getInstance().getApStatus();
        if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) {
            proxyHost = "";
            proxyPort = 0;
            proxyType = 0;
        } else {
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
        generation++;

        // A worker still connecting is interrupted and replaced; when its createConnection
        // returns, doConnect sees it is no longer workThread and closes its late handle. Otherwise
        // the idle worker is notified to run doConnect again.
        if (workThread == null || connecting) {
            if (connecting && workThread != null) {
                workThread.interrupt();
            }
            connecting = false;
            workThread = new Thread(this);
            workThread.start();
        } else {
            synchronized (this) {
                notify();
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        running = true;
        while (running) {
            connecting = true;
            // doConnect returns false only when this thread was replaced or interrupted, which
            // ends it; a failed connection still returns true, and the worker then waits for the
            // next connect.
            if (!doConnect()) {
                break;
            }
            synchronized (this) {
                try {
                    connecting = false;
                    wait();
                    // Also exits when the interrupt flag is set after wait returns normally.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                    break;
                }
            }
        }
        // A replaced worker leaves running and workThread to the thread that replaced it.
        if (workThread == Thread.currentThread()) {
            running = false;
            workThread = null;
        }
    }

    private boolean doConnect() {
        int current = generation;
        // State 1 is reported without a generation check, before the attempt begins.
        state = 1;
        onStateChanged(state);
        Log.w("dzh_log", " processConnect ");
        int connectFd = DzhNative.getInstance().createConnection(host, port, proxyHost, proxyPort, proxyType);
        Log.w("dzh_log", " createConnection " + connectFd);
        if (null == workThread || !Thread.currentThread().equals(workThread) || workThread.isInterrupted()) {
            Log.w("dzh_log", " connectThd and connectfd error:  " + connectFd);
            DzhNative.getInstance().closeConnection(connectFd);
            return false;
        }
        Log.w("dzh_log", " connectThd and connectfd  " + connectFd);
        if (connectFd >= 0) {
            socketFd = connectFd;

            DzhNative.getInstance().registDispatchReceive(this, socketFd);
            state = 2;
            // Skips the callback when a newer connect has started, so an outdated result does not
            // overwrite the state the subclass sees.
            if (current == generation) {
                onStateChanged(state);
            }
        } else {
            Log.w("dzh_log", "DataTranslateHandler  createConnection < 0");
            state = 0;
            if (current == generation) {
                onStateChanged(state);
            }
        }
        return true;
    }

    /**
     * Sends on whatever handle socketFd holds; state is not checked here.
     */
    public void send2(byte[] sendData) {
        DzhNative.getInstance().send(sendData, socketFd);
    }

    public void disconnect() {
        closeConnection2();
    }

    private void closeConnection2() {
        if (socketFd != Integer.MIN_VALUE) {
            try {
                // Errors from the native close are caught, so connect and disconnect continue.
                DzhNative.getInstance().closeConnection(socketFd);
                state = 0;
                socketFd = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Changes state without calling onStateChanged.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 连接状态变化后回调
     */
    public abstract void onStateChanged(int state);

}
