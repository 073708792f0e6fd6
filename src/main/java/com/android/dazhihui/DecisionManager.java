/*
 * Keeps one DecisionVo in memory and in the inner cache under "vip_decision", and indexes its
 * vipConfig items by code so getConfig can find them by display name. refresh restores the
 * in-memory or cached copy through applyDecision. It then sends a request when there is no copy,
 * when the copy was saved on an earlier day, or when showProgress is set. handleResponse parses
 * the reply, stamps it with the day, saves and applies it, then notifies Observable observers. The
 * loading flag holds back a second request while one is outstanding.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.model.stock.DecisionVo;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

public class DecisionManager extends Observable implements ResponseListener2 {
	private static final DecisionManager instance = new DecisionManager();
	private HttpRequest2 request;
	private DecisionVo decision;
	private boolean loading = false;

	/**
	 * Entries are added or overwritten only by applyDecision and never removed, so a code missing
	 * from a newer reply keeps its old item.
	 */
	@NonNull
	private final SparseArray<DecisionVo.Config> configs = new SparseArray<>();
	private Handler handler = new Handler();

	private DecisionManager() {
	}

	public static DecisionManager getInstance() {
		return instance;
	}

	@Nullable
	public DecisionVo.Config getConfig(@NonNull String name) {
		// Null or unlisted names map to code 0, so they yield null unless some item was stored
		// under code 0.
		return configs.get(codeFor(name));
	}

	public DecisionVo.Config getVipDecisionConfig() {
		return getConfig("VIP决策");
	}

	public void refresh(boolean showProgress) {
		DecisionVo loadDecision = decision;//缓存
		if (loadDecision == null) {
			loadDecision = DzhApplication.getAppInstance().getInnerCacheMgr().load("vip_decision", new TypeToken<DecisionVo>() {
			});
		}
		if (loadDecision == null) {
			decision = null;
		} else {
			applyDecision(loadDecision);
		}

		if (decision == null || isExpired(decision) || showProgress) {
			// While a request is outstanding, a check is scheduled 3000 ms later. It sends only if
			// the data is still missing or expired, so showProgress on its own does not trigger
			// that later request.
			if (loading) {
				handler.postDelayed(() -> refreshIfNeeded(showProgress), 3000);
			} else {
				sendRequest(showProgress);
			}
		}
	}

	private void refreshIfNeeded(boolean showProgress) {
		if (decision == null || isExpired(decision)) {
			sendRequest(showProgress);
		}
	}

	private void sendRequest(boolean showProgress) {
		loading = true;
		Functions.Log("DebugLeftMenu", "sendLeftMenuConfigRequest");
		request = new HttpRequest2();
		String url = NetworkConfig.VIP_DECISION_URL + "?time=" + System.currentTimeMillis();
		request.setHost(url);
		request.setListener(this);
		// showProgress travels as the request tag so handleResponse can read it back.
		request.setTag(showProgress);
		NetworkManager.getInstance().sendRequest(request);
	}

	private DecisionVo parseDecision(String json) {
		DecisionVo config = null;
		try {
			Gson gson = new Gson();
			config = gson.fromJson(json, DecisionVo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// loading is cleared for every reply, before the identity check; a reply to an older
		// request object changes nothing else.
		loading = false;
		if (request == this.request) {
			try {
				// A reply of another type throws ClassCastException here, and a parse failure
				// gives null; both leave the current data and observers untouched.
				RawResponse rawData = (RawResponse) response;
				byte[] result = rawData.getData();
				String json = new String(result);
				DecisionVo config = parseDecision(json);
				if (config != null) {
					Object tag = request.getTag();
					boolean showProgress = false;
					if (tag instanceof Boolean) {
						showProgress = (Boolean) tag;
					}
					// The reply is always stamped and saved, and it replaces the in-memory copy.
					stampSaveTime(config);
					DzhApplication.getAppInstance().getInnerCacheMgr().save("vip_decision", config);
					applyDecision(config);
					// Observable notifies observers only after setChanged has been called.
					setChanged();
					notifyObservers();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		loading = false;
	}

	@Override
	public void handleTimeout(Request2 request) {
		loading = false;
	}

	private boolean isSameVersion(@Nullable DecisionVo cache, @NonNull DecisionVo config) {
		if (cache == null || cache.header == null || cache.header.vs == null) {
			return true;
		}
		if (config.header != null && config.header.vs != null) {
			return config.header.vs.equals(cache.header.vs);
		} else {
			return false;
		}
	}

	private boolean isExpired(@NonNull DecisionVo config) {
		// Compares calendar days, not elapsed time. A copy stamped by stampSaveTime with today's
		// yyyyMMdd string stays valid until local midnight, and one without localSaveTime always
		// counts as expired.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		String nowDate = df.format(new Date(System.currentTimeMillis()));
		return !nowDate.equals(config.localSaveTime);
	}

	private void stampSaveTime(@NonNull DecisionVo config) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		config.localSaveTime = df.format(new Date(System.currentTimeMillis()));
	}

	private void applyDecision(DecisionVo config) {
		decision = config;
		// A reply lacking data or vipConfig still becomes decision but leaves configs as they
		// were; null items are skipped.
		List<DecisionVo.Config> items = null;
		if (config.data != null && config.data.vipConfig != null) {
			items = config.data.vipConfig;
		}
		if (items != null) {
			for (DecisionVo.Config item : items) {
				if (item == null) {
					continue;
				}
				configs.put(item.code, item);
			}
		}
	}

	private int codeFor(String submitName) {
		// Maps a display name to the item code used as key in configs; two pairs of names share a
		// code, and null or unlisted names give 0.
		if (submitName == null) {
			return 0;
		}
		switch (submitName) {
			case "Level2":
				return 1001;
			case "分时顶底":
				return 1002;
			case "尾盘动能":
				return 1003;
			case "九转交易":
			case "九转":
				return 1010;
			case "资金搏击":
				return 1004;
			case "双突战法":
				return 1005;
			case "追击反转":
				return 1011;
			case "主力筹码追踪":
				return 1006;
			case "抢筹先锋":
				return 1007;
			case "波段王":
				return 1008;
			case "情绪转点":
				return 1009;
			case "云梯通道":
				return 1012;
			case "黄金通道":
				return 1013;
			case "D信号":
			case "神奇D信号":
				return 1014;
			case "VIP决策":
				return 1015;
			default:
				return 0;
		}
	}

	@Nullable
	public String getVersion() {
		// Gives an empty string when nothing is loaded, but header.vs itself can still be null.
		return decision != null && decision.header != null ? decision.header.vs : "";
	}
}
