/*
 * Keeps one shared menu config and serves each tab's list from it. The constructor loads the
 * cached config. loadMenuConfig asks the web server when none is held or isSameDay returns false,
 * and jsonRequest marks the pending request and matches its reply. A reply with data replaces the
 * config, stamps its time, writes it to the cache and notifies every registered listener. A
 * timeout or network error only clears jsonRequest, so a later call can retry. The list getters
 * return null when no config is held.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the tab menu config (hot, news, video, huixin, market and trade tabs); the
 * config comes from the cache, then from the web server at most about once a day. A tab whose list
 * the config lacks gets null, and shows its retry.
 */
public class MenuManager implements ResponseListener2 {

    /**
     * Loading and saving must use the same key in the inner cache.
     */
    private static final String CACHE_KEY = "MenuConfigVo";
    private static final String MENU_URL = NetworkConfig.SERVER_ROOT + "/wap/data/mobileconfig/menu_config.json";

    private static MenuManager sInstance;

    public static synchronized MenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new MenuManager();
        }
        return sInstance;
    }

    public interface OnMenuConfigChangeListener {
        void onMenuConfigChange();
    }

    /**
     * Null until a cache load or a reply succeeds; any config kept here has non-null data.
     */
    private MenuConfigVo mMenuConfigVo;
    /**
     * Non-null only while a request is pending. It is cleared for that request in handleResponse,
     * handleTimeout or netException.
     */
    private HttpRequest2 jsonRequest;
    private final List<OnMenuConfigChangeListener> listeners = new ArrayList<>();

    private MenuManager() {
        loadMenuConfigByCache();
    }

    private void loadMenuConfigByCache() {
        // The TypeToken carries the type for decoding. A failure is caught and leaves
        // mMenuConfigVo as it was.
        try {
            MenuConfigVo cached = DzhApplication.getAppInstance().getInnerCacheMgr().get(CACHE_KEY,
                    new TypeToken<MenuConfigVo>() {
                    });
            // A cached config without data is ignored, as if none were cached.
            if (cached != null && cached.data != null) {
                mMenuConfigVo = cached;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks for the config when there is none or it is older than the cache allows, and none is on its way. */
    public void loadMenuConfig(BaseActivity activity) {
        // Example: if the cached config is from an earlier day, isSameDay is false and nothing is
        // pending, so one request is sent. A second call before the reply sees jsonRequest set and
        // sends nothing.
        if (jsonRequest == null && (mMenuConfigVo == null || !mMenuConfigVo.isSameDay())) {
            jsonRequest = new HttpRequest2();
            jsonRequest.setHost(MENU_URL);
            jsonRequest.setListener(this);
            activity.sendRequest(jsonRequest);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to other requests, or replies that are not raw, are dropped without clearing
        // jsonRequest.
        if (request != jsonRequest || !(response instanceof RawResponse)) {
            return;
        }
        // Cleared before parsing, so a failed parse still lets a later loadMenuConfig retry.
        jsonRequest = null;
        try {
            // new String(byte[]) decodes with the platform default charset.
            MenuConfigVo vo = new Gson().fromJson(new String(((RawResponse) response).getData()), MenuConfigVo.class);
            if (vo != null && vo.data != null) {
                // Time is set on receipt, not taken from the reply.
                vo.time = System.currentTimeMillis();
                mMenuConfigVo = vo;
                DzhApplication.getAppInstance().getInnerCacheMgr().put(CACHE_KEY, vo);
                // Iterates over a copy, so a listener may add or remove listeners during the
                // callback without a ConcurrentModificationException.
                for (OnMenuConfigChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onMenuConfigChange();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if (request == jsonRequest) {
            jsonRequest = null;
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        // Handled like a timeout: only the pending marker is cleared.
        handleTimeout(request);
    }

    public void addOnMenuConfigChangeListener(OnMenuConfigChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMenuConfigChangeListener(OnMenuConfigChangeListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /** Version of the config; with an item's name and id it keys the item's red dot. */
    public String getVs() {
        // Returns an empty string, not null, when the config, header or version is missing.
        return mMenuConfigVo != null && mMenuConfigVo.header != null && mMenuConfigVo.header.vs != null
                ? mMenuConfigVo.header.vs : "";
    }

    /** Address of the self-stock "more" menu; none when the config gives none. */
    public String getSelfMoreJson() {
        return data() == null ? null : data().selfMoreJson;
    }

    /**
     * Shared null guard for the getters below.
     */
    private MenuConfigVo.Data data() {
        return mMenuConfigVo == null ? null : mMenuConfigVo.data;
    }

    /**
     * Returns the config's own list, or null when no config is held or it has no hot list.
     */
    public List<MenuConfigVo.FirstMenuItem> gethotMenu() {
        return data() == null ? null : data().hotIndex;
    }

    public List<MenuConfigVo.FirstMenuItem> getNewsMenu() {
        return data() == null ? null : data().newsIndex;
    }

    public List<MenuConfigVo.FirstMenuItem> getVideoMenu() {
        return data() == null ? null : data().videoIndex;
    }

    public List<MenuConfigVo.FirstMenuItem> gethxMenu() {
        return data() == null ? null : data().hxIndex;
    }

    public List<MenuConfigVo.FirstMenuItem> getMarketMenu() {
        return data() == null ? null : data().indexdb;
    }

    public List<MenuConfigVo.FirstMenuItem> getTradeMenu() {
        return data() == null ? null : data().transIndex;
    }
}
