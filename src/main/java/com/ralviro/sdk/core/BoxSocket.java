/*
 * Runs a local WebSocket server on a randomly chosen port from 30000 to 39999. connect() picks
 * ports on a MethodExecutor worker until a server starts, then reports the port through the
 * Handler. sendMsg and sendByte do nothing until a server exists. disConnect stops the server and
 * clears it, so a later connect starts a new one.
 */
package com.ralviro.sdk.core;

import android.os.Handler;

import com.ralviro.sdk.core.interf.IBoxSocket;
import com.ralviro.sdk.core.socket.ys.YWebSocketServer;
import com.ralviro.sdk.core.task.MethodExecutor;

import java.io.IOException;
import java.util.Random;

public class BoxSocket implements IBoxSocket {
    private YWebSocketServer yWebSocketServer;

    /**
     * Bound to the looper of the thread that creates this object, which is where
     * listener.onSuccess runs.
     */
    Handler handler = new Handler();
    /**
     * nextInt(10000) + 30000 gives ports from 30000 to 39999 inclusive.
     */
    private final int PORT_SCOPE = 10000;
    private final int MIN_PORT = 30000;
    private Random random = new Random();
    private int nowPort;

    @Override
    public void sendMsg(String str) {
        if (yWebSocketServer == null) {
            return;
        }

        yWebSocketServer.sendMsg(str);
    }

    @Override
    public void sendByte(byte[] bytes) {
        if (yWebSocketServer == null) {
            return;
        }
        yWebSocketServer.sendMsg(bytes);

    }

    @Override
    public void disConnect() {
        if (yWebSocketServer == null) {
            return;
        }
        try {
            yWebSocketServer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        yWebSocketServer = null;
        isConnect = false;
    }

    private boolean isConnect = false;

    @Override
    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Returns false if either the constructor or start throws. If only start fails, the field
     * keeps that instance until the next attempt replaces it.
     */
    private boolean start(int port) {
        try {
            yWebSocketServer = new YWebSocketServer(port);
            yWebSocketServer.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void connect(BoxSocket.ConnectListener listener) {
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 随机选取端口,直到服务启动成功
                while (true) {
                    // The retry loop has no limit and ends only when start succeeds.
                    nowPort = random.nextInt(PORT_SCOPE) + MIN_PORT;
                    if (start(nowPort)) {
                        break;
                    }
                }
                // Set on the worker thread before the callback is posted, so onSuccess sees it as true.
                isConnect = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(nowPort);
                    }
                });
            }
        });

    }


    public interface ConnectListener {
        void onSuccess(int port);
    }
}
