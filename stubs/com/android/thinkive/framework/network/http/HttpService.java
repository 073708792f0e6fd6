// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the framework's HTTP client; it reaches no server here, so every
// request fails, on the main thread.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.ResponseListener;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

public class HttpService {

	private static final HttpService INSTANCE = new HttpService();

	public static HttpService getInstance() {
		return INSTANCE;
	}

	public void jsonRequest(String url, HashMap<String, String> params, int timeout, int retries,
			ResponseListener<JSONObject> listener) {
		fail(listener, new IOException("the framework's HTTP service is not available: " + url));
	}

	public void multiPartRequest(String url, HashMap<String, FileBody> files, HashMap<String, String> params,
			int timeout, int retries, ResponseListener<JSONObject> listener) {
		fail(listener, new IOException("the framework's HTTP service is not available: " + url));
	}

	/** Reports the error to the listener on the main thread. */
	public static void fail(final ResponseListener<JSONObject> listener, final Exception error) {
		if (listener != null) {
			ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onErrorResponse(error);
				}
			});
		}
	}
}
