/*
 * Immutable pair of a column title and its address, fixed by the constructor.
 */
package com.android.dazhihui.widget;

/**
 * 栏目列表的一条：标题与地址
 */
public class MainContentOneItem {

	private String title;
	private String url;

	public MainContentOneItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() { return title; }
	public String getUrl() { return url; }
}
