/*
 * Search result holding a display name, candidate codes and an optional upper-cased initial. One
 * code is chosen lazily as the selected code, and compareTo orders items by it. The constructor
 * also classifies the name into a MarginType through TradeHelper.
 */
package com.android.dazhihui.ui.delegate.config;

import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 查询结果BEAN
 * 
 * 
 */
public class SearchItem implements Comparable {
	private String name;
	private String[] codes;
	private String key;
	private String selectedCode; // 如果此条件不为空，则getSelectedCode从此返回这个，否则用initial去codes找，找不到返回第一个

	public enum MarginType {
		NONE,
		PUTONG, // 普通
		MARGIN, // 信用
		PUTONG_MARGIN // 可进行普通交易，也可以进行信用交易
	}

	private String initial = null; // 首字母
	private MarginType marginType = MarginType.NONE; // 可否普通交易，融资融券交易

	@Override
	public int compareTo(Object another) {
		return compareByCode((SearchItem) another);
	}

	public SearchItem() {

	}

	public SearchItem(String name, String[] codes, String initial) {
		// When an initial and codes are both given, the codes are narrowed to the first one whose
		// first character matches the initial ignoring case, stored upper-cased. For example,
		// initial "b" with {"a1","b2","b3"} leaves {"B2"}. If nothing matches, codes stay
		// unchanged.
		if (initial != null && !initial.equals("") && codes != null && codes.length > 0) {
			String subCode = null; // 既选定initial，又要选择code
			for (int i = 0; i < codes.length; i++) {
				if (((String) codes[i].subSequence(0, 1)).toUpperCase().equals(initial.toUpperCase())) {
					subCode = codes[i].toUpperCase();
					break; // 找到一个即可
				}
			}
			if (subCode != null && subCode.length() > 0) {

				codes = new String[] { subCode };
			}
		}

		this.name = name;
		this.codes = codes;
		// Kept upper-case so getSelectedCode can compare it with each code's first character.
		this.initial = initial != null ? initial.toUpperCase() : null;

		// A name that is margin-tradable but not normally tradable ends up as MARGIN.
		boolean isPutong = !TradeHelper.isGoldBroker(name); // 是否是普通交易
		boolean isMargin = TradeHelper.isGmBroker(name); // 是否是信用交易
		if (isPutong && isMargin) {
			this.marginType = MarginType.PUTONG_MARGIN;
		} else if (isPutong) {
			this.marginType = MarginType.PUTONG;
		} else if (isMargin) {
			this.marginType = MarginType.MARGIN;
		} else {
			this.marginType = MarginType.NONE;
		}
	}

	public MarginType getMarginType() {
		return marginType;
	}

	public String getName() {
		return name;
	}

	public String getSelectedCode() {
		// Computed once and cached: the first code starting with the initial, else index 0.
		// selectByPrefix can overwrite the cache later.
		if (selectedCode == null) { // 没有默认的，找一个选中的
			int selectIndex = 0;
			if (initial != null) {
				for (int i = 0; i < codes.length; i++) {
					if (initial.equals(codes[i].subSequence(0, 1))) {
						selectIndex = i;
						break;
					}
				}
			}
			selectedCode = codes[selectIndex];
		}

		return selectedCode;
	}

	public String getKey() {
		return key;
	}

	public String toString() {
		return this.name;
	}

	public boolean equals(Object o) {
		SearchItem f = (SearchItem) o;
		return this.key.equals(f.getKey());
	}

	/**
	 * 根据前缀选择一个
	 * 
	 * @param startWith
	 * @return
	 */
	public boolean selectByPrefix(String startWith) {
		// The first matching code wins. With no match the previous selection stays and false is
		// returned.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].startsWith(startWith)) { // 一条code前缀为股票代码
				selectedCode = codes[i];
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据code比较大小
	 * 
	 * @param another
	 * @return
	 */
	public int compareByCode(SearchItem another) {
		// Both items resolve, and so cache, their selected code before a plain string comparison.
		return getSelectedCode().compareTo(another.getSelectedCode());
	}
}
