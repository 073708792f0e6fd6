/*
 * Tracks which stock codes have been added, and asks a JSON POST endpoint for a single count,
 * times, for a logged-in user for whom isYdcVip is false. Only one request is in flight at a time.
 * The latest callback passed to requestMajorEvent receives the reply, along with the code of the
 * stock that started the request. A parsed count of 0 or more is reused for 3 s while the user
 * token is unchanged and MajorEventDialog.needUpdate() is false. Two static helpers send click
 * statistics built from a Stock3017Vo.Item.
 */
package com.android.dazhihui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.MajorEventDialog;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MajorEventManager implements ResponseListener2 {
	private static MajorEventManager instance;
	/**
	 * Single slot: every call that passes the enabled, login and VIP checks replaces it, even one
	 * that then returns because a request is pending, so an outstanding reply goes to the newest
	 * callback.
	 */
	private MajorEventCallback callback;

	private HttpRequest2 request;

	private List<String> codes;

	/**
	 * token and lastTime are set in buildRequestBody when a request is sent, so the 3 s reuse
	 * window counts from sending, not from the reply.
	 */
	private String token;
	private long lastTime;
	/**
	 * Starts at the invalid marker and returns to it after a failed parse; reuse requires a value
	 * of 0 or more, so a failed parse is never reused.
	 */
	private int lastResult = Integer.MIN_VALUE;
	private final boolean enabled = true;
	private boolean requesting = false;

	public static MajorEventManager getInstance() {
		if (instance == null) {
			synchronized (MajorEventManager.class) {
				if (instance == null) {
					instance = new MajorEventManager();
				}
			}
		}
		return instance;
	}

	private MajorEventManager() {
	}

	/**
	 * Empty codes are ignored and duplicates are stored once; the list is created on first use.
	 */
	private void addCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		if (codes == null) {
			codes = new ArrayList<>();
		}
		if (!codes.contains(code)) {
			codes.add(code);
		}
	}

	private boolean containsCode(String code) {
		return !(TextUtils.isEmpty(code) || codes == null) && codes.contains(code);

	}

	public void addStock(StockVo stock) {
		if (stock != null) {
			addCode(stock.getCode());
		}
	}

	public boolean isNewStock(StockVo stock) {
		return isNewHsStock(stock);
	}

	//沪深A股
	public boolean isNewHsStock(StockVo stock) {
		// True only for a stock passing Functions.isHsAStock whose code has not yet been added
		// through addStock.
		return stock != null && Functions.isHsAStock(stock.getType(), stock.getMarketType()) && !containsCode(stock.getCode());
	}

	public void clearCodes() {
		if (codes != null) {
			codes.clear();
		}
	}

	public static void reportStockClick(String topicCode, Stock3017Vo.Item dynamic, boolean isCurrent) {
		if (dynamic == null || TextUtils.isEmpty(topicCode)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", topicCode);
			jsonObject.put("type", dynamic.cats);
			jsonObject.put("subtype", dynamic.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The event id is 21133 when isCurrent is true, otherwise 21132; if a put fails, whatever
		// was added before it is still sent.
		Functions.statisticsUserAction(jsonObject.toString(), isCurrent ? 21133 : 21132);
	}

	public static void reportStockClickWithLimit(String topicCode, Stock3017Vo.Item dynamic, boolean isCurrent, int isLimit, int dch) {
		if (dynamic == null || TextUtils.isEmpty(topicCode)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", topicCode);
			jsonObject.put("type", dynamic.cats);
			jsonObject.put("subtype", dynamic.type);
			// limit is sent only for isLimit of 0 or above, and times only when isLimit is 2; with
			// isLimit -1 just code, type and subtype go out.
			if (isLimit >= 0) {
				jsonObject.put("limit", isLimit);
			}
			if (isLimit == 2) {
				jsonObject.put("times", dch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Functions.statisticsUserAction(jsonObject.toString(), isCurrent ? 21133 : 21132);
	}

	public interface MajorEventCallback {
		/**
		 * @param enable 是否可以点击
		 * @param dch    龙虎榜上榜次数。可能无效：-2147483648
		 * @param topicCode 请求用的，防止并发回调
		 */
		void onCallback(boolean enable, int dch, String topicCode);
	}

	public void requestMajorEvent(@NonNull StockVo stock,
								  @Nullable MajorEventCallback callback) {
		if (!enabled) {
			return;
		}
		if (!UserManager.getInstance().isLogin()) {
			return;
		}
		if (UserManager.getInstance().isYdcVip()) {
			return;
		}
		this.callback = callback;
		if (requesting) {
			return;
		}
		//判断重复请求，如果有token，且token一直、时间相隔小于3s时，不在请求
		if (token != null && token.equals(UserManager.getInstance().getToken()) && !MajorEventDialog.needUpdate()) {
			// 3 s内，用上次请求结果
			if (lastResult >= 0 && System.currentTimeMillis() < lastTime + 3000) {
				// Example: a request sent at time T whose reply parsed to 4 lets a call at T+2000
				// ms get onCallback(true, 4, code) with no new request, while a call at T+3500 ms
				// sends again.
				if (callback != null) {
					callback.onCallback(true, lastResult, stock.getCode());
				}
				return;
			}
		}
		requesting = true;
		request = new HttpRequest2();

		request.setHost(NetworkConfig.MAJOR_EVENT_URL);
		request.setMethodPost();
		request.setUrl("application/json");
		request.setUserData(buildRequestBody().getBytes());
		request.setListener(this);
		// The stock code rides as the tag and comes back as topicCode, so callers can discard
		// replies meant for another stock.
		request.setTag((Object) stock.getCode());
		NetworkManager.getInstance().sendRequest(request);
	}

	private String buildRequestBody() {
		JSONObject params = new JSONObject();
		try {
			params.put("busiCode", "8891");
			token = UserManager.getInstance().getToken();
			lastTime = System.currentTimeMillis();
			params.put("dzhtoken", token);
			JSONObject reqData = new JSONObject();
			reqData.put("prodid", "207");
			params.put("reqData", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	private int parseTimes(String response) throws JSONException {
		JSONObject body = new JSONObject(response);
		// Throws JSONException when resData or times is missing or not of the expected type.
		JSONObject data = body.getJSONObject("resData");
		return data.getInt("times");
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (request == this.request && response instanceof RawResponse) {
			requesting = false;
			String code = (String) this.request.getTag();
			int times = Integer.MIN_VALUE;
			try {
				byte[] data = ((RawResponse) response).getData();
				String result = new String(data);
				Functions.Log("MajorEvent", result);
				times = parseTimes(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lastResult = times;
			if (callback != null) {
				// enable is false only when parsing failed and times kept Integer.MIN_VALUE; any
				// parsed count, even a negative one, gives true.
				callback.onCallback(times != Integer.MIN_VALUE, times, code);
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		if (request == this.request) {
			requesting = false;
			if (callback != null) {
				String code = (String) this.request.getTag();
				// Network failure and timeout both report -1 and leave lastResult as it was.
				callback.onCallback(false, -1, code);
			}
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		if (request == this.request) {
			requesting = false;
			if (callback != null) {
				String code = (String) this.request.getTag();
				callback.onCallback(false, -1, code);
			}
		}
	}
}
