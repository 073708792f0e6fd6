/*
 * Runs a polling thread that calls the Timeable's timeout() once the time since startTimer passes
 * the configured limit. The loop checks every 100 ms. startTimer arms the check and stopTimer
 * disarms it. pauseMonitor suspends the check, and resumeMonitor restarts the clock. The flags are
 * plain fields shared between the caller's thread and this one, and cancelTimer ends the loop.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.util.Functions;

/***************************************************************************************
 * 功能： 主要用于通信的监控（包括超时检测）
 * 
 *
 */
public class HttpMonitor  extends Thread{
	private boolean active = false;
	private boolean timing = false;
	private boolean bPaused = false;	//计时是否暂停
	private long timeout;
	private long startTime;
	private Timeable timeable;
	
	public HttpMonitor(Timeable t, int second) {
		// Stored in milliseconds; 30 seconds gives 30000, which getTimeout divides back to 30.
		timeout = second * 1000;
		timeable = t;
		timing = false;
	}
	
	/****************************************
	 * 函数说明： 暂停计时 
	 */
	public void pauseMonitor(){
		bPaused = true;
	}
	
	/****************************************
	 * 函数说明： 重启计时
	 */
	public void resumeMonitor(){
		startTime = System.currentTimeMillis();
		bPaused = false;
	}
	
	public void run(){
		active = true;
		while (active) {
			if (timing) {
				long tmp = System.currentTimeMillis() - startTime;
				// While paused the elapsed time is ignored, and resumeMonitor resets startTime, so
				// timing starts again from zero after a pause.
				if (!bPaused && tmp > timeout) {
					Functions.Log("httpMonitor time out");
					timeable.timeout();
					// Disarming after firing means timeout() is called once for each startTimer.
					stopTimer();
				} else {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						active = false;
					}
				}
			} else {
				try {
					sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
					active = false;
				}
			}
		}
	}
	
	/****************************************
	 * 函数说明： 启动计时器
	 */
	public void startTimer() {
		// A second call while already timing does not restart the clock.
		if (!timing) {
			startTime = System.currentTimeMillis();
			timing = true;
		}
	}

	public void setTimeout() {
		try {
			stopTimer();
			timeable.timeout();
		} catch (Exception e) {
		}
	}

	/****************************************
	 * 函数说明： 关闭计时器 
	 */
	public void stopTimer() {
		timing = false;
	}

	/****************************************
	 * 函数说明： 关闭计时器并且线程停止
	 */
	public void cancelTimer() {
		active = false;
		timing = false;
		synchronized (this) {
			notifyAll();
		}
	}

	/****************************************
	 * 函数说明： 返回超时的时间（以秒为单位）
	 * @return 超时的时间（秒）
	 */
	public long getTimeout() {
		return timeout / 1000;
	}

}
