/*
 * Carries a text and a list of highlight entries, each with url, text, color and user, plus a
 * revoked flag. parseData and packData convert the text and the entries under the keys "text" and
 * "highlights". The revoked flag and each entry's user are neither read from nor written to JSON.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HightLightAttachment extends CustomAttachment {
	public void setRevoked(boolean revoked) {
		isRevoked = revoked;
	}

	public boolean isRevoked() {
		return isRevoked;
	}

	private boolean isRevoked;
	
	public List<HightLight> getHightLights() {
		return hightLights;
	}

	public void setHightLights(List<HightLight> hightLights) {
		this.hightLights = hightLights;
	}

	/**
	 * Starts empty rather than null; setHightLights can replace it with any list, including null.
	 */
	private List<HightLight> hightLights = new ArrayList<>();
	
	
	public static class HightLight{
		public String getHighlightUrl() {
			return highlightUrl;
		}

		public void setHighlightUrl(String highlightUrl) {
			this.highlightUrl = highlightUrl;
		}
		
		public String getHighlightText() {
			return highlightText;
		}

		public void setHighlightText(String highlightText) {
			this.highlightText = highlightText;
		}

		public String getHighlightTextColor() {
			return highlightTextColor;
		}

		public void setHighlightTextColor(String highlightTextColor) {
			this.highlightTextColor = highlightTextColor;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}
		
		private String highlightUrl;

		private String highlightText;

		private String highlightTextColor;

		private String user;
	}
	
	/**
	 * Appends one entry, first creating a new list if the current one was set to null.
	 */
	public void setHightLight(HightLight hightLight){
		if(hightLights == null){
			hightLights = new ArrayList<>();
		}
		hightLights.add(hightLight);
	}
	
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void parseData(JSONObject data) {
		String text = data.getString("text");
		this.text = text;
		JSONArray highlights = data.getJSONArray("highlights");
		// A missing or empty "highlights" array leaves the list unchanged. Parsed entries are
		// appended after any already present, e.g. one existing entry plus two parsed gives three.
		if(highlights != null && highlights.size() > 0){
			for(int i =0; i<highlights.size(); i++){
				HightLight hightLight = new HightLight();
				JSONObject jObj = highlights.getJSONObject(i);
				hightLight.setHighlightText(jObj.getString("highlightText"));
				hightLight.setHighlightTextColor(jObj.getString("highlightTextColor"));
				hightLight.setHighlightUrl(jObj.getString("highlightUrl"));
				hightLights.add(hightLight);
			}
		}
	}

	@Override
	protected JSONObject packData() {
		JSONArray highArray = new JSONArray();
		// A null or empty list still packs an empty "highlights" array, so the key is always
		// present.
		if(hightLights != null && hightLights.size() > 0){
			for(int i =0; i<hightLights.size(); i++){
				HightLight hightLight = hightLights.get(i);
				JSONObject jObj = new JSONObject();
				jObj.put("highlightText",hightLight.getHighlightText());
				jObj.put("highlightTextColor",hightLight.getHighlightTextColor());
				jObj.put("highlightUrl",hightLight.getHighlightUrl());
				highArray.add(jObj);
			}
		}
		JSONObject jSonF = new JSONObject();
		jSonF.put("highlights", highArray);
		jSonF.put("text",text);
		
		return jSonF;
	}

}
