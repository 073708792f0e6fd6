/*
 * Singleton that supplies the self-more menu list. The first getSelfMore call loads the list from
 * the inner cache, and every call then fetches fresh JSON from the URL MenuManager gives. A reply
 * that parses to a list replaces the list, is cached as raw JSON and is announced to registered
 * listeners. The push manager then reloads that menu and handles red points still unmatched.
 * Listeners are told both after the cache load and after a network update.
 */
package com.android.dazhihui.ui.huixinhome;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfMoreManager implements ResponseListener2 {
	private static SelfMoreManager s_Instance;
	/**
	 * Static, and replaced on each send; handleResponse accepts only the reply to the latest
	 * request.
	 */
	private static HttpRequest2 selfMoreRequest;

	private List<SelfMoreVo> selfMoreVoList;
	/**
	 * Taken from the application when the singleton is created.
	 */
	InnerCacheManager cacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();

	public static SelfMoreManager getInstance() {
		if (s_Instance == null) {
			synchronized (SelfMoreManager.class){
				if (s_Instance == null) {
					s_Instance = new SelfMoreManager();
				}
			}
		}
		return s_Instance;
	}

	public void getSelfMore() {
		// The cache is read only while no list is loaded, so later calls go straight to the
		// network.
		if (selfMoreVoList == null) {
			TypeToken type = new TypeToken<String>() {
			};
			try {
				// If the cached JSON is null, Gson yields a null list and listeners are still
				// notified; an exception here skips notification and leaves the list null.
				String json =  cacheManager.getString("selfMoreVoListString",type);
				selfMoreVoList = new Gson().fromJson(json, new TypeToken<List<SelfMoreVo>>() {
				}.getType());
				if(mSelfMoreMenuUpdateListenerList.size() > 0) {
					for (SelfMoreMenuUpdateListener mSelfMoreMenuUpdateListener : mSelfMoreMenuUpdateListenerList) {
						mSelfMoreMenuUpdateListener.infoUpdate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// With no URL configured, only the cached list is used.
		String url = MenuManager.getInstance().getSelfMoreJson();
		if (!TextUtils.isEmpty(url)) {
			selfMoreRequest = new HttpRequest2();
			selfMoreRequest.setHost(url);
			selfMoreRequest.setListener(this);
			NetworkManager.getInstance().send(selfMoreRequest);
		}

	}

	public List<SelfMoreVo> getSelfMoreVoList() {
		return selfMoreVoList;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Null and non-raw responses are ignored.
		if (response == null) {
			return;
		}
		try {
			if (!(response instanceof RawResponse)) {
				return;
			}
			RawResponse rawResponse = (RawResponse) response;
			if (request == selfMoreRequest) {
				String responseData = new String(rawResponse.getData());
				if (!TextUtils.isEmpty(responseData)) {
					JSONObject jsonObject = new JSONObject(responseData);
					// Expects a "data" object holding the menu under "menuDb"; if "data" is absent
					// the null result throws, and the catch below leaves the list and cache
					// unchanged.
					String resultData = jsonObject.optJSONObject("data").optString("menuDb");

				    List<SelfMoreVo> parsedList = new Gson().fromJson(resultData,new TypeToken<List<SelfMoreVo>>(){}.getType());
				    // The list and the raw JSON are kept only once the reply parses to a list, so an
				    // unusable reply leaves the previous list and cached copy untouched.
					//请求到数据后通知更新ui
					if(parsedList != null) {
						selfMoreVoList = parsedList;
						cacheManager.putString("selfMoreVoListString",resultData);
						if(mSelfMoreMenuUpdateListenerList.size() > 0) {
							for (SelfMoreMenuUpdateListener mSelfMoreMenuUpdateListener : mSelfMoreMenuUpdateListenerList) {
								mSelfMoreMenuUpdateListener.infoUpdate();
							}
						}
						// Called only after the new list is stored and listeners are told; any red
						// points still held in unmatchedRedPoints are then handed back with true.
						DzhCloudPushManager.loadSelfMoreMenu();

						if (DzhCloudPushManager.unmatchedRedPoints.size() > 0) {
							DzhCloudPushManager.getInstance().dealWithPublicRedPointData(DzhCloudPushManager.unmatchedRedPoints, true);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Network failure and timeout leave the current list in place, and no retry is made here.
	 */
	@Override
	public void netException(Request2 request, Exception ex) {
		
	}

	@Override
	public void handleTimeout(Request2 request) {
		
	}

	public interface SelfMoreMenuUpdateListener{
		void infoUpdate();
	}
	private List<SelfMoreMenuUpdateListener> mSelfMoreMenuUpdateListenerList = new ArrayList<>();
	/**
	 * Null and duplicate listeners are refused; a newly added listener is called at once, even
	 * while the list is still null.
	 */
	public void addSelfMoreMenuUpdateListener(SelfMoreMenuUpdateListener mSelfMoreMenuUpdateListener){
		if(mSelfMoreMenuUpdateListener != null && !mSelfMoreMenuUpdateListenerList.contains(mSelfMoreMenuUpdateListener)) {
			mSelfMoreMenuUpdateListenerList.add(mSelfMoreMenuUpdateListener);
			mSelfMoreMenuUpdateListener.infoUpdate();
		}
	}

	/**
	 * Returns false when the listener is null or was never added.
	 */
	public boolean removeSelfMoreMenuUpdateListener(SelfMoreMenuUpdateListener reference){
		if(reference != null && mSelfMoreMenuUpdateListenerList.contains(reference)){
			 mSelfMoreMenuUpdateListenerList.remove(reference);
			 return true;
		}else{
			return false;
		}
	}
}
