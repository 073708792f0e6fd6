/*
 * Keeps the shared GGT menu configuration. loadGGTMenuConfig reads the cached copy and drops it
 * when it lacks a header or data. It sends a request through NetworkManager when there is no
 * config or it is not from today. The response is parsed with Gson, stamped on its header and
 * cached. getGlobalMenu returns the hgtIndex list and loads it on first use.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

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

import java.util.List;

public class GGTConfigManager implements ResponseListener2 {
    public static GGTConfigManager s_Instance;
    private GGTMenuVo mGGTMenuVo;
    private HttpRequest2 mGGTMenuConfigRequest;
    /**
     * Set after the first loadGGTMenuConfig call; getGlobalMenu uses it to load once before
     * reading.
     */
    private boolean init = false;

    public static GGTConfigManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new GGTConfigManager();
        }
        return s_Instance;
    }

    public void loadGGTMenuConfig() {
        TypeToken<GGTMenuVo> token = new TypeToken<GGTMenuVo>() {
        };
        GGTMenuVo catchVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("GGTMenuVo", token);
        if (catchVo != null && catchVo.header != null && catchVo.data != null) {
            mGGTMenuVo = catchVo;
        } else {
            // A cached copy without header or data is treated as absent, which forces a request
            // below.
            mGGTMenuVo = null;
        }
        if (null == mGGTMenuVo || !mGGTMenuVo.isSameDay()) {
            sendGGTMenuConfigRequest();
        }
        init = true;
    }

    public void sendGGTMenuConfigRequest() {
        mGGTMenuConfigRequest = new HttpRequest2();
        mGGTMenuConfigRequest.setHost(NetworkConfig.GGT_MENU_CONFIG_URL);
        mGGTMenuConfigRequest.setListener(this);
        NetworkManager.getInstance().send(mGGTMenuConfigRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request == mGGTMenuConfigRequest) {
            try {
                RawResponse rawResponse = (RawResponse) response;
                String vs = new String(rawResponse.getData());
                // An empty body is ignored and the current config is kept.
                if (TextUtils.isEmpty(vs)) {
                    return;
                }
                // Replaces the current config even when the parse yields no header; such a config
                // is kept in memory but not cached.
                mGGTMenuVo = new Gson().fromJson(vs, GGTMenuVo.class);
                if (mGGTMenuVo != null && mGGTMenuVo.header != null) {
                    // The receipt time is stored on the header, where the same-day check for this
                    // config reads it.
                    mGGTMenuVo.header.time = System.currentTimeMillis();
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("GGTMenuVo", mGGTMenuVo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception ex) {

    }

    public List<GGTMenuVo.MenuItem> getGlobalMenu() {
        // On the first call the config is loaded once; if hgtIndex is still missing, null is
        // returned without a second load. On later calls a missing list triggers a reload, which
        // may send a new request, and null is returned until a response fills it.
        boolean needloader = false;
        if (!init) {
            loadGGTMenuConfig();
            needloader = true;
        }
        if (mGGTMenuVo != null && mGGTMenuVo.data != null && mGGTMenuVo.data.hgtIndex != null) {
            return mGGTMenuVo.data.hgtIndex;
        } else if (!needloader) {
            loadGGTMenuConfig();
        }
        return null;
    }


}
