/*
 * Records one browse-history operation: an add, a remove or a clear, the stock code involved, and
 * when it happened.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.Calendar;
import java.util.Date;

/**
 * 浏览历史操作记录
 *
 */
public class BrowseStockAction {

	/** 动作类型-增加 **/
	public static final byte ACTION_ADD = 0;
	/** 动作类型-移除 **/
	public static final byte ACTION_REMOVE = 1;
	/** 动作类型-清空 **/
	public static final byte ACTION_CLEAR = 2;
	/** 动作 **/
	public byte action;
	/** 股票代码 **/
	public String code;
	/** 操作发生的时间 **/
	public long  time;
	
	/**
	 * With this constructor, action is 0 (ACTION_ADD), code is null and time is 0.
	 */
	public BrowseStockAction() {
	}
	
	public BrowseStockAction(byte action, String code) {
		this.action = action;
		this.code = code;
		
		Calendar calendar = Calendar.getInstance();
		Date da = new Date();
		calendar.setTime(da);

		// Packs the current local time into decimal digits as yyMMddHHmmss. The year is taken
		// minus 2000 and the month made 1-based, so the result sorts in time order within this
		// century.
		time = calendar.get(Calendar.SECOND) +
			   calendar.get(Calendar.MINUTE)*100L + 
			   calendar.get(Calendar.HOUR_OF_DAY)*10000L + 
			   calendar.get(Calendar.DATE)*10000L*100L+
			   (calendar.get(Calendar.MONTH) + 1)*10000L*10000L + 
			   (calendar.get(Calendar.YEAR)-2000)*10000L*10000L*100L;
	}
}
