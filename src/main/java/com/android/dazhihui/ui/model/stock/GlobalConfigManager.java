/*
 * Keeps the shared global menu configuration, cached under a key that includes the app version.
 * loadGlobalMenuConfig reads that cached copy and drops it when it lacks a header or data. It
 * requests a new one when there is none or it is not from today. A response is parsed with Gson,
 * stamped on its header and cached again. getGlobalMenu returns the config when it has data and
 * otherwise reloads first.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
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

public class GlobalConfigManager implements ResponseListener2 {
    public static GlobalConfigManager s_Instance;
    private GlobalMenuVo mGlobalMenuVo;
    private HttpRequest2 globalMenuConfigRequest;

    public static GlobalConfigManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new GlobalConfigManager();
        }
        return s_Instance;
    }

    public void loadGlobalMenuConfig() {
        TypeToken<GlobalMenuVo> token = new TypeToken<GlobalMenuVo>() {
        };
        // The key includes the app version, so after a version change the older cached copy is not
        // found and a new request is sent.
        GlobalMenuVo catchVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("GlobalMenuConfigVo" + AppSettings2.getInstance().getVersion(), token);
        if (catchVo != null && catchVo.header != null && catchVo.data != null) {
            mGlobalMenuVo = catchVo;
        } else {
            // A cached copy without header or data counts as missing.
            mGlobalMenuVo = null;
        }
        if (null == mGlobalMenuVo || !mGlobalMenuVo.isSameDay()) {
            sendGlobalMenuConfigRequest();
        }
    }

    public void sendGlobalMenuConfigRequest() {
        globalMenuConfigRequest = new HttpRequest2();
        globalMenuConfigRequest.setHost(NetworkConfig.GLOBAL_MENU_CONFIG_URL);
        globalMenuConfigRequest.setListener(this);
        NetworkManager.getInstance().send(globalMenuConfigRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request == globalMenuConfigRequest) {
            try {
                RawResponse rawResponse = (RawResponse) response;
                String vs = new String(rawResponse.getData());
                // An empty body is ignored and the current config is kept.
                if (TextUtils.isEmpty(vs)) {
                    return;
                }
                mGlobalMenuVo = new Gson().fromJson(vs, GlobalMenuVo.class);
                // A config parsed without a header is kept in memory but neither stamped nor
                // cached.
                if (mGlobalMenuVo != null && mGlobalMenuVo.header != null) {
                    mGlobalMenuVo.header.time = System.currentTimeMillis();
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("GlobalMenuConfigVo" + AppSettings2.getInstance().getVersion(), mGlobalMenuVo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure clears the config, so the next getGlobalMenu call reloads from
                // the cache.
                mGlobalMenuVo = null;
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception ex) {

    }

    public GlobalMenuVo getGlobalMenu() {
        if (mGlobalMenuVo != null && mGlobalMenuVo.data != null) {
            return mGlobalMenuVo;
        } else {
            // Reloads from the cache, which also sends a request if needed, and returns the cached
            // copy or null while a response is pending.
            loadGlobalMenuConfig();
            return mGlobalMenuVo;
        }
    }

}
