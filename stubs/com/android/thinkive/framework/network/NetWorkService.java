// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: no address is configured here, so every request fails, on the main
// thread, with that error.
package com.android.thinkive.framework.network;

import com.android.thinkive.framework.network.http.HttpService;

import org.json.JSONObject;

import java.io.IOException;

public class NetWorkService {

	private static final NetWorkService INSTANCE = new NetWorkService();

	public static NetWorkService getInstance() {
		return INSTANCE;
	}

	public void request(RequestBean requestBean, ResponseListener<JSONObject> listener) {
		HttpService.fail(listener, new IOException("no address configured for " + requestBean.getUrlName()));
	}
}
