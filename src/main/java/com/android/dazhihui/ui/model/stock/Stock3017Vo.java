/*
 * Requests and parses stock tip items for one stock over protocol 3017. getRequest wraps a JSON
 * body holding the stock code in sub-packet 100; parse reads the reply header and JSON and keeps
 * only valid items of category 0 or 1. Items are inner instances that read the enclosing object's
 * StockVo name, so their display text and jump URL reflect the stock's current name.
 * getDisplayItems and haveYDCItem read the last parsed result.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.Html;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stock3017Vo {

	public static final int CAT_YDC = 0;
	public static final int CAT_DSTX = 1;
	public static final String TAG = "Stock3017Vo";
	
	private Data stock;
	private StockVo stockVo;

	/**
	 * Non-static, so each item reaches stockVo through its enclosing object whenever text or the
	 * URL is built.
	 */
	public class Item {

		public final long time;
		public final int cats;
		public final int type;
		public final int exptType;
		public final String name;
		public final String title;
		public final String content;
		public final String ad;
		
		/**
		 * Placeholder in the jump URL that getJumpUrl swaps for the URL-encoded stock name.
		 */
		private static final String NAME = "########";
		private final String url;

		Item(long time, int cats, int type, int exptType, String name, String title, String content, String url, String ad) {
			this.time = time;
			this.cats = cats;
			this.type = type;
			this.exptType = exptType;
			this.name = name;
			this.title = title;
			this.content = content;
			this.url = url;
			this.ad = ad;
		}
		
		/**
		 * Both display methods replace every {{StkName}} occurrence; the content version uses a
		 * regex, hence the escaped braces.
		 */
		public String getDisplayTitle() {
			return title != null ? title.replace("{{StkName}}", stockVo.getName()) : null;
		}
		
		public String getDisplayContent() {
			return content != null ? content.replaceAll("\\{\\{StkName\\}\\}", stockVo.getName()) : null;
		}
		
		/**
		 * When showSensitive is false the text first goes through Functions.replaceDigital with
		 * "**"; the result is rendered as HTML.
		 */
		public CharSequence getDisplayContent(boolean showSensitive) {
			String content = getDisplayContent();
			if (content != null) {
				if (!showSensitive) {
					content = Functions.replaceDigital(content, "**");
				}
				return Html.fromHtml(content, null, null);
			}
			return null;
		}
		
		/**
		 * optString yields "" for a missing key, so items without a title or content are dropped
		 * in parseJson.
		 */
		private boolean isValid() {
			return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
		}
		
		public String getJumpUrl() {
			String jumpUrl = this.url;
			// Substitution happens only when the URL contains the placeholder and the stock has a
			// name; otherwise the URL is returned as stored.
			if (jumpUrl != null && jumpUrl.contains(NAME) && stockVo.getName() != null) {
				jumpUrl = jumpUrl.replace(NAME, URLEncoder.encode(stockVo.getName()));
			}
			return jumpUrl;
		}
	}
	
	private class Data {
		String code;
		List<Item> list;
	}
	
	/**
	 * Returns a new list each call, empty when nothing has been parsed.
	 */
	public List<Item> getDisplayItems() {
		List<Item> items = new ArrayList<Item>();
		if (stock != null && stock.list != null) {
			items.addAll(stock.list);
		}
		return items;
	}
	
	public boolean haveYDCItem(){
		if (stock != null && stock.list != null &&!stock.list.isEmpty()) {
			for(Item item:stock.list){
				if(item.cats == CAT_YDC){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	Stock3017Vo(StockVo stockVo) {
		this.stockVo = stockVo;
	}

	/**
	 * Any exception is logged and reported as false.
	 */
	public boolean parse(byte[] bytes) {
		PacketReader r = new PacketReader(bytes);
		try {
			parse(r);
			return true;
		} catch (Exception e) {
			Functions.LogE(TAG, e);			
		}
		return false;
	}

	public ProtocolPacket getRequest() {
		ProtocolPacket packet = new ProtocolPacket();
		// Layout: command 3017, a byte 2, then sub-packet 100 carrying the JSON string, added with
		// id 1.
		PacketWriter protocol = new PacketWriter(3017);
		protocol.setTag("PROTOCOL_3017");
		protocol.writeByte(2);
		PacketWriter sub100 = new PacketWriter(100);
		sub100.setTag("PROTOCOL_3017_100");
		sub100.addString(getRequestJson());
		protocol.addPacketWithDxbId(sub100, (short) 1);
		packet.addMessage(protocol);
		
		return packet;
	}
	
	/**
	 * Reads a byte, two shorts and then the JSON string, in the order of the reply layout.
	 */
	private void parse(PacketReader r) {
		r.skipByte();
		short count = r.readShort();
		short version = r.readShort();
		String string = r.readString();
		Functions.Log(TAG, "string:" + string);
		stock = parseJson(string);
		Functions.Log(TAG, "data:" + stock);
	}
	
	/**
	 * A code 600000 gives {"StkCode":"600000"}.
	 */
	private String getRequestJson() {
		return String.format("{\"StkCode\":\"%s\"}", stockVo.getCode());
	}
	
	/**
	 * AdTips is shared by every item; a missing Datas array gives an empty list, and an exception
	 * mid-loop keeps the items added so far.
	 */
	private Data parseJson(String json) {
		Data data = new Data();
		try {
			JSONObject jo = new JSONObject(json);
			data.code = jo.optString("StkCode");
			String ad = jo.optString("AdTips");
			data.list = new ArrayList<Item>();
			JSONArray array = jo.optJSONArray("Datas");
			int count = array != null ? array.length() : 0;
			for (int i = 0; i < count; ++i) {
				Item item = parseData(array.getJSONObject(i), ad);
				if (item != null && item.isValid()) {
					data.list.add(item);
				}
			}
		} catch (Exception e) {
			Functions.LogE(TAG, e);
		}
		return data;
	}
	
	/**
	 * Cats is required, so a missing one logs and yields null; other fields default to 0 or "",
	 * and categories other than 0 and 1 yield null.
	 */
	private Item parseData(JSONObject object, String ad) {
		try {
			int cats = object.getInt("Cats");
			if (cats == CAT_YDC || cats == CAT_DSTX) {
				long time = object.optLong("Time");
				int type = object.optInt("Type");
				int exptType = object.optInt("ExptType");
				String name = object.optString("TypeName");
				String title = object.optString("Title");
				String content = object.optString("Content");
				String url = object.optString("JumpURL");
				return new Item(time, cats, type, exptType, name, title, content, url, ad);
			}
		} catch (JSONException e) {
			Functions.LogE(TAG, e);
		}
		return null;
	}
	
}
