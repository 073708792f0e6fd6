/*
 * Value object for one holding sector: code and name are fixed at construction, and only the ratio
 * string can be replaced later.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data;

/**
 * 持仓的一个板块：板块代码、名称、占持仓的比例。
 */
public class HoldingPlate {

	private String code;
	private String name;
	private String ratio;

	public HoldingPlate(String code, String name, String ratio) {
		this.code = code;
		this.name = name;
		this.ratio = ratio;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
}
