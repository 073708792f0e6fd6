/*
 * One broker name for the filter list, paired with the pinyin initials of its name. The pinyin
 * chosen by the last prefix match serves as its sort key. Equality and hash depend only on id.
 */
package com.android.dazhihui.newtrade;

public class TraderNameItem implements Comparable<TraderNameItem> {
	private static final long serialVersionUID = 1L;

	private String displayName;
	private String[] pinyinNames;// 证券名称首字母多音字
	private String selPinyinName;
	private String id;

	public TraderNameItem() {
		super();
	}

	public TraderNameItem(String displayName, String[] pinyinHeader) {
		this.displayName = displayName;
		this.pinyinNames = pinyinHeader;

	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Falls back to the first pinyin string, so pinyinNames must be non-empty here.
	 */
	public String getSelPinyin() {
		if (selPinyinName == null) {
			selPinyinName = pinyinNames[0];
		}
		return selPinyinName;
	}

	public String[] getPinyinName() {
		return pinyinNames;
	}

	public void setPinyinName(String[] nickNames) {
		this.pinyinNames = nickNames;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String toString() {
		return displayName;
	}

	public boolean equals(Object o) {
		TraderNameItem newObject = (TraderNameItem) o;
		return id.equals(newObject.getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * The first pinyin that starts with prefix becomes the sort key. Sort order therefore follows
	 * the most recent filter.
	 */
	public boolean checkElemStartsWith(String prefix) {
		for (int i = 0; i < pinyinNames.length; i++) {
			if (pinyinNames[i].startsWith(prefix)) {
				selPinyinName = pinyinNames[i];
				return true;
			}
		}
		return false;
	}

	@Override
	public int compareTo(TraderNameItem another) {
		return getSelPinyin().compareTo(another.getSelPinyin());
	}
}
