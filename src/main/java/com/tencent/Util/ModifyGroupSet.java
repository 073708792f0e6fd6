/*
 * Keeps per-account chat settings in app preferences and in static state shared by every caller.
 * Muted ids live in notNotifyMap, which getnotNodifyGroupAll fills from a stored JSON array and
 * saveAllnotNotifyGroups writes back. saveAllnotNotifyGroups stores only what is in the map, so
 * the load should come first or earlier stored ids are overwritten. Pinned chats are kept as a
 * per-id boolean, as a JSON id list and as in-memory weights. Conversation caches, group tip times
 * and a stock list taken from a one-shot preference hand-off are also kept here, along with a
 * helper that replaces a key's value inside nested settings JSON.
 */
package com.tencent.Util;

import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.UserManager;
import com.tencent.im.activity.IMGroupSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGroupSet {
	public static final String TAG_GROUPS_ALL = "groupTopAll";
	public static final String TAG_CONVERSITIONS_ALL = "conversitionCache";
	/**
	 * Filled only by saveChatSetTop and read by getChatTopWeight; nothing here restores it from
	 * preferences, so it starts empty on each process start.
	 */
	public static HashMap<String, Integer> chatTopWeight = new HashMap<String, Integer>();
	public static boolean TOP_WEIGHT_SWITCH = false;// 控制置顶功能
	/**
	 * Weight for the next newly pinned chat, decremented after each use, so the first pin gets
	 * 10000, the next 9999, and later pins get smaller weights.
	 */
	public static int NEXT_WEIGHT = 10000;

	/**
	 * Used as a set: keys are ids and every value is 0.
	 */
	public static HashMap<String, Integer> notNotifyMap = new HashMap<String, Integer>();

	/**
	 * A checked id is added and an unchecked one removed, and an empty id is ignored; only the map
	 * changes until saveAllnotNotifyGroups runs.
	 */
	public static void updateNotNotifyIds(String id, boolean ischecked) {
		try {
			if (!TextUtils.isEmpty(id)) {
				if (ischecked) {
					if (!notNotifyMap.containsKey(id)) {
						notNotifyMap.put(id, 0);
					}
				} else {
					if (notNotifyMap.containsKey(id)) {
						notNotifyMap.remove(id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveAllnotNotifyGroups() {
		try {
			if (notNotifyMap != null) {
				// Above 200 ids the map and the stored list are both emptied instead of saved, so
				// 201 muted ids become none.
				if (notNotifyMap.size() > 200) {
					notNotifyMap.clear();
					AppPreferences.getInstance().putString2("notNotify" + UserManager.getInstance().getUserName(), "ids", "");
					return;
				}
				// The array order follows HashMap key order, not the order ids were muted.
				Set<String> ids = notNotifyMap.keySet();
				JSONArray ja = new JSONArray();
				for (String id : ids) {
					ja.put(id);
				}
				AppPreferences.getInstance().putString2("notNotify" + UserManager.getInstance().getUserName(), "ids", ja.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges stored ids into the map without dropping ones already there; if a parse error occurs
	 * it is printed, and ids read before it stay in the map.
	 */
	public static void getnotNodifyGroupAll() {
		try {
			String ids = AppPreferences.getInstance().getString("notNotify" + UserManager.getInstance().getUserName(), "ids");
			if (!TextUtils.isEmpty(ids)) {
				JSONArray ja = new JSONArray(ids);
				for (int i = 0; i < ja.length(); i++) {
					if (!notNotifyMap.containsKey(ja.getString(i))) {
						notNotifyMap.put(ja.getString(i), 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param id
	 *            群id
	 * @param isChecked
	 *            是否置顶的标记
	 */
	public static void saveChatSetTop(String id, boolean isChecked) {
		try {
			// The per-id flag is written before the list and the weight, so getChatSetTopFlag
			// reflects the change even if a later step throws.
			AppPreferences.getInstance().putBoolean("groupChatTop" + UserManager.getInstance().getUserName(), "chatSetTop" + id, isChecked);
			if (isChecked) {
				setChatTopGroupAll(id);
				// Re-pinning an id that already has a weight keeps its old weight and leaves
				// NEXT_WEIGHT unchanged.
				if (!chatTopWeight.containsKey(id)) {
					chatTopWeight.put(id, NEXT_WEIGHT);
					NEXT_WEIGHT--;
				}
			} else {
				deleteChatTopGroupAll(id);
				// Unpinning drops the weight, so pinning again later gives a fresh, lower weight.
				chatTopWeight.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param id
	 *            聊天的id
	 * @return 此聊天在置顶位置的权值
	 */
	public static int getChatTopWeight(String id) {
		// With the switch off every chat reads as 0, whatever the map holds.
		if (!TOP_WEIGHT_SWITCH) {
			return 0;
		}
		// Unknown ids also give 0, so 0 means either unpinned or weighting turned off.
		if (TextUtils.isEmpty(id) || chatTopWeight == null || chatTopWeight.size() == 0) {
			return 0;
		} else {
			Integer indexObj = chatTopWeight.get(id);
			if (indexObj != null) {
				int index = indexObj;
				return index;
			} else {
				return 0;
			}
		}
	}

	/**
	 *
	 * @param id
	 *            群id
	 * @return 是否是置顶的标记 true 置顶 false 未置顶
	 */
	public static boolean getChatSetTopFlag(String id) {
		boolean flag = AppPreferences.getInstance().getBoolean("groupChatTop" + UserManager.getInstance().getUserName(), "chatSetTop" + id, false);
		return flag;
	}

	/**
	 * 获取全部置顶的群
	 */
	public static String getChatTopGroupAll() {
		// The file name is "groupTopAll" plus the user name and the key is the same prefix, so
		// each account has its own list.
		String topGroupAllStr = AppPreferences.getInstance().getString("groupTopAll" + UserManager.getInstance().getUserName(), TAG_GROUPS_ALL);
		return topGroupAllStr;
	}

	public static void clearChatTopGroupAll() {
		// An empty string is what setChatTopGroupAll treats as having no list yet.
		AppPreferences.getInstance().putString2("groupTopAll" + UserManager.getInstance().getUserName(), TAG_GROUPS_ALL, "");
	}

	/**
	 * 添加置顶的群到置顶群列表
	 */
	public static void setChatTopGroupAll(String topid) {
		if (TextUtils.isEmpty(topid)) {
			return;
		}
		String json = getChatTopGroupAll();
		JSONArray ja = null;
		if (TextUtils.isEmpty(json)) {
			ja = new JSONArray();
			ja.put(topid);
		} else {
			try {
				// Stored text that fails to parse is replaced by a new array, dropping its old
				// content before the id is appended.
				ja = new JSONArray(json);
			} catch (Exception e) {
				ja = new JSONArray();
			}
			// The id is added only when no stored element equals it.
			boolean found = false;
			for (int i = 0; i < ja.length(); i++) {
				if (topid.equals(ja.optString(i))) {
					found = true;
					break;
				}
			}
			if (!found) {
				ja.put(topid);
			}
		}
		String topStr = ja.toString();
		AppPreferences.getInstance().putString2("groupTopAll" + UserManager.getInstance().getUserName(), TAG_GROUPS_ALL, topStr);
	}

	/**
	 * 删除置顶的群id
	 */
	public static void deleteChatTopGroupAll(String topid) {
		if (TextUtils.isEmpty(topid)) {
			return;
		}
		String json = getChatTopGroupAll();
		if (TextUtils.isEmpty(json)) {
			return;
		}
		JSONArray ja = null;
		try {
			ja = new JSONArray(json);
		} catch (Exception e) {
			return;
		}
		// Ids are copied into a list so one can be removed by index before a new array is built.
		List<String> topids = new ArrayList<String>();
		for (int i = 0; i < ja.length(); i++) {
			topids.add(ja.optString(i));
		}
		// Ends at the last matching index, so only one occurrence is removed; setChatTopGroupAll
		// never adds duplicates.
		int needChange = -1;
		for (int i = 0; i < topids.size(); i++) {
			if (topid.equals(topids.get(i))) {
				needChange = i;
			}
		}
		if (needChange != -1) {
			topids.remove(needChange);
		}
		// The list is written back even when no id matched, rewriting the same content.
		String topStr = new JSONArray(topids).toString();
		AppPreferences.getInstance().putString2("groupTopAll" + UserManager.getInstance().getUserName(), TAG_GROUPS_ALL, topStr);
	}

	/**
	 * 获取会话界面数据缓存
	 */
	public static String getConversitionAll() {
		// Unlike the pinned and muted settings, the conversation caches use a fixed file name
		// without the user name.
		String conversitionCache = AppPreferences.getInstance().getString(TAG_CONVERSITIONS_ALL, TAG_CONVERSITIONS_ALL);
		return conversitionCache;
	}

	public static void setConversitionAll(String content) {
		AppPreferences.getInstance().putString2(TAG_CONVERSITIONS_ALL, TAG_CONVERSITIONS_ALL, content);
	}

	public static String getConversitionC2C() {
		// The one-to-one cache shares that file, under the same key with "C2C" appended.
		String conversitionCache = AppPreferences.getInstance().getString(TAG_CONVERSITIONS_ALL, TAG_CONVERSITIONS_ALL + "C2C");
		return conversitionCache;
	}

	public static void setConversitionC2C(String content) {
		AppPreferences.getInstance().putString2(TAG_CONVERSITIONS_ALL, TAG_CONVERSITIONS_ALL + "C2C", content);
	}

	/* 过滤群发送发送提示 */

	public static void saveSendTipGroupAndTime(String groupId, long time) {
		// Times are keyed only by group id, not by user.
		AppPreferences.getInstance().putLong2("groupTiptime", "groupTipTime" + groupId, time);
	}

	/**
	 *
	 * @param groupId
	 *            群号
	 * @return 对应的时间
	 */
	public static long getSendTipGroupAndTime(String groupId) {
		long time = AppPreferences.getInstance().getLongOrZero("groupTiptime", "groupTipTime" + groupId);
		return time;
	}

	/**
	 * Static, so it outlives each settings screen; isSetNewStock fills it and getStockJson reads
	 * it.
	 */
	private static List<IMGroupSettingActivity.YixinStockData> mYixinStockDatList = new ArrayList<IMGroupSettingActivity.YixinStockData>();

	private static void clearStockResult() {
		AppPreferences.getInstance().remove("yixinRequstStock", "code");
		AppPreferences.getInstance().remove("yixinRequstStock", "name");
	}

	/**
	 * The two "yixinRequstStock" entries act as a one-shot hand-off: they are read, then removed,
	 * so the same result is not taken twice. Null is returned only when both name and code are
	 * empty; otherwise a type 2 entry is built, and the screen instance is needed to create the
	 * inner class object.
	 */
	private static IMGroupSettingActivity.YixinStockData getStockResult(IMGroupSettingActivity context) {

		// 开始 处理股票
		String stockName = AppPreferences.getInstance().getString("yixinRequstStock", "name");
		String stockcode = AppPreferences.getInstance().getString("yixinRequstStock", "code");
		// 清除数据，避免重入
		ModifyGroupSet.clearStockResult();
		if (TextUtils.isEmpty(stockName) && TextUtils.isEmpty(stockcode)) {
			return null;
		}
		IMGroupSettingActivity.YixinStockData data = context.new YixinStockData();
		data.type = 2;
		data.code = stockcode;
		data.name = stockName;
		return data;

	}

	/**
	 * Returns true whenever a pending stock result existed, even if its code was already in the
	 * list and nothing was added.
	 */
	public static boolean isSetNewStock(IMGroupSettingActivity context) {
		boolean ret = false;

		IMGroupSettingActivity.YixinStockData stockResult =  ModifyGroupSet.getStockResult(context);

		if (stockResult != null) {
			ret = true;

			if(ModifyGroupSet.mYixinStockDatList.size() < 1 ) {
				ModifyGroupSet.mYixinStockDatList.add(stockResult);
			} else {
				boolean isIn = false;
				for ( IMGroupSettingActivity.YixinStockData existData : ModifyGroupSet.mYixinStockDatList ) {
					// Entries are matched by code only, so the same code with another name is not
					// added again.
					if(stockResult.code.equals( existData.code ) ) {
						isIn = true;
						break;
					}

				}

				if(!isIn) {
					// Inserts at size - 1, just before the current last entry: with [A, B], adding
					// C gives [A, C, B].
					ModifyGroupSet.mYixinStockDatList.add(ModifyGroupSet.mYixinStockDatList.size() - 1, stockResult);
				}
			}
		}

		return ret;
	}

	public static String getStockJson() {
		JSONArray jsonArray = new JSONArray();
		try {
			for (IMGroupSettingActivity.YixinStockData data : mYixinStockDatList) {
				// Type 1 entries are left out; entries from getStockResult have type 2 and are
				// included.
				if (data.type != 1) {
					JSONObject obj = new JSONObject();
					obj.put("name", data.name);
					obj.put("code", data.code);
					jsonArray.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * If the top level has the key, analyzeJson replaces it there and at every nested level;
	 * otherwise the key is added only at the top, leaving nested matches alone. With key k and
	 * value 5, {"a":{"k":1},"k":2} becomes {"a":{"k":5},"k":5}. A null object gives a new object
	 * holding just the key.
	 */
	public static String getSetingsJson(String key, Object value, JSONObject object) {
		try {
			if (object != null) {
				boolean bContains = false;
				bContains = object.has(key);
				if (bContains) {
					analyzeJson(key, value, object);
				} else {
					object.put(key, value);
				}
			} else {
				object = new JSONObject();
				object.put(key, value);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The passed object is changed in place as well as returned as text.
		return object.toString();
	}

	/**
	 * A matching key whose value is an array or object is replaced whole, without descending into
	 * it. Array elements are read with getJSONObject, so a non-object element throws, and the
	 * catch here prints it and ends the walk of that array.
	 */
	public static void analyzeJson(String key, Object value, Object object) {
		try {
			if (object instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) object;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					analyzeJson(key, value, item);
				}
			} else if (object instanceof JSONObject) {

				JSONObject jobj = (JSONObject) object;
				Iterator<?> temp = jobj.keys();
				while (temp.hasNext()) {
					String t = temp.next().toString();
					Object field = jobj.get(t);
					if (field != null) {
						if (field instanceof JSONArray) {
							if (t.equals(key)) {
								jobj.put(key, value);
							} else {
								analyzeJson(key, value, field);
							}
						} else if (field instanceof JSONObject) {
							if (t.equals(key)) {
								jobj.put(key, value);
							} else {
								analyzeJson(key, value, field);
							}
						} else {
							if (t.equals(key)) {
								jobj.put(key, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
