/*
 * Holds per-market column layouts for ranking tables and looks them up by market name. Each config
 * keeps parallel arrays indexed by column: header text, whether that column can be tapped to sort,
 * and the sort field number sent for it. sortIndex picks the column the table starts sorted by,
 * and the request types carry a field mask. Several names share one config instance, so getters
 * hand out array copies to keep those shared configs unchanged.
 */
package com.android.dazhihui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情排行表格的列配置：表头、可点击排序的列、各列的排序字段号、缺省排序列与请求类型（字段掩码）。
 * 按市场名称取配置，没有专门配置的市场用缺省配置。排序字段号：1涨幅、2最新、3金额、4总手、5涨跌、
 * 8振幅、10DDX、17主力净额、20量比、21换手、25五分钟涨幅。
 */
public class TableLayoutUtils {

	/** 一种表格的列配置 */
	public static class TableLayoutConfig {
		/**
		 * Column titles; index i lines up with canClick[i] and sortId[i], so all three arrays must
		 * keep the same length.
		 */
		private final String[] headers;
		/**
		 * The name column is never clickable, and neither is MONEY's share-of-turnover column.
		 */
		private final boolean[] canClick;
		/**
		 * Sort field number per column; non-sortable columns hold 0.
		 */
		private final int[] sortId;
		/**
		 * Column index of the starting sort: DEFAULT uses 2, the 涨幅% column with field 1, while
		 * MONEY and DDE use 3, the 主力净额 or DDX column.
		 */
		private final int sortIndex;
		/**
		 * Int and long forms of the request mask; every config here uses 0xFF for both.
		 */
		private final int requestType;
		private final long longRequestType;
		/**
		 * INDEX sets 1 here, and every other config sets 0.
		 */
		private final int type;

		public TableLayoutConfig(String[] headers, boolean[] canClick, int[] sortId, int sortIndex, int requestType,
				long longRequestType, int type) {
			this.headers = headers;
			this.canClick = canClick;
			this.sortId = sortId;
			this.sortIndex = sortIndex;
			this.requestType = requestType;
			this.longRequestType = longRequestType;
			this.type = type;
		}

		/**
		 * Clones keep callers from editing arrays that several market names share.
		 */
		public String[] getHeaders() { return headers.clone(); }
		public boolean[] getCanClick() { return canClick.clone(); }
		public int[] getSortId() { return sortId.clone(); }
		public int getSortIndex() { return sortIndex; }
		public int getRequestType() { return requestType; }
		public long getLongRequestType() { return longRequestType; }
		public int getType() { return type; }
	}

	/**
	 * Fallback layout, also mapped to the 沪深 market names.
	 */
	private static final TableLayoutConfig DEFAULT = new TableLayoutConfig(
			new String[]{"名称", "最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "量比", "振幅%", "市盈率"},
			new boolean[]{false, true, true, true, true, true, true, true, true, true},
			new int[]{0, 2, 1, 5, 4, 3, 21, 20, 8, 9},
			2, 0xFF, 0xFFL, 0);

	/**
	 * Index layout: no turnover, volume-ratio or P/E columns.
	 */
	private static final TableLayoutConfig INDEX = new TableLayoutConfig(
			new String[]{"名称", "最新", "涨幅%", "涨跌", "总手", "金额", "振幅%"},
			new boolean[]{false, true, true, true, true, true, true},
			new int[]{0, 2, 1, 5, 4, 3, 8},
			2, 0xFF, 0xFFL, 1);

	/** 5分钟涨跌幅: sorted by the five-minute change (field 25) */
	private static final TableLayoutConfig FIVE_MINUTE = new TableLayoutConfig(
			new String[]{"名称", "最新", "5分钟涨幅%", "涨幅%", "涨跌", "总手", "金额", "换手%", "量比", "振幅%"},
			new boolean[]{false, true, true, true, true, true, true, true, true, true},
			new int[]{0, 2, 25, 1, 5, 4, 3, 21, 20, 8},
			2, 0xFF, 0xFFL, 0);

	/** 个股资金 (as 沪深's 资金流): sorted by the net money in, 主力净额 (field 17) */
	private static final TableLayoutConfig MONEY = new TableLayoutConfig(
			new String[]{"名称", "最新", "涨幅%", "主力净额", "占成交额%", "金额", "换手%", "量比"},
			new boolean[]{false, true, true, true, false, true, true, true},
			new int[]{0, 2, 1, 17, 0, 3, 21, 20},
			3, 0xFF, 0xFFL, 0);

	/** DDE决策: sorted by DDX (field 10) */
	private static final TableLayoutConfig DDE = new TableLayoutConfig(
			new String[]{"名称", "最新", "涨幅%", "DDX", "主力净额", "金额", "换手%", "量比"},
			new boolean[]{false, true, true, true, true, true, true, true},
			new int[]{0, 2, 1, 10, 17, 3, 21, 20},
			3, 0xFF, 0xFFL, 0);

	/** 板块资金: the plates by their net money in (field 17) */
	private static final TableLayoutConfig PLATE_MONEY = new TableLayoutConfig(
			new String[]{"名称", "最新", "涨幅%", "主力净额", "涨跌"},
			new boolean[]{false, true, true, true, true},
			new int[]{0, 2, 1, 17, 5},
			3, 0xFF, 0xFFL, 0);

	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map<String, TableLayoutConfig> CONFIGS = new HashMap<String, TableLayoutConfig>();

	static {
		// Market names map to shared instances: both 沪深 names reach DEFAULT and all three 个股资金
		// names reach MONEY.
		CONFIGS.put("沪深市场", DEFAULT);
		CONFIGS.put("沪深A股", DEFAULT);
		CONFIGS.put("指数", INDEX);
		CONFIGS.put("沪深指数", INDEX);
		CONFIGS.put("5分钟涨跌幅", FIVE_MINUTE);
		CONFIGS.put("个股资金", MONEY);
		CONFIGS.put("创业板个股资金", MONEY);
		CONFIGS.put("科创板个股资金", MONEY);
		CONFIGS.put("DDE决策", DDE);
		CONFIGS.put("板块资金", PLATE_MONEY);
	}

	/** 某市场的配置，没有时为null */
	public static TableLayoutConfig getConfig(String name) {
		// A null or unmapped name gives null; callers can fall back to getDefaultConfig.
		return name == null ? null : CONFIGS.get(name);
	}

	public static TableLayoutConfig getDefaultConfig() {
		return DEFAULT;
	}
}
