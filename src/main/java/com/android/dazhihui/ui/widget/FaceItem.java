/*
 * Plain holder for one face entry: an index, a text label, an image resource id and a name, each
 * read and written through its own getter and setter without checks.
 */
package com.android.dazhihui.ui.widget;

public class FaceItem {
	// 所在下标
	private int number;

	private String label;

	private int imageRes;

	private String name;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
