/*
 * Runs a background thread that checks once a second whether a TCP connection has gone quiet, and
 * calls timeable.timeout() when it has. It fires in one of two cases. The first is when the socket
 * is available, monitoring is not paused, and no response time has been recorded for a fixed 60
 * seconds. The second is when a timer started with startTimer has run longer than the
 * constructor's timeout. Either case clears timing and ends the loop. The timeable must be a
 * SocketHandler, because run casts it to one.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.http.Timeable;
import com.android.dazhihui.util.Functions;

// 使用TCP进行通信时,计时用,防止超时
public class SocketMonitor extends Thread {

	private long startTime;
	private long timeout;
	private long muteTime;
	private long lastResponseTime; // 最后一次应答时间
	private Timeable timeable;
	private volatile boolean active = false;
	private volatile boolean timing = false;

	public SocketMonitor(Timeable timeable, int seconds) {
		// The value is converted from seconds to milliseconds, so 30 becomes 30000.
		timeout = seconds * 1000;
		this.timeable = timeable;
	}

	public void setResponseTime(long time) {
		lastResponseTime = time;
	}

	private volatile boolean bPaused = false;

	public void pauseMonitor() {
		bPaused = true;
	}

	public void resumeMonitor() {
		startTime = System.currentTimeMillis();
		lastResponseTime = startTime;
		bPaused = false;
	}

	@Override
	public void run() {
		active = true;
		timing = false;

		startTime = System.currentTimeMillis();
		// A response time set through setResponseTime before the thread starts is kept, not
		// overwritten.
		if (lastResponseTime == 0L) {
			lastResponseTime = startTime;
		}

		while (active) {
			// 短时间无任何应答,则超时(只有socket可用才监测)
			if (((SocketHandler) timeable).isSocketAvailable() && !bPaused) {
				// The integer division means 59999 ms gives 59, so the check fires only after a
				// full 60 seconds.
				if ((System.currentTimeMillis() - lastResponseTime)
						/ 1000 >= 60) {
					Functions.Log("SocketMonitor", "availabel moniter time out");
					timeable.timeout();
					stopTimer(); // 超时后必须将计时器设为非计时状态

					active = false;
					break;
				}
			}

			if (timing) {
				// Passing 0 reads the start time without changing it.
				if (System.currentTimeMillis() - getStartTime(0) > timeout) {
					Functions.Log("SocketMonitor", "timing moniter time out");
					timeable.timeout();
					stopTimer(); // 超时后必须将计时器设为非计时状态

					active = false;
				}
			}
			try {
				sleep(1000);
			} catch (InterruptedException ie) {
			}
		}
	}

	public synchronized long getStartTime(long startTime0) {
		// A nonzero argument replaces the start time, while zero only reads it.
		if (startTime0 != 0L) {
			startTime = startTime0;
		}

		return startTime;
	}

	public void startTimer() {
		// Repeated calls while timing do not restart the clock.
		if (!timing) {
			timing = true;
			getStartTime(System.currentTimeMillis());
		}
	}

	public void stopTimer() {
		timing = false;
	}

	public void cancelTimer() {
		active = false;
	}
}
