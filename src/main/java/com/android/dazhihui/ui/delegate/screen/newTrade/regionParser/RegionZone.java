/*
 * Holds a zone's code and name, the branch codes that belong to it, and the RegionItem list filled
 * while parsing, and carries all four through a Parcel. isRegionInZone answers membership from the
 * code array alone.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个营业部区域：代码、名称、所含营业部的代码，以及解析时归入的营业部。
 */
public class RegionZone implements Parcelable {

	private String code;
	private String name;
	private String[] regionCodes;
	private List<RegionItem> regions;

	public RegionZone() {
	}

	/**
	 * The read order (code, name, code array, typed list) must match writeToParcel exactly; the
	 * list is rebuilt item by item through RegionItem.CREATOR.
	 */
	protected RegionZone(Parcel in) {
		code = in.readString();
		name = in.readString();
		regionCodes = in.createStringArray();
		regions = in.createTypedArrayList(RegionItem.CREATOR);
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

	public void setRegionCodes(String[] regionCodes) {
		this.regionCodes = regionCodes;
	}

	/** 该营业部代码是否属于本区域 */
	public boolean isRegionInZone(String code) {
		// Runs a linear search and gives false for a null array or a null code instead of
		// throwing; with codes {"01","02"}, "02" gives true and "03" gives false.
		return regionCodes != null && code != null && Arrays.asList(regionCodes).contains(code);
	}

	public List<RegionItem> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<RegionItem> regions) {
		this.regions = regions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeStringArray(regionCodes);
		dest.writeTypedList(regions);
	}

	public static final Creator<RegionZone> CREATOR = new Creator<RegionZone>() {
		@Override
		public RegionZone createFromParcel(Parcel in) {
			return new RegionZone(in);
		}

		@Override
		public RegionZone[] newArray(int size) {
			return new RegionZone[size];
		}
	};
}
