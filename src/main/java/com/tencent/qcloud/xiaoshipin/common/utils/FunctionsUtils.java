/*
 * Builds the JSON string that identifies a video together with the current account: {"uid":
 * account, "vid": id}. The info overload only pulls the id from a TCVideoInfo and delegates.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.util.Log;

import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionsUtils {

	private static final String TAG = FunctionsUtils.class.getSimpleName();
	
	public static String getFuntionsJsonFromVid(int vid){
		JSONObject json = new JSONObject();
		try {
			// The account comes from the HuiXinLoginManager singleton. If put throws, the stack
			// trace is printed and the partly filled object is still serialized and returned.
			json.put("uid", HuiXinLoginManager.getInstance().getHuiXinAccount()).put("vid", vid);
			Log.i(TAG, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static String getFuntionsJsonFromInfo(TCVideoInfo selfInfo){
		return getFuntionsJsonFromVid(selfInfo.getId());
		//{"uid":"uid100001", "vid":100002}
	}
}
