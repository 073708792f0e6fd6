/*
 * Wraps another exception; printStackTrace and toString both print the wrapped exception's trace,
 * and toString returns a fixed message.
 */
package com.pingan.core.happy.http;

/**
 * HTTP操作发生异常
 */
public class HttpOperateException extends Exception {
	private Exception mException;

	public HttpOperateException(Exception e) {
		mException = e;
	}

	public String toString() {
		mException.printStackTrace();
		return "您的程序崩溃了!请注意检查代码  onHttpFinish";
	}

	public void printStackTrace() {
		mException.printStackTrace();
	}
}
