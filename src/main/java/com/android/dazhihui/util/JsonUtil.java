/*
 * Parses JSON text from the news endpoints and appends the items to lists the caller supplies,
 * without clearing them first. Each public method catches any exception and logs it, so a body
 * that cannot be parsed is reported through the log and not thrown. Fields that are missing become
 * empty strings through optString.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.widget.MainContentOneItem;
import com.android.dazhihui.widget.MainContentTwoItem;
import com.android.dazhihui.widget.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 旧版资讯接口的JSON解析。
 * 资讯页：{"total":页数,"next":下一页地址,"pre":上一页地址,"data":[{"title","content","date","source","url"}]}；
 * 电视资讯：{"data":[[要闻...],[公告...],[新闻...]]}，各项同上；栏目：{"data":[{"title","url"}]}。
 * 格式不对时不加任何条目。
 */
public class JsonUtil {

	private static MainContentTwoItem twoItem(JSONObject o) {
		return new MainContentTwoItem(o.optString("title"), o.optString("content"), o.optString("date"),
				o.optString("source"), o.optString("url"));
	}

	/**
	 * Entries that are not objects are skipped, so an array like [{...}, 5, null] adds one item.
	 */
	private static void addTwoItems(JSONArray array, List<MainContentTwoItem> list) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(twoItem(o));
			}
		}
	}

	/** 资讯页：条目加入list，分页信息写入page */
	public static void ToContentTwoItems(String json, NewsItem page, List<MainContentTwoItem> list) {
		try {
			JSONObject root = new JSONObject(json);
			if (page != null) {
				// total falls back to 1 when it is absent or not a number, and next and pre fall
				// back to empty strings.
				page.setTotalPage(root.optInt("total", 1));
				page.setNextJson(root.optString("next"));
				page.setPrejson(root.optString("pre"));
			}
			addTwoItems(root.optJSONArray("data"), list);
		} catch (Exception e) {
			Functions.LogE("JsonUtil", e);
		}
	}

	/** 电视资讯：取第type组（0要闻、1公告、2新闻） */
	public static void ToContentInfoItems(String json, int type, List<MainContentTwoItem> list) {
		try {
			JSONArray groups = new JSONObject(json).optJSONArray("data");
			if (groups != null) {
				// A type outside the array gives a null group and adds nothing; for example, type
				// 3 with three groups.
				addTwoItems(groups.optJSONArray(type), list);
			}
		} catch (Exception e) {
			Functions.LogE("JsonUtil", e);
		}
	}

	/** 栏目列表 */
	public static void ToContentOneItems(String json, List<MainContentOneItem> list) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray("data");
			// The null check sits in the loop condition, so a missing "data" key adds nothing and
			// raises no error.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(new MainContentOneItem(o.optString("title"), o.optString("url")));
				}
			}
		} catch (Exception e) {
			Functions.LogE("JsonUtil", e);
		}
	}
}
