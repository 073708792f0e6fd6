/*
 * Turns a navigation-bar JSON object into a default tab name, three Style objects for the default,
 * hover and active states, and a list of Tab entries. NavBar.parse drives the work: it builds each
 * Style from the optional "style" object, then requires a "tab" array and parses each object in it
 * into a Tab, keeping only the first Tab seen for any id. The nested Style and Tab objects are
 * filled only by their private parse methods or by their setters.
 */
package com.pingan.core.happy.entity;

import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavBar{
	private final String TAG = NavBar.class.getSimpleName();
	public class Style{
		private String bgColor;
		private String color;
		/**
		 * Each field takes optString's result, which is an empty string when the key is absent. A
		 * null object returns false and leaves the fields as they were.
		 */
		private boolean parse(JSONObject object){
			if (object == null) {
				return false;
			}
			this.bgColor = object.optString("bgColor");
			this.color = object.optString("color");
			return true;
		}
		public String getBgColor() {
			return bgColor;
		}
		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		@Override
		public String toString() {
			return "Style [bgColor=" + bgColor + ", color=" + color + "]";
		}
		
	}
	public class Tab{
		private String id;
		private String type;
		private String text;
		private String url;
		private PageStyle pageStyle;
		/**
		 * Fills four strings from the JSON object; pageStyle is not touched here and can only be
		 * set through setPageStyle.
		 */
		private boolean parse(JSONObject object){
			if (object == null) {
				return false;
			}
			this.id = object.optString("id");
			this.type = object.optString("type");
			this.text = object.optString("text");
			this.url = object.optString("url");
			return true;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public PageStyle getPageStyle() {
			return pageStyle;
		}
		public void setPageStyle(PageStyle pageStyle) {
			this.pageStyle = pageStyle;
		}
		@Override
		public String toString() {
			return "Tab [id=" + id + ", type=" + type + ", text=" + text
					+ ", url=" + url + ", pageStyle=" + pageStyle + "]";
		}
	
	}
	
	
	
	private String defaultTab;
	private Style defaultStyle;
	private Style hoverStyle;
	private Style activeStyle;
	private ArrayList<Tab> listTab;
	
	/**
	 * Returns false on a null object or when "tab" is absent. In the second case the three styles
	 * have already been replaced, but listTab keeps whatever an earlier call left in it.
	 */
	public boolean parse(JSONObject object){
		if (object == null) {
			return false;
		}
		this.defaultTab = object.optString("default");
		defaultStyle = new Style();
		// A missing "style" object, or a missing "default", "hover" or "active" entry in it, leaves
		// that Style's fields null, since Style.parse returns early on null.
		JSONObject style = object.optJSONObject("style");
		if (style == null) {
			style = new JSONObject();
		}
		defaultStyle.parse(style.optJSONObject("default"));
		hoverStyle = new Style();
		hoverStyle.parse(style.optJSONObject("hover"));
		activeStyle = new Style();
		activeStyle.parse(style.optJSONObject("active"));
		JSONArray array = object.optJSONArray("tab");
		if (array == null) {
			return false;
		}
		// A fresh list is made on each call that reaches this point, so tabs from a previous parse
		// are dropped rather than merged.
		listTab = new ArrayList<Tab>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject temp = array.optJSONObject(i);
			// Array entries that are not JSON objects are skipped silently.
			if(temp == null){
				continue;
			}
			Tab tab = new Tab();
			tab.parse(temp);
			PALog.w(TAG, "NAvBAr:"+ tab.toString());
			// isRepeat answers true when no kept tab has this id yet: for ids "a", "b", "a" the
			// list ends as "a", "b".
			if (isRepeat(tab)) {
				listTab.add(tab);
			}
		}
		return true;
	}
	/**
	 * Compares ids with equals against every tab already kept, and answers true for a null tab or
	 * a null list.
	 */
	private boolean isRepeat(Tab currTab){
		if (currTab == null || listTab == null) {
			return true;
		}
		boolean isRepeat = true;
		for (int i = 0; i < listTab.size(); i++) {
			Tab temp = listTab.get(i);
			if (temp.getId().equals(currTab.getId())) {
				isRepeat  = false;
			}
		}
		return isRepeat;
	}
	
	public ArrayList<Tab> getListTab() {
		return listTab;
	}
	public String getDefaultTab() {
		return defaultTab;
	}
	public void setDefaultTab(String defaultTab) {
		this.defaultTab = defaultTab;
	}
	public Style getDefaultStyle() {
		return defaultStyle;
	}
	public void setDefaultStyle(Style defaultStyle) {
		this.defaultStyle = defaultStyle;
	}
	public Style getHoverStyle() {
		return hoverStyle;
	}
	public void setHoverStyle(Style hoverStyle) {
		this.hoverStyle = hoverStyle;
	}
	public Style getActiveStyle() {
		return activeStyle;
	}
	public void setActiveStyle(Style activeStyle) {
		this.activeStyle = activeStyle;
	}
	@Override
	public String toString() {
		return "NavBar [defaultTab=" + defaultTab + ", defaultStyle="
				+ defaultStyle + ", hoverStyle=" + hoverStyle
				+ ", activeStyle=" + activeStyle + ", listTab=" + listTab + "]";
	}
	
}
