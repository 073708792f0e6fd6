/*
 * Describes one group from a hot-group response: an untyped error plus a single Result of public
 * fields. It is not a list.
 */
package com.android.dazhihui.ui.huixinhome.model;

public class FaxianHotGroupVo {
	private Object error;
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result {
		public int frozen;
		public String owner;
		public int sysc;
		public String _type;
		public String _tag;
		public String icon;
		public int redenv;
		public String dzhAc;
		public String money;
		public String account;
		public int av;
		/**
		 * messages_today and users are strings while messages and subtype are ints, so callers
		 * must parse the string fields to get numbers.
		 */
		public String messages_today;
		public int subtype;
		public int messages;

		public String upTime;
		/**
		 * 是否显示大V和群图标
		 * 0 都不显示 1 显示大V  2 显示大V和群图标
		 */
		public int stock_group;
		public String users;
		public String last_activity;
		public String intro;
		public String last_message_time;
		public String last_message;
		public String _group_type;
		public String type;
		public int valid;
		public String name;
		public String im_id;
		public String certInfo;
	}
}
