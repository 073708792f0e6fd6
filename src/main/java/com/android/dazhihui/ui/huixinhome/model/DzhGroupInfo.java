/*
 * Maps a group-list JSON response through Gson's @SerializedName keys. There is a top-level result
 * and error string, a Result with counters and a list, and one GroupInfoItem per group entry. The
 * fields are public with no accessors, so callers read them directly after deserialization.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DzhGroupInfo {
	@SerializedName(value = "result")
	public Result result;
	@SerializedName(value = "error")
	public String error;

	public static class Result {
		@SerializedName(value = "more")
		public int more;
		@SerializedName(value = "hys")
		public int hys;
		/**
		 * The Java names drop the hys_ prefix. Parsing follows the annotation keys, so renaming a
		 * Java field here leaves the JSON mapping unchanged.
		 */
		@SerializedName(value = "hys_available")
		public int available;
		@SerializedName(value = "hys_content")
		public int content;
		@SerializedName(value = "list")
		public List<GroupInfoItem> list;
	}

	public static class GroupInfoItem {
		@SerializedName(value = "av")
		public int av;
		@SerializedName(value = "intro")
		public String intro;
		@SerializedName(value = "owner_name")
		public String owner_name;
		@SerializedName(value = "name")
		public String name;
		@SerializedName(value = "owner")
		public String owner;
		@SerializedName(value = "_group_type")
		public String _group_type;
		@SerializedName(value = "icon")
		public String icon;
		@SerializedName(value = "frozen")
		public int frozen;
		@SerializedName(value = "valid")
		public String valid;
		@SerializedName(value = "_type")
		public String _type;
		@SerializedName(value = "redenv")
		public int redenv;
		/**
		 * Maps a JSON array of strings to a String array. When the key is absent it stays null.
		 */
		@SerializedName(value = "_tag")
		public String[] _tag;
		@SerializedName(value = "money")
		public String money;
		@SerializedName(value = "owner_gw")
		public String owner_gw;
		@SerializedName(value = "im_id")
		public String im_id;
		@SerializedName(value = "last_message")
		public String last_message;
		@SerializedName(value = "stock_group")
		public int stock_group;
		@SerializedName(value = "last_message_time")
		public String last_message_time;
		@SerializedName(value = "certtype")
		public int certtype;//1为大V V为1显示可验证
		/**
		 * Held as a String here, while other group beans in this package store subtype as an int,
		 * so values cannot be copied across without parsing.
		 */
		@SerializedName(value = "subtype")
		public String subtype;
		@SerializedName(value = "type")
		public String type;
	}
}
