/*
 * Calls ConnectManager.connect with a fixed host and port until the manager reports authenticated
 * or the thread is interrupted, sleeping before each attempt. The delay grows with the number of
 * attempts. Each iteration blocks inside connect for as long as that connection lasts.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.util.Log;

/**
 * <p/>
 * socket断线重连任务，重连间隔逐步增加
 *
 */
public class ReconnectionThread extends Thread {

    private ConnectManager mConnectManager;

    /**
     * Number of attempts made so far; it picks the delay used by waiting().
     */
    private int waiting;

    private String serverIp;

    private int port;

    ReconnectionThread(ConnectManager connectManager, String serverIp, int port) {
        this.mConnectManager = connectManager;
        waiting = 0;
        this.serverIp = serverIp;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            // The auth flag is checked before each sleep, so a connect that authenticates ends the
            // loop after it returns.
            while (!isInterrupted() && !mConnectManager.isAuthed()) {
                Thread.sleep(waiting() * 1000);
                Log.d("断线重连！！！");
                mConnectManager.connect(serverIp, port);
                waiting++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间轴控制
     */
    private int waiting() {

        // Attempts 0–7 wait 10 s, 8–13 wait 60 s, 14–20 wait 300 s and 21 on wait 600 s; for
        // example, waiting 8 sleeps 60 s.
        if (waiting > 20) {
            return 600;
        } else if (waiting > 13) {
            return 300;
        } else if (waiting > 7) {
            return 60;
        } else {
            return 10;
        }

    }
}
