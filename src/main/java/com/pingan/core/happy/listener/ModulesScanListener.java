/*
 * code and msg describe the failure, and resourcePath names the resource being scanned when it
 * occurred.
 */
package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * 模块资源扫描异常回调；module 为 null 时资源不属于核心包和当前模块
 */
public interface ModulesScanListener {
	void onModuleScanException(int code, String msg, ModuleInfo module, String resourcePath);
}
