/*
 * Mutable holder for one stock search result: counts, the query text and a list of SearchItem
 * entries. The constructor creates the list, so docs is never null unless a caller reassigns it,
 * and cleanList returns the object to that fresh state.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索股票的返回内容
 */
public class SearchStockVo {
	//检索结果中符合条件的文档总数
	public int numFound = 0;
	//第一次查询的数量
	public int firstNumFound = 0; 
	//查询串
	public String query = "";
	//结果列表
	public List<SearchItem> docs;

	public SearchStockVo()
	{
		docs = new ArrayList<SearchItem>();
	}
	
	public void cleanList()
	{
		numFound = 0;
		firstNumFound = 0;
		query = "";
		// The list is cleared rather than replaced, so anyone holding the same list reference sees
		// it emptied too.
		docs.clear();
	}
	
	
	//搜索结果
	public static class SearchItem {
		//股票名称
		public String name;
		//股票代码
		public String code;
		//市场类型
		public String exchange;
		//证券唯一识别码
		public String ucode;
		public int up = 0;
		//url
		public String url;
		//类型标签
		public String tag;
		//是否是我的自选股
		public Boolean isMineStock = false;
        /**
         * Boxed Boolean fields start false but can be set to null, so unboxing them needs a null
         * check.
         */
        public Boolean isLong = false;
        //是否是http请求的条目
        public Boolean isHttpItem = false;
	}
}
