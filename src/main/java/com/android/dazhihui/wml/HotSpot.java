/*
 * One link address taken from a page, kept in a public field.
 */
package com.android.dazhihui.wml;

/**
 * 页面上的一个链接
 */
public class HotSpot {
	public String url;

	public HotSpot(String url) {
		this.url = url;
	}
}
