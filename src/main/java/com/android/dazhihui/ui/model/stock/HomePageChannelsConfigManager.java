/*
 * Keeps the home page channel configuration for an account. getChannels sends a GET with the
 * user's token, and handleResponse decodes the reply into the cached HomePageChannelsConfigVo and
 * notifies the listener when the result is effective. saveChannels posts the channel list held by
 * EditMenuManager. Readers take the shown and hidden channel lists either as they are or converted
 * to PersonalItem. The cache is cleared as soon as a fetch starts, so reads made before
 * channelsDataHave fires return null or empty lists.
 */
package com.android.dazhihui.ui.model.stock;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.view.drag.EditMenuManager;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新首页频道配置管理类
 */
public class HomePageChannelsConfigManager implements ResponseListener2 {
	
	public static HomePageChannelsConfigManager s_Instance;
	
	private HttpRequest2 channelsGetRequest, channelsPostRequest; // 频道获取/保存请求
	
	private HomePageChannelsConfigVo mHomePageChannelsConfigVo;
	
	
	/**
	 * 单例
	 */
	public static HomePageChannelsConfigManager getInstace() {
		// Created lazily with no locking around creation.
		if (s_Instance == null) {
			s_Instance = new HomePageChannelsConfigManager();
		}
		return s_Instance;
	}
	
	
	/**
	 * 解析频道配置, 失败时置空
	 */
	public void decode(String json) {
		
		try {
			Gson gson = new Gson();
			// Any parse failure, including malformed JSON, is caught below and leaves the cache
			// null rather than keeping the previous config.
			mHomePageChannelsConfigVo = gson.fromJson(json, HomePageChannelsConfigVo.class);
			
		} catch (Exception e) {
			e.printStackTrace();
			mHomePageChannelsConfigVo = null;
		}
	}
	
	/**
	 * 获取新首页频道信息
	 * @param account 资金账号
	 */
	public void getChannels(String account) {
		// Clearing first means readers see no channels until the new reply is decoded, and they
		// stay empty if the request fails, since timeout and network errors are ignored.
		this.mHomePageChannelsConfigVo = null;
		
		channelsGetRequest = new HttpRequest2();
		// The token is read when the request is built, so it reflects whoever is logged in at that
		// moment.
		channelsGetRequest.getHeaders().put("token", UserManager.getInstance().getToken());
		channelsGetRequest.setHost(NetworkConfig.CHANNELS_URL +"?account=" + account);
		channelsGetRequest.setListener(this);
		NetworkManager.getInstance().send(channelsGetRequest);
	}
	
	
	/**
	 * 保存"我的频道"
	 */
	public void saveChannels() {
		try {
			channelsPostRequest = new HttpRequest2();
			channelsPostRequest.setMethodPost();
			channelsPostRequest.setUrl("application/json");
			channelsPostRequest.getHeaders().put("token", UserManager.getInstance().getToken());
			channelsPostRequest.setHost(NetworkConfig.CHANNELS_URL);
			// The body is the channel list as held by EditMenuManager, serialized to a JSON array
			// by Gson; saving does not update the cached config here.
			ArrayList<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> userChannelList = EditMenuManager.getInstance().getUserChannelList();
			Gson gson = new Gson();
			String json = gson.toJson(userChannelList);
			// getBytes with no charset uses the platform default encoding.
			channelsPostRequest.setBody(json.getBytes());
			channelsPostRequest.setListener(this);
			NetworkManager.getInstance().send(channelsPostRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	@SuppressLint("LongLogTag") @Override
	public void handleResponse(Request2 request, Response2 response) {
		
		// Replies are matched by identity against the latest request objects, so a reply to a
		// request that a newer getChannels or saveChannels call replaced falls through both
		// branches and is ignored.
		if (request == channelsGetRequest) {
			try {
				RawResponse rawResponse = (RawResponse) response;
				String json = new String(rawResponse.getData());
				decode(json);
				
				// The listener fires only when decoding succeeded and isEffective holds; an
				// ineffective reply leaves the listener silent, although the decoded config stays
				// cached.
				if (mHomePageChannelsConfigVo != null && mHomePageChannelsConfigVo.isEffective()) {
					if (mChannelsDataHaveListener != null) {
						mChannelsDataHaveListener.channelsDataHave();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (request == channelsPostRequest) {
			try {
				RawResponse rawResponse = (RawResponse) response;
				String json = new String(rawResponse.getData());
				JSONObject jb = new JSONObject(json);
				// The save reply is only logged; optString yields an empty string when resStatus
				// is absent, and nothing else in the manager changes.
				String resStatus = jb.optString("resStatus");
				
				Log.d("HomePageChannelsConfigManager", "channelsPostRequest resStatus =" + resStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void handleTimeout(Request2 request) {
	}

	@Override
	public void netException(Request2 request, Exception e) {
	}
	
	
	
	/**
	 * 频道获取监听器
	 */
	public interface ChannelsDataHaveListener {
		void channelsDataHave();
	}
	
	/**
	 * A single listener slot; setting a new one replaces the previous one, and null turns
	 * notification off.
	 */
	ChannelsDataHaveListener mChannelsDataHaveListener;

	public ChannelsDataHaveListener getmChannelsDataHaveListener() {
		return mChannelsDataHaveListener;
	}

	public void setmChannelsDataHaveListener(ChannelsDataHaveListener mChannelsDataHaveListener) {
		this.mChannelsDataHaveListener = mChannelsDataHaveListener;
	}

	
	public HomePageChannelsConfigVo getmHomePageChannelsConfigVo() {
		return mHomePageChannelsConfigVo;
	}
	
	
	/**
	 * 获取"我的频道"频道列表
	 */
	public List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> getShowChannels(){
		// Returns null rather than an empty list when the config, its resData or the list itself
		// is missing.
		if (mHomePageChannelsConfigVo != null &&
				mHomePageChannelsConfigVo.getResData() != null &&
				mHomePageChannelsConfigVo.getResData().getShowChannels() != null) {
			return mHomePageChannelsConfigVo.getResData().getShowChannels();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取"更多频道" 隐藏频道列表
	 */
	public List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> getHideChannels(){
		if (mHomePageChannelsConfigVo != null &&
				mHomePageChannelsConfigVo.getResData() != null &&
				mHomePageChannelsConfigVo.getResData().getHideChannels() != null) {
			return mHomePageChannelsConfigVo.getResData().getHideChannels();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Reused output buffer; each call to getTransformShowChannels clears and refills it, so a list
	 * returned earlier changes under its holder on the next call.
	 */
	List<LeftMenuConfigVo.PersonalItem> showTransformChannels = new ArrayList<LeftMenuConfigVo.PersonalItem>();
	/**
	 * 获取转换服务器的"我的频道"数据 给左右滑动 显示
	 */
	public List<LeftMenuConfigVo.PersonalItem> getTransformShowChannels() {
		showTransformChannels.clear();
		if (mHomePageChannelsConfigVo != null &&
				mHomePageChannelsConfigVo.getResData() != null &&
				mHomePageChannelsConfigVo.getResData().getShowChannels() != null) {
			List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> showChannels = mHomePageChannelsConfigVo.getResData().getShowChannels();
			for (HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean showChannel:
					showChannels) {
				LeftMenuConfigVo.PersonalItem showTransform = transformChannelsToPersonal(showChannel);
				showTransformChannels.add(showTransform);
				
			}
		}
		// Never null: with no config, the cleared, empty buffer is returned.
		return showTransformChannels;
	}
	
	
	/**
	 * Same reuse rule as the shown-channel buffer, filled by getTransformHideChannels.
	 */
	List<LeftMenuConfigVo.PersonalItem> hideTransformChannels = new ArrayList<LeftMenuConfigVo.PersonalItem>();
	/**
	 * 获取转换服务器的"更多频道" 数据 给左右滑动 显示
	 */
	public List<LeftMenuConfigVo.PersonalItem> getTransformHideChannels() {
		hideTransformChannels.clear();
		if (mHomePageChannelsConfigVo != null &&
				mHomePageChannelsConfigVo.getResData() != null &&
				mHomePageChannelsConfigVo.getResData().getHideChannels() != null) {
			List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> hideChannels = mHomePageChannelsConfigVo.getResData().getHideChannels();
			for (HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean hideChannel:
					hideChannels) {
				LeftMenuConfigVo.PersonalItem hideTransform = transformChannelsToPersonal(hideChannel);
				hideTransformChannels.add(hideTransform);
			}
		}
		return hideTransformChannels;
	}
	
	/**
	 * [新首页频道数据] 转旧版[PersonalItem]
	 * @param item
	 * @return
	 */
	public static LeftMenuConfigVo.PersonalItem transformChannelsToPersonal(HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean item) {
		// A null item yields a PersonalItem with only its defaults set.
		LeftMenuConfigVo.PersonalItem pi = new LeftMenuConfigVo.PersonalItem();
		if (item != null) {
			try {
				// code and countid are parsed in one try, so a non-numeric code leaves both id and
				// countid at their defaults, while a bad countid keeps the id already parsed.
				pi.id = Integer.valueOf(item.getCode());
				pi.countid = Integer.valueOf(item.getCountid());
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// callType 1 maps to type "5" and 2 maps to "4"; any other value leaves type at the
			// PersonalItem default.
			if (1 == item.getCallType()) {
				pi.type = "5";
			} else if (2 == item.getCallType()) {
				pi.type = "4";
			}
			pi.menuname = item.getName();
			pi.callurl = item.getAndroidUrls();
		}
		return pi;
	}
	

	
	

	/**
	 * -1 means no column is remembered; the manager only stores and returns this value.
	 */
	private int defSelectIndex = -1;// 记住栏目
	
	public int getDefSelectIndex() {
		return defSelectIndex;
	}

	public void setDefSelectIndex(int defSelectIndex) {
		this.defSelectIndex = defSelectIndex;
	}
	
	
}
