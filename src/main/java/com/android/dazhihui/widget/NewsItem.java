/*
 * Mutable paging state for a news list: total page count plus next and previous page addresses.
 */
package com.android.dazhihui.widget;

/**
 * 资讯分页信息：总页数与前后页地址
 */
public class NewsItem {

	private int totalPage;
	/**
	 * Both addresses start empty rather than null, so unset pages can be tested without a null
	 * check.
	 */
	private String nextJson = "";
	private String prejson = "";

	public int getTotalPage() { return totalPage; }
	public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
	/** 下一页地址 */
	public String getNextJson() { return nextJson; }
	public void setNextJson(String nextJson) { this.nextJson = nextJson; }
	/** 上一页地址 */
	public String getPrejson() { return prejson; }
	public void setPrejson(String prejson) { this.prejson = prejson; }
}
