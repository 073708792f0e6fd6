/*
 * Process-wide single instance that holds the latest photo bytes; the setter is synchronized on
 * that instance.
 */
package com.jalvirex.mobile.account.base;

/**
 * 拍照流程的共享状态：最近一次拍得的照片
 */
public class State {

	private static final State STATE = new State();

	private byte[] byteImage;

	public static State getState() {
		return STATE;
	}

	public synchronized void setByteImage(byte[] byteImage) {
		this.byteImage = byteImage;
	}
}
