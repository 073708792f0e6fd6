/*
 * Immutable news-list entry with title, summary, publish date, source and address, all fixed by
 * the constructor.
 */
package com.android.dazhihui.widget;

/**
 * 资讯列表的一条：标题、摘要、日期、来源、地址
 */
public class MainContentTwoItem {

	private String title;
	private String content;
	private String data;
	private String sourse;
	private String url;

	/**
	 * The five strings come in the order title, summary, date, source, url; swapped arguments
	 * still compile.
	 */
	public MainContentTwoItem(String title, String content, String data, String sourse, String url) {
		this.title = title;
		this.content = content;
		this.data = data;
		this.sourse = sourse;
		this.url = url;
	}

	public String getTitle() { return title; }
	public String getContent() { return content; }
	/** 发布日期 */
	public String getData() { return data; }
	/** 来源 */
	public String getSourse() { return sourse; }
	public String getUrl() { return url; }
}
