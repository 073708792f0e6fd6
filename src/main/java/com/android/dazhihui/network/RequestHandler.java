/*
 * Queues ProtocolPacket requests and hands them one at a time to a subclass's process method on a
 * background thread that the constructor starts. pending holds packets not yet processed; sent
 * tracks keep-connected packets that were already taken out, and by default new packets are held
 * back once five are tracked. enqueue, cancel, removeSent and the loop share both lists under this
 * object's lock, and enqueue restarts the worker with empty lists if it has died. Tracked packets
 * leave sent when removed explicitly, when cleared, or when the oldest one expires.
 */
package com.android.dazhihui.network;

import android.os.Process;

import com.android.dazhihui.network.packet.ProtocolPacket;

import java.util.Vector;

/**
 * 主要用户调度请求发送的基类
 *
 */
public abstract class RequestHandler implements Runnable {

	private boolean running = true;
	private Thread workThread = null;

	private Vector<ProtocolPacket> pending = new Vector<ProtocolPacket>(255);
	private Vector<ProtocolPacket> sent = new Vector<ProtocolPacket>(255);

	public RequestHandler() {
		Thread processLoopThread = new Thread(this);
		workThread = processLoopThread;
		processLoopThread.start();
	}

	/**
	 * 设置请求
	 *
	 * @param request
	 */
	public synchronized void enqueue(ProtocolPacket request) {
		// If the worker has ended, both lists are discarded and a new worker is started before the
		// packet is added.
		if (!isWorkerAlive()) {
			pending.clear();
			sent.clear();
			running = true;
			notifyAll();
			Thread processLoopThread = new Thread(this);
			workThread = processLoopThread;
			processLoopThread.start();
		}
		if (request != null) {
			pending.add(request);
			notifyAll();
		}
	}

	public synchronized void cancel(ProtocolPacket pkt) {
		if (pending.contains(pkt)) {
			pending.remove(pkt);
		}
		if (sent.contains(pkt)) {
			sent.remove(pkt);
		}
		wakeUp();
	}

	public synchronized void removeSent(ProtocolPacket pkt) {
		if (sent.contains(pkt)) {
			sent.remove(pkt);
		}
		wakeUp();
	}

	/**
	 * clear all sent packets
	 */
	public synchronized void clearSent() {
		sent.clear();
	}

	/**
	 * clear all pending and sent packets
	 */
	public synchronized void clearAll() {
		pending.clear();
		sent.clear();
	}

	/**
	 * 循环处理Request请求
	 */
	public void processLoop() {
		ProtocolPacket one = null;
		while (running) {
			one = null;
			try {
				synchronized (this) {
					// While packets are pending, no wait happens and the loop repeats at once.
					if (pending.size() <= 0) {
						wait();
					}
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			if (canSend() && pending.size() > 0) {
				synchronized (this) {
					if (pending.size() > 0) {
						one = pending.remove(0);
						if (one != null && one.isKeepConnected()) {
							// Only keep-connected packets that are not duplicates are tracked;
							// other packets are processed but do not count toward canSend.
							if(!isDuplicate(one)){//not duplicate
								sent.add(one);
							}
						}
					}
				}
				if (one != null) {
					try {
						// process runs outside the lock so that enqueue and cancel are not
						// blocked; if it throws, the packet is removed from both lists.
						process(one);
					} catch (Exception e) {
						e.printStackTrace();
						cancel(one);
					}
				}
			} else {
				synchronized (this) {
					if(sent.size() > 0) {
						one = sent.get(0);
						// Each pass checks only the oldest tracked packet. For example, one last
						// sent at 1000 ms with a 3000 ms timeout is dropped once the clock passes
						// 4000.
						if(one != null && System.currentTimeMillis() > one.getLastSentTime() + one.getTimeout()) {
							sent.remove(one);
						}
					}
				}

			}
		}
	}

	public void wakeUp() {
		synchronized (this) {
			notifyAll();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Thread.currentThread().setName("RequestHandler");
		workThread = Thread.currentThread();
		processLoop();
	}

	private boolean isWorkerAlive() {
		return workThread != null && workThread.isAlive();
	}

	protected boolean canSend() {
		// Sending is allowed while fewer than five packets are tracked; subclasses may override
		// this limit.
		return sent.size() < 5;
	}

	protected abstract boolean isDuplicate(ProtocolPacket one);

	protected abstract void process(ProtocolPacket one);
}
