/*
 * Single shared client for a remote diagnosis service. It first fetches a signing key and an
 * encryption key, then posts a user's positions for a chosen advisor as a signed, AES-encrypted
 * payload. requestAccessToken must succeed before commitDiagnose, which returns without sending
 * while either key is missing. Both calls register this object as listener, and handleResponse
 * tells the two replies apart by comparing the request with the stored tokenRequest and
 * commitRequest. A successful commit shows a toast on the activity held by PushManager and
 * finishes it.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.EntityRequest;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.AesCipher;
import com.android.dazhihui.ui.delegate.model.BytesEncoder;
import com.android.dazhihui.ui.delegate.model.CryptoUtil;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnoseClient implements ResponseListener2
{
	//请求网址
	private String baseUrl = "http://diagnose.example:8413";
	//应用标识
	private String appSign;
	//签名key
	private String md5Key;
	//加密公钥
	private String pubKey;

	/**
	 * Kept so handleResponse can match replies by identity; a newer request replaces the field, so
	 * a late reply to an older one matches neither branch.
	 */
	private EntityRequest tokenRequest;
	private EntityRequest commitRequest;

	private static DiagnoseClient instance;

	/**
	 * Created on first call and reused afterwards, so keys fetched once serve later commits.
	 */
	public static DiagnoseClient getInstance()
	{
		if(instance == null)
		{
			instance = new DiagnoseClient();
		}
		return instance;
	}

	private String getTimestamp()
	{
		// Whole seconds since the epoch as text; for example 5500 ms gives "5".
		return System.currentTimeMillis() / 1000 + "";
	}

	private String md5Sign(String orgStr, String salt) {
		String result = "";
		try {
			// Hashes the string, then the salt, then the string again, as UTF-8; for key "k" and
			// salt "t" the input is "ktk". The hex digest is upper-cased, and any failure yields
			// an empty string.
			byte[] md5Bytes = MessageDigest.getInstance("MD5").digest((orgStr + salt + orgStr).getBytes("UTF-8"));
			result = CryptoUtil.bytesToHex(md5Bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toUpperCase();
	}

	//获取Token（取得签名用的md5Key和加密用的pubKey）
	public void requestAccessToken()
	{
		tokenRequest = new EntityRequest();
		String url = baseUrl + "/Api/getAccessTokenKey";
		tokenRequest.setUrl(url);
		tokenRequest.setListener(this);
		JSONObject json = new JSONObject();
		tokenRequest.addHeader("Content-Type", "application/json");
		try {
			// The body is a JSON object with a fixed token field, sent with a JSON content type.
			json.put("token", "SHSJ");
			StringEntity tokenEntity = new StringEntity(json.toString(), "UTF-8");
			tokenRequest.setEntity(tokenEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkManager.getInstance().sendRequest(tokenRequest);
	}

	/**
	 * @param list
	 * 持仓列表
	 * @param advisorId
	 * 顾问ID
	 */
	public void commitDiagnose(ArrayList<PositionOrder> list, String advisorId)
	{
		//对要提交的数据进行组装
		//配置信息（包括顾问信息和定制的配置参数），positionJson（持仓信息）
		if(md5Key == null || pubKey == null)
		{
			return;
		}
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("appSign", appSign);
			json.put("advisorId", advisorId);
			// Gson serialises the position list, and the result is stored as a JSON string inside
			// the payload, not as a nested object.
			json.put("positionJson", new Gson().toJson(list));
			json.put("configName", "配置一");
			String timestamp = getTimestamp();
			json.put("timestamp", timestamp);
			// The sign is built from the same timestamp that is sent, so the server can rebuild it
			// from md5Key and the payload.
			json.put("sign", md5Sign(md5Key, timestamp));
			//数据加密
			String datastr = encryptData(json.toString());
			params.put("data", datastr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commitRequest = new EntityRequest();
		String url = baseUrl + "/Api/commitHelpDiagnose";
		commitRequest.setUrl(url);
		commitRequest.setListener(this);
		commitRequest.addHeader("Content-Type", "application/json");
		try {
			StringEntity paramsEntity = new StringEntity(params.toString(), "UTF-8");
			commitRequest.setEntity(paramsEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkManager.getInstance().sendRequest(commitRequest);
	}

	// 组装好的数据进行AES加密
	private String encryptData(String strData) {
		String result = "";
		try {
			// pubKey from the token reply is the cipher key; the resulting bytes are hex encoded,
			// and any failure returns an empty string.
			byte[] b = AesCipher.crypt(strData.getBytes("UTF-8"), pubKey, true);
			result = CryptoUtil.bytesToHex(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response)
	{
		// Both expected replies are read as raw bytes.
		RawResponse rawResponse = (RawResponse) response;
		if(request == tokenRequest)
		{
			try {
				// The token reply text goes through BytesEncoder.encode before it is parsed as
				// JSON.
				byte[] contentstrByte = BytesEncoder.encode(new String(rawResponse.getData(), "UTF-8"));
				String jsonString = new String( contentstrByte, "UTF-8");
				JSONObject jsonObject = new JSONObject( jsonString);
				// Keys are read from the data object. md5Key is stored before pubKey is read, so a
				// reply lacking pubKey updates md5Key and keeps the old pubKey; an earlier
				// exception leaves all three unchanged.
				JSONObject dataObj = jsonObject.getJSONObject("data");
				//设置 md5Key
				md5Key = dataObj.getString("md5Key");
				//设置 pubKey
				pubKey = dataObj.getString("pubKey");
				//设置 appSign
				appSign = TradeHelper.getAppSign();
			} catch (JSONException e){
				e.printStackTrace();
			} catch (UnsupportedEncodingException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		else if(request == commitRequest)
		{
			try {
				String jsonString = new String(rawResponse.getData(), "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject headerObj = jsonObject.getJSONObject("header");
				// Only a header error value of "200" counts as success; any other value leaves the
				// activity open with no message.
				if(headerObj.getString("error").equals("200"))
				{
					PushManager.getInstance().getActivity().showShortToast("已成功发送至投顾！");
					PushManager.getInstance().getActivity().finish();
				}
			} catch (JSONException e){
				e.printStackTrace();
			} catch (UnsupportedEncodingException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Timeouts and network errors are ignored, so a failed token fetch leaves the keys unset and
	 * later commits send nothing.
	 */
	@Override
	public void handleTimeout(Request2 request)
	{

	}

	@Override
	public void netException(Request2 request, Exception e)
	{

	}
}
