/*
 * Keeps the app's left-menu configuration as one LeftMenuConfigVo and serves many getters over it.
 * The value is filled from the inner cache, then from the bundled left_menu.json asset, and is
 * refreshed over HTTP when it is missing, not from the current day, or a repush is asked for.
 * Creating the instance loads at once, so the first getInstace call may read storage and send a
 * request. Network replies come back through the ResponseListener2 callbacks: a good reply is
 * decoded, stamped with today's date, cached and announced to data listeners, while the first
 * failure or timeout triggers one local reload. Header changes are pushed to
 * AppRestoreAdvertScreen, ZhiBiaoManager, KCVolManager and header listeners, and every getter
 * falls back to null, zero, an empty string or a fixed default when the config, its header or its
 * data part is absent.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.AdvSpace;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.AgreementMsg;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.ButtonConf;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.DomainUrl;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.GroupImItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.Header;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.HuiYouShuoModular;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.ImForbiddenTip;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.LeftMenuItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.LeftMenuMultiItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.PageItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.PersonalItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.StockGroupDisplay;
import com.android.dazhihui.ui.screen.stock.AppRestoreAdvertScreen;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.IOUtilities;
import com.android.dazhihui.util.KCVolManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own ResponseListener2 for the config request, so handleResponse, netException and
 * handleTimeout below are the only places that end an in-flight request.
 */
public class LeftMenuConfigManager implements ResponseListener2 {
	// 单列
	public static LeftMenuConfigManager s_Instance;
	/**
	 * Set to true by the first netException or handleTimeout and never cleared in this class, so
	 * their fallback reload runs at most once per instance.
	 */
	private boolean isReloadConfig = false;// 重新加载布局，一次会话中我们不再重新加载，直到下一次会话
    /**
     * Holds only the latest request; handleResponse compares by identity, so a reply to an earlier
     * request that was replaced by a later send is ignored.
     */
    private HttpRequest2 leftMenuConfigRequest; // 左侧配置
    /**
     * True from sendLeftMenuConfigRequest until any of the three listener callbacks runs;
     * loadLeftMenuConfig reads it to delay a second send by three seconds instead of sending at
     * once.
     */
    private boolean requestingData = false;
    /**
     * Current configuration, or null when nothing valid is loaded; every getter checks it and its
     * header or data before reading.
     */
    private LeftMenuConfigVo mLeftMenuConfigVo;
    /**
     * Called in insertion order after each network reply that leaves data in place, and once when
     * a listener is added.
     */
    List<leftDataHaveListener> mleftDataHaveListeners = new ArrayList<>();
    /**
     * Header listeners run by notifyLeftMenuHeaderChanged; nulls and duplicates are refused on
     * add.
     */
    private List<LeftMenuHeaderChangedListener> leftMenuDataChangedListenerList = new ArrayList<>();
    /**
     * Plain flag behind setJumpConfigTab and isJumpConfigTab; nothing else in this class reads it.
     */
    private boolean jumpConfigTab = false;
    /**
     * Bound to the main looper, so the delayed resend posted by loadLeftMenuConfig runs on the UI
     * thread.
     */
    private Handler handler;

    /**
     * Get the only instance
     */
    public static LeftMenuConfigManager getInstace() {
        // Created on first call; because the constructor loads the config, that first call may
        // read the cache and assets and start a network request.
        if (s_Instance == null) {
            s_Instance = new LeftMenuConfigManager();
        }
        return s_Instance;
    }

    public LeftMenuConfigManager() {
        // The handler is built before loading because loadLeftMenuConfig may post to it when a
        // request is already in flight.
        handler = new Handler(Looper.getMainLooper());
        loadLeftMenuConfig(false);
    }

    /**
     * Parses jsonStr into mLeftMenuConfigVo and tells header listeners. A result that is null or
     * has no header leaves the field as it was. Any exception during parsing or notifying leaves
     * the field null rather than half-set.
     */
    public void decode(String jsonStr) {
        try {
            Gson gson = new Gson();
            // Gson yields null for a null or blank string, which the next check turns into a no-op
            // that keeps the earlier config.
            LeftMenuConfigVo vo = gson.fromJson(jsonStr, LeftMenuConfigVo.class);
            if (vo == null || vo.header == null) {
                return;
            }
            // Stored before notifying, because notifyLeftMenuHeaderChanged reads the header from
            // this field without a null check.
            mLeftMenuConfigVo = vo;
            notifyLeftMenuHeaderChanged();
            if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
                if (!TextUtils.isEmpty(mLeftMenuConfigVo.header.shareCode)) {
                    DzhLruCache.getInstance(DzhApplication.getAppInstance()).loadImage(mLeftMenuConfigVo.header.shareCode, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLeftMenuConfigVo = null;
        }
    }

    /**
     * 加载配置文件，默认配置文件assets文件下
     */
    public void loadLeftMenuConfig(boolean isRepush) {
        // Passes fromCache true, so the stored cache is read again on every call and preferred
        // over the value already in memory.
        loadLeftMenuConfig(isRepush, true);
    }

    /**
     * Picks a candidate in order: the inner cache when fromCache is set or nothing is loaded, then
     * the left_menu.json asset if the cache lacks a header or data, else the in-memory value; a
     * candidate is kept only with both header and data. It then decides whether to fetch from the
     * network. Example: fromCache false with a loaded config skips cache and asset and goes
     * straight to the day check.
     */
    public void loadLeftMenuConfig(boolean isRepush, boolean fromCache) {
        LeftMenuConfigVo config = mLeftMenuConfigVo;
        if (fromCache || config == null) {
            config = DzhApplication.getAppInstance().getInnerCacheMgr().getCache("LeftMenuConfigVo", new TypeToken<LeftMenuConfigVo>() {
			});
            // Decoding the asset sets mLeftMenuConfigVo and notifies header listeners inside
            // decode, and the valid branch below notifies again, so on this path listeners run
            // twice.
            if (config == null || config.header == null || config.data == null) {
                try {
                    String defaultConfig = IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), "left_menu.json");
                    decode(defaultConfig);
                    config = mLeftMenuConfigVo;
                } catch (IOException e) {
                    e.printStackTrace();
                    config = null;
                }
            }
        }
        // An asset that decodes with a header but no data is dropped here and the field reset to
        // null, even though decode had already stored it.
        if (config != null && config.header != null && config.data != null) {
            mLeftMenuConfigVo = config;
            if (mLeftMenuConfigVo.header != null) {// 修改回退时间
                // notifyLeftMenuHeaderChanged, called just below, makes these same three updates
                // again and also updates KCVolManager.
                AppRestoreAdvertScreen.changeWaitTime(mLeftMenuConfigVo.header.backMinute);
                AppRestoreAdvertScreen.changeDefTabWaitTime(mLeftMenuConfigVo.header.backDefTabMinute);
                ZhiBiaoManager.getInstance().updateHeader(mLeftMenuConfigVo.header);
            }
            Functions.Log("LeftMenuConfigManager", mLeftMenuConfigVo.header.toString());
            notifyLeftMenuHeaderChanged();
        } else {
            mLeftMenuConfigVo = null;
        }
		// Refreshes when nothing valid is loaded, when isSameDay on the loaded value is false, or
		// when the caller forces it with isRepush.
		if (mLeftMenuConfigVo == null || (!mLeftMenuConfigVo.isSameDay() || isRepush)) {// 左侧未配置或者配置不是当天的，重新配置
			// With a request already in flight it waits three seconds and checks again; the
			// delayed check ignores isRepush and requestingData, so a forced reload is skipped
			// there if the config is already current, and otherwise a second request is sent.
			if (requestingData) {// 数据请求中
				handler.postDelayed(new Runnable() {
                    @Override
					public void run() {
						if (mLeftMenuConfigVo == null || !mLeftMenuConfigVo.isSameDay()) {
                            sendLeftMenuConfigRequest();
                        }
					}
				}, 3000);
            } else {
                sendLeftMenuConfigRequest();
            }
        }
    }

    /**
     * Same as loadLeftMenuConfig(false, true); this is the form the failure and timeout callbacks
     * use.
     */
    public void loadLeftMenuConfig() {
        loadLeftMenuConfig(false);
    }

    /**
     * 发送请求左侧配置请求
     */
    public void sendLeftMenuConfigRequest() {
        // Set before sending so a load that overlaps sees a request in progress; only the three
        // listener callbacks clear it.
        requestingData = true;
        Functions.Log("DebugLeftMenu", "sendLeftMenuConfigRequest");
        // A new request each time; the field keeps just this one for the identity check in
        // handleResponse.
        leftMenuConfigRequest = new HttpRequest2();
        leftMenuConfigRequest.setHost(NetworkConfig.LEFT_MENU_CONFIG_URL);
        leftMenuConfigRequest.setListener(this);
        NetworkManager.getInstance().send(leftMenuConfigRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Cleared before the identity check, so a reply to any request routed here ends the
        // in-flight state.
        requestingData = false;
        if (request == leftMenuConfigRequest) {
            try {
                // The cast expects a RawResponse; any other type throws, and the exception is
                // caught and printed below.
                RawResponse gsResponse = (RawResponse) response;
                byte[] bytes = gsResponse.getData();
                // Uses the platform default charset, which on Android is UTF-8.
                String jsonStr = new String(bytes);
                // When the reply has no header, decode keeps the earlier config and the steps
                // below then run on that earlier value; an exception inside decode leaves the
                // field null and skips them.
                decode(jsonStr);
                if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    // Stamps the fetch day as yyyyMMdd in local time, so the cached copy carries
                    // the day it was fetched.
                    mLeftMenuConfigVo.time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    // Saved under the same key that loadLeftMenuConfig reads, so the next load
                    // starts from this reply.
                    DzhApplication.getAppInstance().getInnerCacheMgr().saveCache("LeftMenuConfigVo", mLeftMenuConfigVo);
                    // The push manager is told after the cache is written, then each data listener
                    // is called in order.
                    DzhCloudPushManager.loadLeftMenu();
                    for (leftDataHaveListener listener : mleftDataHaveListeners) {
                        listener.leftDataHave();
                    }
                    // Entries still waiting in unmatchedRedPoints are handed back with true once
                    // the new menu is in place.
                    if (DzhCloudPushManager.unmatchedRedPoints.size() > 0) {
                        DzhCloudPushManager.getInstance().dealWithPublicRedPointData(DzhCloudPushManager.unmatchedRedPoints, true);
                    }
                }
            } catch (Exception e) {
                // Any failure in decoding, caching or a listener is printed and swallowed;
                // requestingData was already cleared above.
                e.printStackTrace();
            }
        }
    }

    /**
     * 左侧配置更新后，notify回调接口
     */
    public interface leftDataHaveListener {
        /**
         * Runs after a network reply leaves data in place, and once at the moment the listener is
         * added.
         */
        void leftDataHave();
    }

    /**
     * 添加左侧配置更新通知接口
     */
    public void addLeftDataHaveListener(leftDataHaveListener listener) {
        // The immediate call below runs even for an already-registered listener and even when
        // nothing is loaded yet, so implementations have to handle the null returns of the
        // getters.
        if (!mleftDataHaveListeners.contains(listener))
            mleftDataHaveListeners.add(listener);
        // 添加后立即回调一次
        if (listener != null) {
            listener.leftDataHave();
        }
    }

    /**
     * 移除左侧配置更新通知接口
     */
    public void removeLeftDataHaveListener(leftDataHaveListener listener) {
        // Removing a listener that is not registered does nothing.
        if (mleftDataHaveListeners.contains(listener))
            mleftDataHaveListeners.remove(listener);
    }

    /**
     * 请求出现异常处理
     */
    @Override
    public void netException(Request2 request, Exception exception) {
        // Clears the in-flight flag, then falls back once: the reload re-reads the cache or asset
        // and, if the result is still missing or stale, sends another request; later failures only
        // clear the flag.
        requestingData = false;
		if (!isReloadConfig) {
            isReloadConfig = !isReloadConfig;
            loadLeftMenuConfig();
        }
    }

    /**
     * 请求超时预案
     */
    @Override
	public void handleTimeout(Request2 request) {
        // Shares isReloadConfig with netException, so one failure of either kind uses up the
        // single fallback.
        requestingData = false;
		if (!isReloadConfig) {
            isReloadConfig = !isReloadConfig;
			loadLeftMenuConfig();
		}
	}

    /**
     * 获取左侧菜单配置
     */
    public List<LeftMenuItem> getLeftMenu() {
        // Like the other list getters, returns the config's own list, not a copy, or null when
        // there is no config or data part.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.config;
        } else {
            return null;
        }
    }

    /**
     * 获取用户菜单
     */

	public List<LeftMenuMultiItem> getOwnerUserMenu() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
			return mLeftMenuConfigVo.data.ownerMenu;
        } else {
            return null;
        }
    }

    /**
     * 获取科创板菜单列表
     */
    public List<LeftMenuItem> getKcMarketMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.kcMarket;
        } else {
            return null;
        }
    }

    /**
     * 获取创业板三级菜单列表
     */
    public List<LeftMenuItem> getCybMarketMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.cybMarket;
        } else {
            return null;
        }
    }

    /**
     * 获取hjMarket三级菜单数据
     */
    public List<LeftMenuMultiItem> getHjMarketMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.hjMarket;
        } else {
            return null;
        }
    }

    /**
     * 获取新三板头部指数Code集合
     */
    public List<String> getXinSanBanIndexCode() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.xsbIndexMark;
        } else {
            return null;
        }
    }

    /**
     * 获取科创板头部指数集合
     */
    public List<String> getKcIndexMarkMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.kcIndexMark;
        } else {
            return null;
        }
    }

    /**
     * 获取创业板头部指数集合
     */
    public List<String> getCybIndexMarkMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.cybIndexMark;
        } else {
            return null;
        }
    }

    /**
     * 获取hjIndexMark头部指数集合
     */
    public List<String> getHjIndexMarkMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.hjIndexMark;
        } else {
            return null;
        }
    }

    /**
     * 获取A股交易菜单数据
     */
    public List<LeftMenuItem> getAGTradeBarMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.agTradeMenu;
        } else {
            return null;
        }
    }

    /**
     * 获取gmy交易菜单数据
     */
    public List<LeftMenuItem> getGMYTradeBarMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.gmyTradeMenu;
        } else {
            return null;
        }
    }

    /**
     * 获取个人中心相关的PageItem
     */
    public List<PageItem> getNewPersonals() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.newPersonal;
        } else {
            return null;
        }
    }

    /**
     * 根据配置id获取个人中心的PageItem
     */
    public PageItem getNewPersonalById(String id) {
        // Returns the first PageItem whose id equals the argument; the id must be non-null once
        // the list has entries, since equals is called on it.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null && mLeftMenuConfigVo.data.newPersonal != null) {
            for (PageItem mPageItem : mLeftMenuConfigVo.data.newPersonal) {
                if (id.equals(mPageItem.id)) {
                    return mPageItem;
                }
            }
        }
        return null;
    }

    /**
     * 获取分组菜单数据
     */
    public List<LeftMenuItem> getNewsHomegroupMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.groupMenu;
        } else {
            return null;
        }
    }

    /**
     * 获取是否是科创板机构，未配置时默认为是
     */
    public boolean getBooleanIsKcBank() {
		// Absent config or header counts as true, but a loaded header needs isKcBank exactly 1; 0
		// or any other value gives false.
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
			int isKcBank = mLeftMenuConfigVo.header.isKcBank;
			return isKcBank == 1;
        }
		return true;
    }

    /**
     * 获取engIndexMark头部指数集合
     */
    public List<String> getEngIndexMarkMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.engIndexMark;
        } else {
            return null;
        }
    }

    /**
     * 获取分类编号请求指数码
     */
    public List<String> getIndexNumMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.indexNum;
        } else {
            return null;
        }
    }

    /**
     * 获取顶部三级联动数据
     */
    public List<LeftMenuMultiItem> getTopMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.topMenu;
        } else {
            return null;
        }
    }

    /**
     * 获取沪深三级联动数据
     */
    public List<LeftMenuMultiItem> getHsMarketMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.hsMarket;
        } else {
            return null;
        }
    }

	/**
	 * 获取期权标的三级联动数据
	 */
	public List<LeftMenuMultiItem> getQqMarketMenu() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
			return mLeftMenuConfigVo.data.qqMarket;
        } else {
            return null;
        }
	}

    /**
     * 获取期货标的三级联动数据
     */
    public List<LeftMenuMultiItem> getQhMarketMenu() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.qhMarket;
        } else {
            return null;
        }
    }

    /**
     * 获取升级地址url
     */
    public String getMarketUrl() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.androidMarketUrl;
        } else {
            return null;
        }
    }

    /**
     * 获取机器人购买地址url
     */
    public String getRobotBuyUrl() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.aiAndroidRobot;
        } else {
            return null;
        }
    }

    /**
     * 获取授权地址
     */
    public String getAuthUrl() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.authUrl;
        } else {
            return null;
        }
    }

    /**
     * 获取未授权地址
     */
    public String getUnAuthUrl() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.unAuthUrl;
        } else {
            return null;
        }
    }

    /**
     * 获取左侧配置头部的数据
     */
    public Header getLeftMenuHeader() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header;
        } else {
            return null;
        }
    }

    /**
     * 获取新三板市场菜单列表
     */
    public List<LeftMenuItem> getXinSanBanMarketList() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.xsbMarket;
        } else {
            return null;
        }
    }

    /**
     * 获取沪深市场菜单列表
     */
    public List<LeftMenuItem> getHSMarketList() {
        // Reads hsMarket from the header, whereas getHsMarketMenu reads the hsMarket of the data
        // part.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.hsMarket;
        } else {
            return null;
        }
    }

    /**
     * 间隔时间
     */
    public int getReQunLengthTime() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            // Zero when no header is loaded.
            return mLeftMenuConfigVo.header.lengthTime;
        }
        return 0;
    }

    /**
     * 获取指数菜单列表
     */
    public List<LeftMenuItem> getIndexMenuList() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.indexMenu;
        }
        return null;
    }

    /**
     * 获取禁言提示文案列表
     */
    public List<ImForbiddenTip> getImForbiddenTips() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.imForbiddenTips;
        }
        return null;
    }

    /**
     * 通过类型查询禁言提示文案
     */
    public ImForbiddenTip getImForbiddenTips(String type) {
        // Linear scan that returns the first tip whose type equals the argument; a null argument
        // matches nothing, and each entry's type must be non-null.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            if (mLeftMenuConfigVo.header.imForbiddenTips != null) {
                for (int i = 0; i < mLeftMenuConfigVo.header.imForbiddenTips.size(); i++) {
                    ImForbiddenTip itemTips = mLeftMenuConfigVo.header.imForbiddenTips.get(i);
                    if (itemTips.type.equals(type)) {
                        return itemTips;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据类型获取不同协议
     */
    public AgreementMsg getAgreementMsgItemByType(String type) {
        // Same first-match scan as getImForbiddenTips(String), over the agreementMsg list.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            if (mLeftMenuConfigVo.header.agreementMsg != null) {
                for (int i = 0; i < mLeftMenuConfigVo.header.agreementMsg.size(); i++) {
                    AgreementMsg itemTips = mLeftMenuConfigVo.header.agreementMsg.get(i);
                    if (itemTips.type.equals(type)) {
                        return itemTips;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取右侧顶部配置数据
     */
    public List<LeftMenuItem> getRightRmTopist() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.rightRmTop;
        }
        return null;
    }

    /**
     * 获取左侧顶部配置数据
     */
    public List<LeftMenuItem> getLeftTopist() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
			return mLeftMenuConfigVo.header.leftTop;
        }
        return null;
    }

    /**
     * 获取zdpMenu配置的第一项
     */
    public LeftMenuItem getZdpMenu() {
		// Returns only the first entry; a null or empty zdpMenu gives null.
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.zdpMenu != null && mLeftMenuConfigVo.header.zdpMenu.size() > 0) {
            return mLeftMenuConfigVo.header.zdpMenu.get(0);
		}
		return null;
	}

    /**
     * 添加左侧配置头部的变化监听
     */
    public void addLeftMenuHeaderChangedListener(LeftMenuHeaderChangedListener mChangedListener) {
        // Unlike addLeftDataHaveListener, registration does not call the listener right away.
        if (mChangedListener != null && !leftMenuDataChangedListenerList.contains(mChangedListener)) {
            leftMenuDataChangedListenerList.add(mChangedListener);
        }
    }

    /**
     * 移除左侧配置头部的变化监听
     */
    public void removeLeftMenuHeaderChangedListener(LeftMenuHeaderChangedListener mChangedListener) {
        if (leftMenuDataChangedListenerList.contains(mChangedListener)) {
            leftMenuDataChangedListenerList.remove(mChangedListener);
        }
    }

    /**
     * 头部数据回调
     */
	private void notifyLeftMenuHeaderChanged() {
		// Callers must have set mLeftMenuConfigVo with a non-null header first, since it is read
		// without a check; the header values are pushed out before the listeners run in
		// registration order.
		AppRestoreAdvertScreen.changeWaitTime(mLeftMenuConfigVo.header.backMinute);
		AppRestoreAdvertScreen.changeDefTabWaitTime(mLeftMenuConfigVo.header.backDefTabMinute);
		ZhiBiaoManager.getInstance().updateHeader(mLeftMenuConfigVo.header);
		KCVolManager.getInstance().changeUnit(mLeftMenuConfigVo.header);
		for (LeftMenuHeaderChangedListener dataChangedListener : leftMenuDataChangedListenerList) {
			if (null != dataChangedListener) {
				dataChangedListener.leftMenuHeaderChanged();
			}
		}
    }

	/**
	 * 头部数据更新后，页面更新接口
	 */
    public interface LeftMenuHeaderChangedListener {
        void leftMenuHeaderChanged();
	}

    /**
     * 判断是否开通好友联系功能
     */
    public boolean haveContact() {
        // Returns true at the first sub-item whose callurl equals the fixed string exactly; each
        // owner item needs non-null subnames and callurl values for the scan.
        if (getOwnerUserMenu() != null) {
            for (LeftMenuMultiItem item : getOwnerUserMenu()) {
                for (LeftMenuItem childItem : item.subnames) {
                    if (childItem.callurl.equals("dzh_browser_url&goto=0&screen=280")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取慧慧的首页配置
     */
    public List<PageItem> getHuihuiPages() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.huihui;
        } else {
            return null;
        }
    }

    /**
     * 获取分享的URL
     */
    public String getShareCode() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.shareCode;
        } else {
            return null;
        }
    }

    /**
     * 获取配置文件，tab的下标
     */
    public int getAdvertTabPosition() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            // Header displayModulNext as stored, with no range check; zero when no header is
            // loaded.
            return mLeftMenuConfigVo.header.displayModulNext;
        } else {
            return 0;
        }
    }

    public int getInitTabPosition() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            // Header displayModul as stored; zero when no header is loaded.
            return mLeftMenuConfigVo.header.displayModul;
        } else {
            return 0;
        }
    }

    public void setJumpConfigTab(boolean jumpConfigTab) {
        this.jumpConfigTab = jumpConfigTab;
    }

    public boolean isJumpConfigTab() {
        return jumpConfigTab;
    }

    public List<PersonalItem> getPersonalMenuList() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.personalMenu;
        } else {
            return null;
        }
    }

    public List<PersonalItem> getSCMenuList() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.scIndex;
        } else {
            return null;
        }
    }

    /**
     * 获取自选指数配置
     */
    public List<String> getSelfIndex() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.selfIndex;
        } else {
            return null;
        }
    }

    public List<AdvSpace> getAdvSpace() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.advSpace;
        } else {
            return null;
        }
    }

    /**
     * 获取该个股或者大盘指数是否显示股吧
     */
	public boolean isDisplayStockGroup(@NonNull String stockCode) {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null && mLeftMenuConfigVo.data.gubaModular != null) {
			StockGroupDisplay stockGroupDisplay = mLeftMenuConfigVo.data.gubaModular;
			if (stockGroupDisplay.isDisplay == 1) {// 都显示
				return true;
			} else if (stockGroupDisplay.typeDisplay != null && stockGroupDisplay.typeDisplay.size() > 0 && stockCode.length() > 2) {// 按代码前缀判断
				String prefixCode = stockCode.substring(0, 2);
				return stockGroupDisplay.typeDisplay.contains(prefixCode);
			} else if (stockGroupDisplay.stockDisplay != null && stockGroupDisplay.stockDisplay.size() > 0) {// 按完整代码判断
				return stockGroupDisplay.stockDisplay.contains(stockCode);
			}
		}
		return false;
	}

	/**
	 * 获取该个股或者大盘指数是否显示慧友说
	 */
	public boolean isDisplayHuiYouShuo(@NonNull String stockCode) {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null && mLeftMenuConfigVo.data.hysModular != null) {
			HuiYouShuoModular mModular = mLeftMenuConfigVo.data.hysModular;
			// Only isDisplay 1 can give true; 0 and any other value give false. With 1, an empty
			// code gives true, otherwise the code must be absent from excludeDisplay, which then
			// must be non-null.
			if (mModular.isDisplay == 0) {
				return false;
			} else if (mModular.isDisplay == 1) {
				if (TextUtils.isEmpty(stockCode)) {
					return true;
				} else {
					return !mModular.excludeDisplay.contains(stockCode);
				}
			}
		}
		return false;
	}

	/**
	 * 获取慧友说在页面上显示的名字
	 */
	public @NonNull
	String getHuiYouShuoDisplayName() {
		// Falls back to this fixed name when hysName is null or empty, so the result is never
		// null.
		String defaultName = "慧友说";
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null && mLeftMenuConfigVo.data.hysModular != null) {
			String hysName = mLeftMenuConfigVo.data.hysModular.hysName;
			if (!TextUtils.isEmpty(hysName)) {
				defaultName = hysName;
			}
		}
		return defaultName;
    }

    public List<GroupImItem> getGroupIm() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.groupIm;
        } else {
            return null;
        }
    }

    public List<ButtonConf> getButtonConf() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
            return mLeftMenuConfigVo.data.buttonConf;
        } else {
            return null;
        }
    }

    /**
     * 
     * 获取评分的url
     * 
     */
    public String getGroupScore() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.scourUrl;
        } else {
            return null;
        }
    }

    /**
     * 
     * 获取直播的刷新时间
     * 
     */
    public int getLiveRefreshTime() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            // A loaded header returns its refreshTime as is, with no range check; 60 applies only
            // when no header is loaded.
            return mLeftMenuConfigVo.header.refreshTime;
        } else {
            return 60;
        }
    }

    /**
     * 
     * 获取发表文字的长度
     * 
     */
    public int getPublishWordLength() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.wordLength;
        } else {
            // Default 10000 applies only when no header is loaded; a loaded wordLength is returned
            // unchecked.
            return 10000;
        }
    }

    /**
     * 
     * 获取发表视频的大小
     * 
     */
    public int getPublishVideoSize() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.videoSize;
        } else {
            // Default 50 applies only without a header; a loaded videoSize is returned unchecked.
            return 50;
        }
    }

    /**
     * 获取行情群置顶配置
     */
	public int getHqGroupTop() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.hqGroupTop;
        } else {
          return 0;
        }
    }

    public int getGroupSpRem() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.groupSpRem;
        } else {
            // groupSpRem as stored, or zero when no header is loaded.
            return 0;
        }
    }

    public int getWordNum() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.wordNum;
        } else {
            // Default 20 applies only without a header.
            return 20;
        }
    }

    public int getHxKeepTime() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.hxKeepTime;
        } else {
            // Default 30 applies only without a header.
            return 30;
        }
    }

    public List<String> getKeyWordAlarm() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.KeyWordAlarm;
        } else {
            return null;
        }
    }

    /**
	 * 
	 * 获取群置顶的最大个数
	 * 
	 */
    public int getGroupTopMaxNum() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            return mLeftMenuConfigVo.header.groupTopMaxNum;
        } else {
            // Default 5 applies only without a header; a loaded groupTopMaxNum is returned as is.
            return 5;
        }
    }

    public String getStepRankUrl() {
        // The emptiness test is on huiYenDongUrl, the value returned. The result
        // is an empty string rather than null when unset.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && !TextUtils.isEmpty(mLeftMenuConfigVo.header.huiYenDongUrl)) {
			return mLeftMenuConfigVo.header.huiYenDongUrl;
        } else {
            return "";
        }
    }

    public String getDetailUrl() {
        // Same rule as getStepRankUrl: null or empty detailUrl gives an empty string.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && !TextUtils.isEmpty(mLeftMenuConfigVo.header.detailUrl)) {
            return mLeftMenuConfigVo.header.detailUrl;
        }
        return "";
    }

    /**
     * 获取简版明细地址
     */
    public String getSimpleDetailUrl() {
        // Null or empty simplDetailUrl also gives an empty string, never null.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && !TextUtils.isEmpty(mLeftMenuConfigVo.header.simplDetailUrl)) {
            return mLeftMenuConfigVo.header.simplDetailUrl;
		}
		return "";
	}

    /**
     * 域名
     */
    public DomainUrl getDomainUrl() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.data != null) {
			return mLeftMenuConfigVo.data.domainUrl;
		}
		return null;
	}

	/**
	 * 慧友说帐号展示的时长 mLeftMenuConfigVo.header.hysSeconds
	 */
	public long getHuiYouShuoDuration() {
		int result = 10;
		// Converts seconds to milliseconds: unset, zero or negative hysSeconds keeps 10, giving
		// 10000; hysSeconds 15 gives 15000. Multiplying by 1000L does the product in long, so it
		// cannot overflow.
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.hysSeconds > 0) {
			result = mLeftMenuConfigVo.header.hysSeconds;
		}
		return result * 1000L;
	}

    /**
     * 获取直播间可用视频的数量
     */
    public int getVideoNum() {
        // Unlike the header getters above, a non-positive videoNum falls back to 200 instead of
        // being returned.
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.videoNum > 0) {
            return mLeftMenuConfigVo.header.videoNum;
		}
		return 200;
	}

	/**
	 * 获取直播间自动退出的时间(单位毫秒)
	 */
	public int getVideoTimeSeconds() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.videoTimeSeconds > 0) {
			// Multiplied in int: 90 seconds gives 90000 ms, and the result stays in int range up
			// to 2147483 seconds. Non-positive values fall back to one minute, 60000 ms.
			return mLeftMenuConfigVo.header.videoTimeSeconds * 1000;
		}
		return 1 * 60 * 1000;
	}

    /**
     * 获取横屏直播间自动退出的时间(单位毫秒)
     **/
    public int getHorizontalVideoTimeSeconds() {
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.videoHspTimeSeconds > 0) {
            return mLeftMenuConfigVo.header.videoHspTimeSeconds * 1000;
        }
        // Default is two hours: 2 * 60 * 60 * 1000 = 7200000 ms.
        return 2 * 60 * 60 * 1000;
    }

    /**
     * 获取慧赚号的账户
     */
    public String getZhhAccountUser(){
        if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null) {
            // Returned as stored, or null when no header is loaded.
            return mLeftMenuConfigVo.header.zhhAccountUser;
		}
		return null;
	}

	/**
	 * 获取录播列表中可以打开直播的时间
	 */
	public int getVideoListOpenLiveSeconds() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.recSeconds > 0) {
			// Returned in seconds without conversion; non-positive or unset values give 30.
			return mLeftMenuConfigVo.header.recSeconds;
		}
		return 30;
	}

    /**
     * 获取是否好友关注的时间
     */
	public long getFriendTimeDay() {
		if (mLeftMenuConfigVo != null && mLeftMenuConfigVo.header != null && mLeftMenuConfigVo.header.friendTimeDay > 0) {
			// Returned unconverted as a long; non-positive or unset friendTimeDay gives 30.
			return mLeftMenuConfigVo.header.friendTimeDay;
		}
		return 30;
	}

    /**
     * 是否隐藏Hx标签页
     */
    public boolean isHideHxTab() {
        // Ignores the config and always returns true.
        return true;
    }
}
