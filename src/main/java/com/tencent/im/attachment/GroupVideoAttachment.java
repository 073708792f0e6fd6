/*
 * Describes a video by duration, md5, url, extension, size and dimensions, and copies each to and
 * from the JSON key of the same name. On parsing it also sets local video and thumbnail paths from
 * one derived file name. Local paths saved through saveLocalPath are read back by url.
 */
package com.tencent.im.attachment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.AppPreferences;
import com.tencent.im.util.MD5;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;

/**
 * Video attachment whose local file and thumbnail paths come from its md5, or from the url's MD5
 * when md5 is empty or is not a plain file name.
 */
public class GroupVideoAttachment extends CustomAttachment {
	
	public long dur;

	public String md5;

	public String url;

	public String ext;

	/**
	 * Starts at -1, but getLongValue yields 0 for a missing "size", so a parsed object without
	 * that key has size 0, not -1.
	 */
	public long size = -1;

	public int w;

	public int h;

	@Override
	protected void parseData(JSONObject data) {
		dur = data.getLongValue("dur");
		md5 = data.getString("md5");
		url = data.getString("url");
		ext = data.getString("ext");
		size = data.getLongValue("size");
		w = data.getIntValue("w");
		h = data.getIntValue("h");

		boolean plainName = !TextUtils.isEmpty(md5) && md5.indexOf('/') < 0 && md5.indexOf('\\') < 0 && !md5.contains("..");
		String fileName = plainName ? md5 : MD5.getStringMD5(url);
		// Both paths come from the same fileName under different storage types, so one
		// attachment's video and thumbnail share a base name.
		setPath(StorageUtil.getWritePath(fileName, StorageType.TYPE_VIDEO));
		setThumbPath(StorageUtil.getWritePath(fileName, StorageType.TYPE_THUMB_IMAGE));
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		data.put("dur", dur);
		data.put("md5", md5);
		data.put("url", url);
		data.put("ext", ext);
		data.put("size", size);
		data.put("w", w);
		data.put("h", h);
		return data;
	}

	/**
	 * Stores the path in AppPreferences under group "tag_group_send", keyed by a fixed prefix plus
	 * the url; getLocalPath builds the same key, so only the identical url finds it again.
	 */
	public void saveLocalPath(@NonNull String url, @NonNull String path) {
		AppPreferences.getInstance().putString2("tag_group_send", "GroupAudioAttachment" + url, path);
	}

	@Nullable
	private String getLocalPath(@NonNull String url) {
		return AppPreferences.getInstance().getString("tag_group_send", "GroupAudioAttachment" + url);
	}


	/**
	 * Looks up with the url field, which parseData sets, so the result depends on url being
	 * assigned first.
	 */
	@Override
	protected String getLocalPath() {
		return getLocalPath(url);
	}
	
}
