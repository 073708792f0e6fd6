/*
 * Fetches a group's stock code list from the favstock HTTP service and hands the owner and stocks
 * to a callback. Callers set the callback and then call query(); with an empty group id nothing is
 * sent and the callback never fires. request() waits in 1.5 s steps until a user is logged in with
 * a real token, then sends the request with this helper as its listener. handleResponse parses the
 * JSON and reports the result. Network errors and timeouts go to handleFailed, which retries a
 * non-weight query once after 1 s and otherwise reports failure. The Handler and the times counter
 * are shared by the login wait and the retry.
 */
package com.tencent.im.model;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.tencent.im.util.GroupStockManager;

import java.net.URLEncoder;
import java.util.List;

/*********
 * 获取指数成份股
 */

public class SelfIndexStockHelper implements ResponseListener2 {

	private static final String STOCK_LIST_PATH = "/favstock/list";
	/**
	 * Used in place of STOCK_LIST_PATH when weight is true; weight also turns off the retry in
	 * handleFailed.
	 */
	private static final String STOCK_LIST_WEIGHT_PATH = "/favstock/component";

    /**
     * Sent as the tid query parameter and used as the request tag; null or empty makes query() a
     * no-op.
     */
    private String groupId;
    private boolean weight;
	/**
	 * Created lazily by the first delay that needs it. new Handler() binds to the calling thread's
	 * Looper, so delayed runs happen on that thread.
	 */
	private Handler handler;

    public SelfIndexStockHelper(String groupId, boolean weight) {
        this.groupId = groupId;
        this.weight = weight;
    }

	public static final String tag = "SelfIndexStockHelper";

    public interface SelfIndexStockCallback {
		/***
		 *
		 * @param success
		 * @param owner 用户id
		 * @param stocks
		 */
		void onCallback(boolean success, @Nullable String owner, @Nullable List<String> stocks);
	}

	/**
	 * May be null; a response is then still parsed but the result is dropped.
	 */
	private SelfIndexStockCallback callback;

	/**
	 * Returns this for chaining, e.g. new SelfIndexStockHelper(id, false).setCallback(cb).query().
	 */
	public SelfIndexStockHelper setCallback(SelfIndexStockCallback callback) {
		this.callback = callback;
		return this;
	}

	public SelfIndexStockHelper query(){
        Functions.Log(tag, "SelfIndexStockHelper" + " groupId=" + this.groupId + "\t" + weight + "\t");

        if (!TextUtils.isEmpty(this.groupId)) {
            request();
        }
		return this;
	}

    /**
     * 请求
     */
    private void request() {
        String token = TokenManager.getInstance().getToken();
        // Re-posts itself every 1500 ms with no attempt limit until both login checks pass.
        if(!UserManager.getInstance().isLogin() || TokenManager.NOT_LOGGED_IN_TOKEN.equals(token)) {
            // 如果还没有登录成功 延迟执行
			if(handler == null) {
				handler = new Handler();
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					request();
				}
			}, 1500L);
            return;
        }

        HttpRequest2 request = new HttpRequest2();
        // With weight false and groupId "g1" this gives favStockHost +
        // "/favstock/list?token=<encoded token>&tid=g1".
        request.setHost(NetworkConfig.favStockHost + (weight ? STOCK_LIST_WEIGHT_PATH : STOCK_LIST_PATH) + "?token=" + URLEncoder.encode(token) + "&tid=" + URLEncoder.encode(groupId));
        request.setTag(groupId);
        request.setListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        byte[] dataByte = ((RawResponse) response).getData();
        String data = null;
        // A null or empty body leaves data null, so JSON parsing is skipped and the callback
        // reports failure.
        if(dataByte != null && dataByte.length > 0) {
            data =  new String(dataByte);
        }
		Functions.Log(tag, "SelfIndexStockHelper" + "\t" + weight + "\t" + data);

        QueryStockResponse response1 = null;
        if(!TextUtils.isEmpty(data)) {
            try {
                // Malformed JSON is caught, which leaves response1 null, the same as an empty
                // body.
                response1 = new Gson().fromJson(data, QueryStockResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }


		if(callback != null) {

			String owner = null;
			if(response1 != null && response1.result != null) owner = response1.result.owner;

			List<String> stocks = null;
			if(response1 != null && response1.result != null) stocks = response1.result.stocks;

			boolean isSuccess = false;
			// Success depends only on a stocks list being present. For example
			// {"result":{"owner":"u1"}} gives onCallback(false, "u1", null).
			if(request != null && stocks != null) isSuccess = true;

			callback.onCallback(isSuccess, owner, stocks);
		}
    }

    @Override
    public void netException(Request2 request, Exception e) {
		Functions.Log(tag, "SelfIndexStockHelper" + "\t" + weight + "\tnetException: " + e.toString());
		handleFailed();
    }

    @Override
    public void handleTimeout(Request2 request) {
		Functions.Log(tag, "SelfIndexStockHelper" + "\t" + weight + "\thandleTimeout");
		handleFailed();
    }

    /**
     * Counts failures. With MAX_TIMES 1, only the first failure of a non-weight query schedules a
     * retry.
     */
    private int times = 0;
    private static final int MAX_TIMES = 1;

	private void handleFailed() {
	    // 非成份股请求失败时重试一次，成份股请求不重试
		if(weight == false && times < MAX_TIMES) {
			if(handler == null) {
				handler = new Handler();
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The retry goes through query(), so it logs again and waits for login again.
					query();
				}
			}, 1000L);
		} else {
			if(callback != null) callback.onCallback(false, null, null);
		}

		// The counter also grows on weight requests and after the final failure, so a later
		// failure sees times above MAX_TIMES and does not retry.
		times++;
	}

	private class QueryStockResponse {
		@SerializedName("error")
		GroupStockManager.Error error;
		@SerializedName("result")
		Result result;
	}

	private class Result {
		@SerializedName("owner")
		String owner;
		@SerializedName("stocks")
		List<String> stocks;
	}
}
