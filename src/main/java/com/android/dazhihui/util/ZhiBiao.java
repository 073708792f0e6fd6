/*
 * Maps the server's type strings to indicator categories; parse scans every constant in order and
 * returns null for an unknown or null value.
 */
package com.android.dazhihui.util;

/**
 * 特色指标类别；value是服务器数据中type字段的取值
 */
public enum ZhiBiao {

	SHUANGTU("1"),
	JIUZHAN("2"),
	BODUANWANG("3"),
	WEIPANDONGNENG("4");

	private final String value;

	ZhiBiao(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** 由type取值得到类别，不认识时为null */
	public static ZhiBiao parse(String value) {
		for (ZhiBiao z : values()) {
			if (z.value.equals(value)) {
				return z;
			}
		}
		return null;
	}
}
