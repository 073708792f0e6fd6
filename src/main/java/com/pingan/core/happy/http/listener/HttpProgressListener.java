package com.pingan.core.happy.http.listener;

/**
 * 上传进度回调
 */
public interface HttpProgressListener extends HttpListener {
}
