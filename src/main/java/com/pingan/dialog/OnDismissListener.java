/*
 * Single-method callback whose argument arrives untyped as Object, so receivers must cast it.
 */
package com.pingan.dialog;

/**
 * 提示框关闭
 */
public interface OnDismissListener {
	void onDismiss(Object o);
}
