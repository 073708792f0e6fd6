/*
 * Parses a "tool_box" JSON array into a list of Box entries, each holding an id, title, background
 * colour, background image and URL as strings. Callers can look an entry up by position or by id.
 * prase must succeed before the lookups return anything but null, and entries keep the array's
 * order with duplicates left in.
 */
package com.pingan.core.happy.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBox{
	public class Box{
		private String boxId;
		private String title;
		private String bgColor;
		private String bgImg;
		private String URL;
		/**
		 * Missing keys become empty strings through optString, so getToolBox(String) can call
		 * equalsIgnoreCase on a parsed box's id.
		 */
		private boolean parse(JSONObject object){
			if (object == null) {
				return false;
			}
			this.boxId = object.optString("boxId");
			this.title = object.optString("title");
			this.bgColor = object.optString("bgColor");
			this.bgImg = object.optString("bgImg");
			this.URL = object.optString("URL");
			return true;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBgColor() {
			return bgColor;
		}
		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}
		/**
		 * getBgImag and setBgImag read and write the same bgImg field as getBgImg and setBgImg.
		 */
		public String getBgImag() {
			return bgImg;
		}
		public void setBgImag(String bgImag) {
			this.bgImg = bgImag;
		}
		public String getURL() {
			return URL;
		}
		public void setURL(String uRL) {
			URL = uRL;
		}
		public String getBoxId() {
			return boxId;
		}
		public void setBoxId(String boxId) {
			this.boxId = boxId;
		}
		public String getBgImg() {
			return bgImg;
		}
		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}
		@Override
		public String toString() {
			return "Box [boxId=" + boxId + ", title=" + title + ", bgColor="
					+ bgColor + ", bgImg=" + bgImg + ", URL=" + URL + "]";
		}
		
	}
	private ArrayList<Box> toolBoxList;
	/**
	 * On a null object or a missing "tool_box" array it returns false and keeps any earlier list.
	 * Otherwise it replaces the list, skipping entries that are not objects.
	 */
	public boolean prase(JSONObject object){
		if (object == null) {
			return false;
		}
		JSONArray array = object.optJSONArray("tool_box");

		if (array == null) {
			return false;
		}
		toolBoxList =  new ArrayList<Box>();
		for(int i=0;i<array.length();i++){
			JSONObject temp = array.optJSONObject(i);
			if (temp == null) {
				continue;
			}
			Box box = new Box();
			box.parse(temp);
			toolBoxList.add(box);
		}

		return true;
	}
	public Box getToolBox(int index){
		if(toolBoxList == null){
			return null;
		}
		// Null when index is at or past the end: with three boxes, index 3 returns null.
		if (toolBoxList.size() <= index) {
			return null;
		}
		return toolBoxList.get(index);
	}
	public Box getToolBox(String curId){
		if(toolBoxList == null){
			return null;
		}
		// Returns the first box whose id matches curId ignoring case, so "Scan" finds a box with
		// id "scan".
		for(Box box : toolBoxList){
			String boxId = box.getBoxId();
			if (boxId.equalsIgnoreCase(curId)) {
				return box;
			}
		}
		return null;
	}
	public ArrayList<Box> getToolBoxList() {
		return toolBoxList;
	}
	public void setToolBoxList(ArrayList<Box> toolBoxList) {
		this.toolBoxList = toolBoxList;
	}
	
}
