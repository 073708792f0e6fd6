/*
 * A Serializable menu configuration: a header carrying an error, a version and a creation time,
 * and data holding the hgtIndex menu items. isSameDay reports whether the header time falls on
 * today's calendar date.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CDRMenuVo implements Serializable{

	private static final long serialVersionUID = 8584392639069175039L;
	public Header header;
	public Data data;
	
	public class Header {
		public String error;
		public String vs;
		/**
		 * The default is the moment the Header instance is built, in milliseconds.
		 */
		public long time = System.currentTimeMillis();
	}
	
	public class Data {
		public List<MenuItem> hgtIndex;
	}
	
	public static class MenuItem {
		public int countid = 0;
		public String fname;
		public int type;
		public String urlPath;
		public int id;

	}
	
	/**
	 * Formats the header time and the current time as yyyy-MM-dd in the default time zone and
	 * compares the two strings; header must not be null.
	 */
	public boolean isSameDay() {
		long time = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String oldDate = simpleDateFormat.format(this.header.time);
		String now = simpleDateFormat.format(time);
		return oldDate.equals(now);
	}
}
