/*
 * Turns a news-feed JSON response into a header plus a list of items using Gson, and builds the
 * matching request body. decode removes one pair of outer brackets, parses the rest, then lets
 * each item's non-empty urlNew replace its url, for both the header's big-image items and the data
 * items. getRequest maps a numeric type to a key prefix and wraps it with the caller's parameter
 * in a one-element JSON array.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class KxNewsVo {
	public Header header = new Header();
	public ArrayList<KxItem> data = new ArrayList<>();
	
	public static KxNewsVo decode(String json) {
		// Only the first and last characters are cut, so "[{...}]" becomes "{...}"; this yields
		// one object only when the array holds a single element. A null json throws here.
		if (json.startsWith("[")) {
			json = json.substring(1, json.length() - 1);
		}
		Gson gson = new Gson();
		// Gson returns null for empty input, which the check below handles.
		KxNewsVo vo = gson.fromJson(json, KxNewsVo.class);
		if (vo != null) {
			// A field given as null in the JSON replaces its initializer, so both lists are
			// null-checked before looping.
			if (vo.header != null && vo.header.bigImgNews != null && vo.header.bigImgNews.size() > 0) {
				for (KxItem item : vo.header.bigImgNews) {
					// A non-empty urlNew wins; otherwise the parsed url is kept.
					if(!TextUtils.isEmpty(item.urlNew)){
						item.url=item.urlNew;
					}
				}
			}
			if (vo.data != null && vo.data.size() > 0) {
				for (KxItem item : vo.data) {
					if(!TextUtils.isEmpty(item.urlNew)){
						item.url=item.urlNew;
					}
				}
			}
		}
		return vo;
	}
	
	/**
	 * Builds the request body for the given news type; returns null for unknown types.
	 */
	public static String getRequest(String parameter, int type) {
		String format = null;
		// Types 11, 12, 13 and 6 choose key prefixes 1100003, 1100004, 1100005 and 1100002; e.g.
		// ("abc", 12) gives [{"header":{"service":"110"},"data":{"key":"1100004/abc"}}]. Any other
		// type leaves format null.
		switch (type) {
			case 11:{
				format = "[{\"header\":{\"service\":\"110\"},\"data\":{\"key\":\"1100003/"
						+ parameter + "\"}}]";
				break;}
			case 12:{
				format = "[{\"header\":{\"service\":\"110\"},\"data\":{\"key\":\"1100004/"
						+ parameter + "\"}}]";
				break;}
			case 13:{
				format = "[{\"header\":{\"service\":\"110\"},\"data\":{\"key\":\"1100005/"
						+ parameter + "\"}}]";
				break;}
			case 6:{
				format = "[{\"header\":{\"service\":\"110\"},\"data\":{\"key\":\"1100002/"
						+ parameter + "\"}}]";
			}
		}
		return format;
	}
	
	/**
	 * Metadata of the response; bigImgNews gets the same url replacement in decode as the data
	 * items.
	 */
	public static class Header {
		public ArrayList<KxItem> bigImgNews = new ArrayList<KxItem>();
		public String error;
		public String key;
		public String next;
		public String prev;
		public String serverTime;
		public String service;
	}
	public static class KxItem {
		public String id;
		public String summary;
		public String title;
		public String otime;
		public String source;
		public String img;
		public String type;
		public String url;
		public String urlNew;
		public int countid;
		public String resType;
		public String views;
		public String advTypeShare;
		public String uNum;
		public boolean isAdvert;
		public String[] imgpx;
		public ArrayList<NewsStock> stock;
		public AdvertVo.AdvertData advertData;
		public String adlogo;
		public String[] imgs;
		public ArrayList<ImageUrl> imgList;
		public int imageType;
		public int pcode;
		
		public KxItem () {
			super();
			// New items start as non-adverts.
			this.isAdvert = false;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			
			KxItem kxItem = (KxItem) o;
			
			if (countid != kxItem.countid) return false;
			if (isAdvert != kxItem.isAdvert) return false;
			if (imageType != kxItem.imageType) return false;
			if (pcode != kxItem.pcode) return false;
			if (id != null ? !id.equals(kxItem.id) : kxItem.id != null) return false;
			if (summary != null ? !summary.equals(kxItem.summary) : kxItem.summary != null) return false;
			if (title != null ? !title.equals(kxItem.title) : kxItem.title != null) return false;
			if (otime != null ? !otime.equals(kxItem.otime) : kxItem.otime != null) return false;
			if (source != null ? !source.equals(kxItem.source) : kxItem.source != null) return false;
			if (img != null ? !img.equals(kxItem.img) : kxItem.img != null) return false;
			if (type != null ? !type.equals(kxItem.type) : kxItem.type != null) return false;
			if (url != null ? !url.equals(kxItem.url) : kxItem.url != null) return false;
			if (resType != null ? !resType.equals(kxItem.resType) : kxItem.resType != null) return false;
			if (views != null ? !views.equals(kxItem.views) : kxItem.views != null) return false;
			if (advTypeShare != null ? !advTypeShare.equals(kxItem.advTypeShare) : kxItem.advTypeShare != null)
				return false;
			if (uNum != null ? !uNum.equals(kxItem.uNum) : kxItem.uNum != null) return false;
			if (!Arrays.equals(imgpx, kxItem.imgpx)) return false;
			// NewsStock does not override equals, so these lists match only when they hold the
			// same instances in the same order; imgList behaves the same way through ImageUrl.
			if (stock != null ? !stock.equals(kxItem.stock) : kxItem.stock != null) return false;
			if (advertData != null ? !advertData.equals(kxItem.advertData) : kxItem.advertData != null)
				return false;
			if (!Arrays.equals(imgs, kxItem.imgs)) return false;
			return imgList != null ? imgList.equals(kxItem.imgList) : kxItem.imgList == null;
			
		}
		
		@Override
		public int hashCode() {
			// Uses exactly the fields that equals compares, with the usual multiplier 31, so equal
			// items hash alike.
			int result = id != null ? id.hashCode() : 0;
			result = 31 * result + (summary != null ? summary.hashCode() : 0);
			result = 31 * result + (title != null ? title.hashCode() : 0);
			result = 31 * result + (otime != null ? otime.hashCode() : 0);
			result = 31 * result + (source != null ? source.hashCode() : 0);
			result = 31 * result + (img != null ? img.hashCode() : 0);
			result = 31 * result + (type != null ? type.hashCode() : 0);
			result = 31 * result + (url != null ? url.hashCode() : 0);
			result = 31 * result + countid;
			result = 31 * result + (resType != null ? resType.hashCode() : 0);
			result = 31 * result + (views != null ? views.hashCode() : 0);
			result = 31 * result + (advTypeShare != null ? advTypeShare.hashCode() : 0);
			result = 31 * result + (uNum != null ? uNum.hashCode() : 0);
			result = 31 * result + (isAdvert ? 1 : 0);
			result = 31 * result + Arrays.hashCode(imgpx);
			result = 31 * result + (stock != null ? stock.hashCode() : 0);
			result = 31 * result + (advertData != null ? advertData.hashCode() : 0);
			result = 31 * result + Arrays.hashCode(imgs);
			result = 31 * result + (imgList != null ? imgList.hashCode() : 0);
			result = 31 * result + imageType;
			result = 31 * result + pcode;
			return result;
		}
	}
	
	/**
	 * Being a non-static inner class, each instance is tied to an enclosing KxNewsVo.
	 */
	public class ImageUrl {
		public String imgurl;
	}
	
	/**
	 * Has no equals or hashCode of its own, so it is compared by identity.
	 */
	public static class NewsStock {
		public String code;
		public String name;
	}
}
