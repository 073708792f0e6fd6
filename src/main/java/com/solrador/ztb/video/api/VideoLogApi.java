/*
 * Log reporting built on ApiConnection. One method sends a log synchronously and returns the
 * result string. The other builds an error-log record and sends it asynchronously without a
 * callback.
 */
package com.solrador.ztb.video.api;

import android.content.Context;
import android.text.TextUtils;

import com.solrador.ztb.video.util.JsonUtils;

import org.json.JSONObject;

public class VideoLogApi {

	public static VideoLogApi instance;

	public static VideoLogApi getInstance() {
		if (instance == null) {
			// Creation is locked on the class, so concurrent first calls build a single instance.
			synchronized (VideoLogApi.class) {
				if (instance == null) {
					instance = new VideoLogApi();
				}
			}
		}
		return instance;
	}

	private VideoLogApi() {
		
	}

	public String uploadAnyChatLog(Context context, JSONObject logInfo) {
		String videoId = null;
		try {
			// Runs on the calling thread. Any failure, whether network, server error or parsing,
			// is swallowed, and the method then returns null.
			videoId = ApiConnection.getInstance(context).callRpcAs("https://video-uat.example/api/log/anychat", "sas.log.anychat", logInfo, String.class);
		} catch (Exception e) {
			e.toString();
		}
		return videoId;
	}

	/**
	 * 上传错误日志和操作流程
	 */
	public void addVideoLog(Context context, String clientId, String errorType, int status, String flowDesc) {
		try {
			JSONObject param = new JSONObject();
			param.put("errorType", errorType);
			param.put("status", status);
			param.put("chanel", "partner");
			param.put("clientId", clientId);
			// flowDesc is sent only when non-empty, serialized through JsonUtils.toJson2.
			if (!TextUtils.isEmpty(flowDesc))
				param.put("flowDesc", JsonUtils.toJson2(flowDesc));
			// With a null callback the outcome is ignored, and without network the log is simply
			// not sent.
			ApiConnection.getInstance(context).callRpcAsync("video.addVideoLog", param, null, String.class);
		} catch (Exception e) {
			e.toString();
		}
	}

}
