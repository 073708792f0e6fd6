/*
 * Holds an index menu configuration: a header with a timestamp, a data section of code lists and
 * menu items, and a check of whether that timestamp falls on today's date.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 大盘指数
 */
public class GlobalMenuVo implements Serializable {
	
	private static final long serialVersionUID = 8584392639069175039L;


	public Header header;
	
	public Data data;
	
	public class Header {
		public String vs;
		public String error;
		public long time = System.currentTimeMillis();
	}
	
	public class Data {
		public List<String> hjIndexdb;
		public List<String> hsIndexdb;
		public List<MenuItem> indexdb;
		public List<MenuItem> indexQz;
	}
	
	

	public static class MenuItem {
		public int id;
		public String name;
		public String callUrl;
		public int type;
		public List<String> codes;
		public boolean more;
	}
	
	
	/**
	 * Formats header.time and the current time as year-month-day strings in the default locale and
	 * compares them, so the result is true only when both fall on the same local date; a null
	 * header throws.
	 */
	public boolean isSameDay() {
		long now = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String exps = formatter.format(header.time);
		String dats = formatter.format(now);
		return exps.equals(dats);
	}
	
}
