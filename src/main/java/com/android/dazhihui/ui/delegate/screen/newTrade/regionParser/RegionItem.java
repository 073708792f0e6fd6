/*
 * Holds one branch's code and name and carries them across Android Parcels, so a RegionItem can
 * travel in a Bundle or Intent and be rebuilt through CREATOR.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个营业部：代码与名称。
 */
public class RegionItem implements Parcelable {

	private String code;
	private String name;

	public RegionItem() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, code then name; changing one
	 * side without the other swaps or shifts the values.
	 */
	protected RegionItem(Parcel in) {
		code = in.readString();
		name = in.readString();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
	}

	public static final Creator<RegionItem> CREATOR = new Creator<RegionItem>() {
		@Override
		public RegionItem createFromParcel(Parcel in) {
			return new RegionItem(in);
		}

		@Override
		public RegionItem[] newArray(int size) {
			return new RegionItem[size];
		}
	};
}
