/*
 * Sends POST requests on new background threads and passes the reply text to a callback or to the
 * log. Each request method gets its connection from getInstence, then adds timeouts and headers,
 * writes the body, and reads the whole reply line by line into one string. fetchCallUuId posts a
 * fixed function number with user and flow identifiers, and it calls itself again after a failure
 * while its count allows. Calls share no state except the public static CHARSET and CONTENT_TYPE
 * fields, which any caller may reassign for later requests.
 */
package com.pingan.paphone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.paphone.GlobalConstants;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpUtils {

	private static final String TAG = "HttpUtils";
	/**
	 * Encodes the request body in fetchCallUuId and post and is sent there as the Charset header;
	 * sendPostRequest uses a literal UTF-8 instead.
	 */
	public static String CHARSET = "UTF-8";
	/**
	 * Read only by sendPostRequest; fetchCallUuId writes the same value as a literal, and post
	 * sends a JSON type.
	 */
	public static String CONTENT_TYPE = "application/x-www-form-urlencoded";

	/**
	 * 创建 HttpURLConnection 连接
	 * @return
	 */
	public static HttpURLConnection getInstence(String url){
        // Returns null when URL parsing or openConnection throws, for example on a malformed url,
        // because the exception is only logged. openConnection does not reach the server yet, so
        // timeouts and headers set by the caller afterwards still apply when getOutputStream
        // connects.
        HttpURLConnection conn = null;
        try {
            // 1.创建URL对象
            URL mURL = new URL(url);
            // 2.一个类似于浏览器的对象   (基于Http)
            conn = (HttpURLConnection) mURL.openConnection();
            // 3.请求方式
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);//需要输出
            conn.setDoInput(true);//需要输入
            conn.setUseCaches(false); // 不允许缓存
        } catch (Exception e) {
        	PLogger.e(TAG, "\u521d\u59cb\u5316HttpURLConnection--\u5f02\u5e38=" +PLogger.getStackTraceString(e));
        }
		return conn;
	}

	/**
	 * Starts a thread and returns at once. A network error, a non-JSON body, or a body without
	 * responseCode (getString throws then) ends in the catch branch. While fetchCount is at most
	 * 1, that branch calls this method again with fetchCount+1 on a new thread. Starting at 1
	 * gives one retry (1 fails, 2 fails, stop); starting at 0 gives two.
	 */
	public static void fetchCallUuId(final Context mContext, final String flowSN, final String tokenKey, final String channelId, final String coockie, final String userId, final int fetchCount) {
		PLogger.i(TAG, " fetchCallUuId start -- user_id=" +  userId);

		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream out = null;
				DataOutputStream dataout = null;
				InputStream in = null;
				BufferedReader reader = null;
				try {
					// 1.创建URL对象
					HttpURLConnection conn = HttpUtils.getInstence(GlobalConstants.serverPath);

					// 设置连接超时时间
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);

					// The cookie is sent only when coockie is non-null and non-empty, with the
					// value placed after the fixed ticket name.
					if (!TextUtils.isEmpty(coockie)) {
						conn.setRequestProperty("Cookie", "sis_oas_user_ticket_$=" + coockie);
					}


					conn.setRequestProperty("Charset", CHARSET);
					// 维持长连接
					conn.setRequestProperty("connection", "keep-alive");

					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					//创建请求参数
					Params params = new Params();
					// funcNo is fixed and the other values come from the arguments; the body sent
					// is params.toString() encoded in CHARSET.
					params.put("funcNo", "700010");
					params.put("user_id",userId);
					params.put("flow_sn",flowSN);
					params.put("token_key",tokenKey);
					params.put("channel_id",channelId);

					PLogger.i(TAG, "fetchCallUuId---params=" + params.toString()+"   url="+GlobalConstants.serverPath);
					out = conn.getOutputStream();
					dataout = new DataOutputStream(out);
					dataout.write(params.toString().getBytes(CHARSET));
					out.close();
					dataout.flush();
					dataout.close();
					//获取服务器返回的流
					in = conn.getInputStream();

					reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					// readLine drops line terminators, so a reply of several lines is joined
					// without newlines before it is parsed as JSON.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}

					in.close();
					String responseResult = builder.toString();

					JSONObject responseResultJson = new JSONObject(responseResult);

					String responseCode = responseResultJson.getString("responseCode");
					PLogger.i(TAG, "fetchCallUuId-->\u547c\u53eb\u53f7flowSN\u4fdd\u5b58\u7ed3\u679c--> responseCode=" +  responseCode + "content=" + responseResult);
				} catch (Exception e) {
					PLogger.i(TAG, "fetchCallUuId onFailure\u3002content=" + PLogger.getStackTraceString(e));
					if(fetchCount<=1){
						PLogger.e(TAG, "fetchCallUuId---\u547c\u53eb\u53f7\u4fdd\u5b58\u91cd\u8bd5 callIdCount=" +fetchCount +"  serverPath:" + GlobalConstants.serverPath);
						fetchCallUuId(mContext, flowSN, tokenKey, channelId, coockie, userId, (fetchCount+1));
					}else{
						PLogger.e(TAG, "fetchCallUuId---\u547c\u53eb\u53f7\u4fdd\u5b58\u5931\u8d25\u91cd\u8bd51\u6b21\u5931\u8d25\u3002");
					}
				}finally{
					// Streams the try block already closed are closed again here, which Closeable
					// allows with no effect. The null checks cover a failure that happens before a
					// stream was opened.
					try {
						if(dataout!=null){
							dataout.close();
						}
						if(out!=null){
							out.close();
						}
						if(in!=null){
							in.close();
						}
						if(reader!=null){
							reader.close();
						}
					} catch (Exception e) {
						PLogger.e(TAG, PLogger.getStackTraceString(e));
					}
				}
			}

		}).start();

	}

	/**
	 * Sends params.toString() as a form body and decodes the reply as GBK, while the body is
	 * encoded as UTF-8. headers and params are dereferenced with no null check, so a null for
	 * either throws and reaches onFailure. Both callback methods run on the worker thread, not on
	 * the caller's.
	 */
	public static void sendPostRequest(final String url, final Params headers, final Params params, final  HttpRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				OutputStream out = null;
				DataOutputStream dataout = null;
				InputStream in = null;
				BufferedReader reader = null;
				try {
					// 1.创建URL对象
					HttpURLConnection conn = getInstence(url);

					// 设置连接超时时间
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);

					// Only the Cookie entry of headers is read here; the log line shows a masked
					// value instead of the ticket.
					if (!TextUtils.isEmpty(headers.getString("Cookie"))) {
						conn.setRequestProperty("Cookie", "sis_oas_user_ticket_$=" + headers.getString("Cookie"));
						// 不输出票据的值
						PLogger.e(TAG,"sis_oas_user_ticket_$=***");
					}


					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", CONTENT_TYPE);

					out = conn.getOutputStream();
					dataout = new DataOutputStream(out);
					dataout.write(params.toString().getBytes("UTF-8"));
					out.close();
					dataout.flush();
					dataout.close();
					//获取服务器返回的流
					in = conn.getInputStream();

					reader = new BufferedReader(new InputStreamReader(in, "GBK"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}

					in.close();
					String responseResult = builder.toString();

					if(callback != null){
						callback.onSuccess(responseResult);
                    }
				} catch (Exception e) {
					e.printStackTrace();
					PLogger.e(TAG, "\u8bf7\u6c42" + url + "\u5931\u8d25\u4fe1\u606f\uff1a" + PLogger.getStackTraceString(e));
					if(callback != null){
						callback.onFailure(PLogger.getStackTraceString(e));
					}
				}finally{
					try {
						if(dataout!=null){
							dataout.close();
						}
						if(out!=null){
							out.close();
						}
						if(in!=null){
							in.close();
						}
						if(reader!=null){
							reader.close();
						}
					} catch (Exception e) {
						PLogger.e(TAG, PLogger.getStackTraceString(e));
					}
				}
			}

		}).start();
	}

	/**
	 * Sends params as a raw string body with a JSON content type. Each String-valued entry in
	 * headers is set after the defaults, so an entry with the same name replaces a default; for
	 * example, a Content-Type entry overrides the JSON type. Values that are not Strings are
	 * skipped. headers must be non-null because keys() is called on it.
	 */
	public static void post(final String url, final Params headers, final String params, final HttpRequestCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream dataout = null;
				InputStream in = null;
				BufferedReader reader = null;
				try {
					// 1.创建URL对象
					HttpURLConnection conn = getInstence(url);

					// 设置连接超时时间
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Charset", CHARSET);
					// 维持长连接
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", "application/json;charset:utf-8");
					conn.setRequestProperty("Charset", "UTF-8");

					Iterator<String> iterator = headers.keys();
					while (iterator.hasNext()) {
						//获取Key的值
						String key=iterator.next();
						//获取Value的值
						Object obj = headers.getObject(key);
						if (obj instanceof String) {
							conn.setRequestProperty(key, (String)obj);
						}
					}
					dataout = new DataOutputStream(conn.getOutputStream());
					dataout.write(params.getBytes(CHARSET));
					dataout.flush();
					dataout.close();
					//获取服务器返回的流
					in = conn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}

					in.close();
					String responseResult = builder.toString();

					if(callback != null){
						callback.onSuccess(responseResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
					PLogger.e(TAG, "\u8bf7\u6c42" + url + "\u5931\u8d25\u4fe1\u606f\uff1a" + PLogger.getStackTraceString(e));
					if(callback != null){
						callback.onFailure(PLogger.getStackTraceString(e));
					}
				} finally {
					try {
						if(dataout!=null){
							dataout.close();
						}
						if(in!=null){
							in.close();
						}
						if(reader!=null){
							reader.close();
						}
					} catch (Exception e) {
						PLogger.e(TAG, PLogger.getStackTraceString(e));
					}
				}
			}
		}).start();
	}

	/**
	 * Receives the reply text, or on failure the stack trace as a string; either method is called
	 * on the request's worker thread.
	 */
	public interface HttpRequestCallback {

		void onFailure(String error);

		void onSuccess(String content);
	}
}
