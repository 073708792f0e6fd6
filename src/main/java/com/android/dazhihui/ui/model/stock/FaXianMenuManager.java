/*
 * Keeps the shared discovery menu configuration, which holds a list of hot menu items with their
 * sub-items. The constructor fills it from the cache, or from the bundled faxian.json when the
 * cache has nothing usable. The load methods send a request whose URL carries app settings and,
 * when logged in, the user token. A parsed response is stamped and cached, then registered
 * listeners are told, the hot menu red points are reloaded and any unmatched red-point data is
 * handled again. A body that cannot be parsed makes it fall back to the cache or the asset.
 * Listeners are called once when they register and again after each successful response.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.IOUtilities;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaXianMenuManager implements ResponseListener2 {
    private static FaXianMenuManager s_Instance;
    /**
     * Null only after a failed decode with no fallback; gethotMenu then returns null.
     */
    private MenuConfigVo mMenuConfigVo;
    private HttpRequest2 jsonRequest;
    /**
     * Created on the first registration.
     */
    private List<OnFaXianMenuConfigChangeListener> mOnFaXianMenuConfigChangeListeners;

    public interface OnFaXianMenuConfigChangeListener {
        void onFaXianMenuConfigChange();
    }

    public static FaXianMenuManager getInstance() {
        if (s_Instance == null) {
            synchronized (FaXianMenuManager.class) {
                if (s_Instance == null) {
                    s_Instance = new FaXianMenuManager();
                }
            }
        }
        return s_Instance;
    }

    private FaXianMenuManager() {
        loadMenuConfigByCache();
    }

    /**
     * 获取远程文件版本号
     *
     * @return 版本号
     */
    public String getVs() {
        if (mMenuConfigVo != null) {
            if (mMenuConfigVo.header != null) {
                // Returns "" when there is no config or no header.
                return mMenuConfigVo.header.vs;
            }
        }
        return "";
    }

    /**
     * 解析配置
     *
     * @param json json字符串
     */
    private void decode(String json) {
        try {
            // Builds a fresh config each time; any exception below leaves it null rather than half
            // filled.
            mMenuConfigVo = new MenuConfigVo();
            // An empty header is still set, so the header check in loadMenuConfigByCache accepts
            // this config once it is cached.
            mMenuConfigVo.header = new MenuConfigVo.Header();
            JSONObject jsonObject = new JSONObject(json);
            mMenuConfigVo.data = new MenuConfigVo.Data();
            mMenuConfigVo.data.hotIndex = new ArrayList<>();
            // A missing "result" object throws and gives a null config; a missing "hotIndex" array
            // gives an empty list.
            manage(jsonObject.getJSONObject("result").optJSONArray("hotIndex"), mMenuConfigVo.data.hotIndex);
        } catch (Exception e) {
            e.printStackTrace();
            mMenuConfigVo = null;
        }
    }

    /**
     * Turns each JSON entry into a FirstMenuItem and fills its sub-items. A non-object entry makes
     * optJSONObject return null, and the next call throws, which decode catches.
     */
    private void manage(JSONArray array, List<MenuConfigVo.FirstMenuItem> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                MenuConfigVo.FirstMenuItem menuItem = new MenuConfigVo.FirstMenuItem();
                JSONObject jsonObject = array.optJSONObject(i);
                menuItem.id = jsonObject.optInt("id", 0);
                menuItem.type = jsonObject.optInt("type", 0);
                menuItem.countid = jsonObject.optInt("countid", 0);
                menuItem.menuflag = jsonObject.optInt("menuflag", 0);
                menuItem.fname = jsonObject.optString("fname", "");
                menuItem.urlPath = jsonObject.optString("urlPath", "");
                menuItem.isDisplay = jsonObject.optInt("isDisplay", 0);
                menuItem.searchUrl = jsonObject.optString("searchUrl", "");
                // A missing showT or endT defaults to 8 or 20.
                menuItem.showT = jsonObject.optInt("showT", 8);
                menuItem.endT = jsonObject.optInt("endT", 20);
                menuItem.subnames = new ArrayList<>();
                JSONArray sublist = jsonObject.optJSONArray("subnames");
                if (sublist != null) {
                    for (int j = 0; j < sublist.length(); j++) {
                        MenuConfigVo.FirstMenuItem subItem = new MenuConfigVo.FirstMenuItem();
                        JSONObject jsonObject1 = sublist.optJSONObject(j);
                        subItem.id = jsonObject1.optInt("id", 0);
                        subItem.type = jsonObject1.optInt("type", 0);
                        subItem.countid = jsonObject1.optInt("countid", 0);
                        subItem.menuflag = jsonObject1.optInt("menuflag", 0);
                        // Sub-items read their label from "name", while top items read "fname";
                        // sub-items get no searchUrl, time range or sub-items of their own.
                        subItem.fname = jsonObject1.optString("name", "");
                        subItem.urlPath = jsonObject1.optString("urlPath", "");
                        subItem.isDisplay = jsonObject1.optInt("isDisplay", 0);
                        menuItem.subnames.add(subItem);
                    }
                }
                list.add(menuItem);
            }
        }
    }

    /**
     * 加载菜单（faxian）
     */
    public void loadMenuConfig(BaseActivity activity) {
        // Reloads from cache even when a config is already held, then always asks the server.
        loadMenuConfigByCache();
        sendJsonRequest(activity);
        // the tabs' lists (MenuManager) come from the same load, as their retry asks it here
        MenuManager.getInstance().loadMenuConfig(activity);
    }

    public void loadMenuConfigIfNeed(BaseActivity activity) {
        // Only reloads from cache when nothing is held, but the request is sent every time.
        if (mMenuConfigVo == null) {
            loadMenuConfigByCache();
        }
        sendJsonRequest(activity);
    }

    /**
     * 先读缓存，缓存失败后读本地文件，这样菜单配置0失败
     */
    private void loadMenuConfigByCache() {
        TypeToken<MenuConfigVo> token = new TypeToken<MenuConfigVo>() {
        };
        MenuConfigVo catchVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("FaXianMenuConfigVo", token);
        if (catchVo != null && catchVo.data != null && catchVo.header != null) {
            mMenuConfigVo = catchVo;
        } else {// 加载本地默认文件
            try {
                decode(IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), "faxian.json"));
            } catch (IOException e) {
                mMenuConfigVo = null;
                e.printStackTrace();
            }
        }
    }


    private void sendJsonRequest(BaseActivity activity) {
        // Appends the query parameters to the base URL in this order: marked, version, optional
        // token, then platform.
        String url = NetworkConfig.FAXIAN_MENU_URL + "marked=" + AppSettings2.getInstance().getMarked() +
                "&version=" + AppSettings2.getInstance().getVersion();
        if (UserManager.getInstance().isLogin()) {
            // The token is added only for a logged-in user.
            url += "&token=" + UserManager.getInstance().getToken();
        }
        url += "&platform=" + AppSettings2.getInstance().getPlatform();
        jsonRequest = new HttpRequest2();
        jsonRequest.setHost(url);
        jsonRequest.setListener(this);
        activity.sendRequest(jsonRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Skips responses to any request other than the latest one.
        if (request == jsonRequest) {
            try {
                RawResponse rawResponse = ((RawResponse) response);
                decode(new String(rawResponse.getData()));
                if (mMenuConfigVo != null) {
                    // Stamps the receipt time before caching under the same key that
                    // loadMenuConfigByCache reads.
                    mMenuConfigVo.time = System.currentTimeMillis();
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("FaXianMenuConfigVo", mMenuConfigVo);
                    // Listeners run after the cache write. Red points are then reloaded, and
                    // stored unmatched red points are handled again against the new menu.
                    callListeners();
                    updataRedMap();
                    if (DzhCloudPushManager.unmatchedRedPoints.size() > 0) {
                        DzhCloudPushManager.getInstance().dealWithPublicRedPointData(DzhCloudPushManager.unmatchedRedPoints, true);
                    }
                } else {
                    // An unparsable body is replaced by the cached or bundled config, and
                    // listeners are not called.
                    loadMenuConfigByCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updataRedMap() {
        DzhCloudPushManager.loadHotMenu();
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception ex) {

    }

    public List<MenuConfigVo.FirstMenuItem> gethotMenu() {
        if (mMenuConfigVo != null && mMenuConfigVo.data != null) {
            // May be an empty list when the JSON had no hotIndex array.
            return mMenuConfigVo.data.hotIndex;
        } else {
            return null;
        }
    }

    private void callListeners() {
        if (mOnFaXianMenuConfigChangeListeners != null) {
            // The size is read once, so listeners added during a callback are not called in this
            // round.
            int size = mOnFaXianMenuConfigChangeListeners.size();
            for (int i = 0; i < size; ++i) {
                OnFaXianMenuConfigChangeListener listener = mOnFaXianMenuConfigChangeListeners.get(i);
                if (listener != null) {
                    listener.onFaXianMenuConfigChange();
                }
            }
        }
    }

    public void addOnFaXianMenuConfigChangeListener(OnFaXianMenuConfigChangeListener listener) {
        if (mOnFaXianMenuConfigChangeListeners == null) {
            mOnFaXianMenuConfigChangeListeners = new ArrayList<>();
        }
        // The same listener may be added twice, and it is then called twice; null is stored but
        // skipped when called.
        mOnFaXianMenuConfigChangeListeners.add(listener);
        if (listener != null) {
            // Calls the new listener at once so it can read the current menu.
            listener.onFaXianMenuConfigChange();
        }
    }

    public void removeOnFaXianMenuConfigChangeListener(OnFaXianMenuConfigChangeListener listener) {
        if (mOnFaXianMenuConfigChangeListeners != null) {
            // Removes only the first matching entry.
            mOnFaXianMenuConfigChangeListeners.remove(listener);
        }
    }
}
