/*
 * JSON-RPC 2.0 client over OkHttp. callRpc builds the request envelope and posts it. execute2 adds
 * device headers and runs the call on the calling thread. parseResponse checks the reply for an
 * error object and extracts "result", which callRpcAs converts into the requested type.
 * callRpcAsync checks connectivity, runs callRpcAs on ThreadPool and posts the outcome to
 * UiThread, so direct callers of the synchronous methods must stay off the Android main thread.
 */
package com.solrador.ztb.video.api;

import android.content.Context;

import com.google.gson.Gson;
import com.solrador.ztb.video.b.DataWrapper;
import com.solrador.ztb.video.util.DeviceUtils;
import com.solrador.ztb.video.util.JsonUtils;
import com.solrador.ztb.video.util.ThreadPool;
import com.solrador.ztb.video.util.UiThread;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnection {

	public static final String TAG = "ApiConnection";
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Created lazily by getInstance and kept for the process; once it exists, the Context argument
	 * of later getInstance calls is ignored.
	 */
	public static ApiConnection instance;

	Context appContext;


	public ApiConnection(Context appContext) {
		// Only the application context is kept, so an Activity passed in is not held by the
		// long-lived instance.
		this.appContext = appContext.getApplicationContext();
	}

	public static ApiConnection getInstance(Context appContext) {
		if (instance == null) {
			instance = new ApiConnection(appContext);
		}
		return instance;
	}

	public String callRpc(String service, String method, JSONObject jsonParams, boolean sync) throws ApiException {

		JSONObject jsonRequest = new JSONObject();
		try {
			// The id is the hash of a random UUID, so it can be any int including negatives;
			// replies are not matched against it.
			jsonRequest.put("id", UUID.randomUUID().hashCode());
			jsonRequest.put("method", method);
			jsonRequest.put("jsonrpc", "2.0");
			if (jsonParams != null) {
				jsonRequest.put("params", jsonParams);
			}
		} catch (Exception e) {
			// A failure while building the envelope is only printed, and the request is still sent
			// with whatever fields were already set.
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonRequest.toString());
		Request.Builder reqBuilder = new Request.Builder().url(service).post(requestBody);
		return execute2(service, reqBuilder);
	}
	
	public <T> T callRpcAs(String service, String method, JSONObject jsonParams, Class<T> cls) throws ApiException {

		Object result = null;
		
		try {
			String response = parseResponse(callRpc(service, method, jsonParams, false));
			// void.class yields null, JSONObject parses the result text, String returns it as is,
			// and any other class is mapped from the result string by Gson.
			if (cls.equals(void.class)) {
				// void: 无返回结果
			} else if (cls.equals(JSONObject.class)){
				result = new JSONObject(response);
			} else if(cls.equals(String.class)) {
				result = response;
			} else {
				Gson gson = new Gson();
				result = gson.fromJson(response, cls);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(ApiException.CODE_DATA_ERROR, e.getMessage());
		} 
		
		return (T)result;
	}
	
	private String parseResponse(String response) throws ApiException{
		
		try {
			JSONObject responseJO = JsonUtils.parseJson(response);
			DataWrapper dw = (DataWrapper) JsonUtils.fromJson2(responseJO, DataWrapper.class);
			
			// A non-null data object in the reply is treated as an error, and its code and message
			// become the thrown exception. A reply without "result" fails getString and becomes a
			// data error.
			if (dw.getData() != null) {
				throw new ApiException(dw.getData().getCode(), dw.getData().getMessage());
			}
			
			return responseJO.getString("result");
		} catch(JSONException e) {
			throw new ApiException(ApiException.CODE_DATA_ERROR, e.getMessage());
		}
	}

	public <T> void callRpcAsync(final String method, final JSONObject jsonParams, final ResultCallback<T> callback, final Class<T> type){
		
		// Without network the callback gets a net error at once, on the calling thread, before any
		// thread switch.
		if (!DeviceUtils.getInstance().isNetworkAvailable(appContext)) {
			if (callback != null) {
				callback.onError(ApiException.fromCode(ApiException.CODE_NET_ERROR));
			}
			return;
		}
		
    	ThreadPool.execute(new Runnable() {
              @Override
              public void run() {
            	  try {
					// Asynchronous calls always go to this one route URL, with only the method
					// name and params varying.
					final T result = callRpcAs("https://video-uat.example/api/route", method, jsonParams, type);
					UiThread.post(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onSuccess(result);
							}
						}
					});
				} catch (final ApiException e) {
					UiThread.post(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(e);
							}
						}
					});
				} catch (final RuntimeException e) {
					// A runtime failure, such as a Gson mapping error, is turned into a data error
					// so the callback still hears of it.
					e.printStackTrace();
					final ApiException ae = new ApiException(ApiException.CODE_DATA_ERROR, e.getMessage());
					UiThread.post(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(ae);
							}
						}
					});
				}
              }
    	});
    }
	
	private void addHeaders(Request.Builder reqBuilder){
		// Every request carries these three headers; deviceId comes from DeviceUtils for the
		// application context.
		reqBuilder.addHeader("src", "2");
		reqBuilder.addHeader("platform", "partner");
		reqBuilder.addHeader("deviceId", DeviceUtils.getInstance().getDeviceId(appContext));
	}

	private String execute2(String service, Request.Builder reqBuilder) throws ApiException {
		try {
			// Each call builds a fresh client with the timeouts set in createHttpClient.
			OkHttpClient client = createHttpClient();
			addHeaders(reqBuilder);
			Response resp = client.newCall(reqBuilder.build()).execute();
			// The body is returned whatever the HTTP status, so a non-2xx reply goes through the
			// same parsing as any other.
			return resp.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, including a timeout, becomes the generic net error, and its own
			// message is dropped.
			throw ApiException.fromCode(ApiException.CODE_NET_ERROR);
		}
	}

	static OkHttpClient createHttpClient() {
		// Connecting may take up to 10 seconds and each read up to 30 seconds before an
		// IOException.
		return new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
	}
	
	
}
