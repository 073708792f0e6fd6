/*
 * Plain holder for one list row: a label, its value, extra text and a display level, all public
 * and mutable.
 */
package com.android.dazhihui.ui.delegate.config;

/**
 * ListView 一条数据项
 */
public class ListItem {

	public String label;// 字段名
	public String value;// 值
	public String extra;// 附加文字
	public int level;// 显示级别
	public ListItem(String label, String value, String extra, int level) {
		this.label = label;
		this.value = value;
		this.extra = extra;		
		this.level = level;
	}	
}
