/*
 * Keeps a YixinConfigVo that is refreshed at most once per day. loadHuixinConfig reads the cached
 * copy and sends an HTTP request to NetworkConfig.YIXIN_CONFIG_URL, with itself as the listener,
 * when there is no copy or its isSameDay() is false. handleResponse decodes the JSON body with
 * Gson, stamps the result with today's date and saves it to the cache under "YixinConfigVo".
 * getConfigVo returns the in-memory object and falls back to the cache. Network errors and
 * timeouts are only logged.
 */
package com.tencent;

import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.YixinConfigVo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YixinConfigManager implements ResponseListener2 {
	private static YixinConfigManager s_Instance = null;

	private HttpRequest2 mConfigRequest;
	private YixinConfigVo mConfigVo;
	private static final String TAG = "YixinConfigManager";

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static YixinConfigManager getInstace() {
		if(s_Instance == null) {
			s_Instance = new YixinConfigManager();
		}
		return s_Instance;
	}

	public void loadHuixinConfig() {
		mConfigVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("YixinConfigVo", new TypeToken<YixinConfigVo>(){});
		if(mConfigVo == null || !mConfigVo.isSameDay()) {
			mConfigRequest = new HttpRequest2();
			mConfigRequest.setHost(NetworkConfig.YIXIN_CONFIG_URL);

			mConfigRequest.setListener(this);
			NetworkManager.getInstance().sendRequest(mConfigRequest);
		}
	}

	public YixinConfigVo getConfigVo()
	{
		if(mConfigVo == null) {
			mConfigVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("YixinConfigVo", new TypeToken<YixinConfigVo>(){});
		}
		return mConfigVo;
	}

	/**
	 * A parse failure sets mConfigVo to null, which drops any config loaded before.
	 */
	public void decode(String rsp) {
		try {
			Gson paser = new Gson();
			mConfigVo = paser.fromJson(rsp, YixinConfigVo.class);
		}
		catch(Exception e) {
			e.printStackTrace();
			mConfigVo = null;
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The request is matched by identity with the last one sent, so responses to other
		// requests are ignored.
		if (request == mConfigRequest) {
			try {
				RawResponse raw = (RawResponse) response;
				// The bytes are decoded with the platform default charset.
				String rsp = new String(raw.getData());
				Log.d(TAG, "handleResponse mConfigRequest content=" + rsp);
				decode(rsp);
				if(mConfigVo != null) {
					// The date is formatted as four-digit year, month and day with no separators,
					// and stored in time.
					String strTime = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
					mConfigVo.time = strTime;
					DzhApplication.getAppInstance().getInnerCacheMgr().saveObject("YixinConfigVo", mConfigVo);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		Log.d(TAG, "netException");
	}

	@Override
	public void handleTimeout(Request2 request) {
		Log.d(TAG, "handleTimeout");
	}
}
