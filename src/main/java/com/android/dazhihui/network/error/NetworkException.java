/*
 * Checked exception for network-layer failures, built with or without a message.
 */
package com.android.dazhihui.network.error;

/**
 * network 异常类
 */

public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String msg) {
		super(msg);
	}
  
}
