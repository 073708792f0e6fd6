package com.android.dazhihui.ui.huixinhome;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMoreManager implements ResponseListener2{
    private static GroupMoreManager s_Instance = null;
    private static HttpRequest2 selfMoreRequest;
    private List<SelfMoreVo> selfMoreVoList;
    InnerCacheManager cacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
    private List<SelfMoreMenuUpdateListener> mSelfMoreMenuUpdateListenerList = new ArrayList<>();

    public static GroupMoreManager getInstance() {
        if (s_Instance == null) {
            synchronized (GroupMoreManager.class) {
                if (s_Instance == null) {
                    s_Instance = new GroupMoreManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * The first call fills the list from the cache before any network reply arrives. A missing or
     * bad cache entry is caught and the list stays null. An empty host skips the request and uses
     * only the cache.
     */
    public void getSelfMore(String requestHost){
        if(selfMoreVoList == null) {
            TypeToken<String> type = new TypeToken<String>(){};
            try {
                String cacheString = cacheManager.get("GroupMoreVoListString", type);
                Type selfMoreListVoType = new TypeToken<List<SelfMoreVo>>() {
                }.getType();
                selfMoreVoList = new Gson().fromJson(cacheString, selfMoreListVoType);
                // Listeners are told even if the cached JSON parsed to null, so infoUpdate must
                // handle a null list.
                if(mSelfMoreMenuUpdateListenerList.size() > 0) {
                    for (SelfMoreMenuUpdateListener listener : mSelfMoreMenuUpdateListenerList) {
                        listener.infoUpdate();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(requestHost)) {
            // Only the newest request is kept; a reply from an older request fails the identity
            // check in handleResponse and is dropped.
            selfMoreRequest = new HttpRequest2();
            selfMoreRequest.setHost(requestHost);
            selfMoreRequest.setListener(this);
            NetworkManager.getInstance().sendRequest(selfMoreRequest);
        }
    }

    public List<SelfMoreVo> getSelfMoreVoList(){
        return selfMoreVoList;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response == null) return;
        try {
            if (response instanceof RawResponse) {
                RawResponse rawResponse = (RawResponse) response;
                if (request == selfMoreRequest) {
                    String responseJson = new String(rawResponse.getData());
                    if (!TextUtils.isEmpty(responseJson)) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // If "data" is missing, optJSONObject returns null and the call fails; the
                        // catch below then leaves both the list and the cache unchanged.
                        String dataStr = jsonObject.optJSONObject("data").optString("menuDb");
                        Gson gson = new Gson();
                        Type selfMoreListVoType = new TypeToken<List<SelfMoreVo>>() {
                        }.getType();
                        List<SelfMoreVo> parsedList = gson.fromJson(dataStr, selfMoreListVoType);
                        // The list and the raw string are kept only once the reply parses to a
                        // list, so a reply with no "menuDb" leaves the held and cached menu alone.
                        if (parsedList != null) {
                            selfMoreVoList = parsedList;
                            cacheManager.put("GroupMoreVoListString", dataStr);
                            if(mSelfMoreMenuUpdateListenerList.size() > 0) {
                                for (SelfMoreMenuUpdateListener listener : mSelfMoreMenuUpdateListenerList) {
                                    listener.infoUpdate();
                                }
                            }
                            // Red points that arrived before the menu existed are replayed only
                            // after the menu is reloaded, so they can be matched to entries.
                            DzhCloudPushManager.loadSelfMoreMenu();

                            if(DzhCloudPushManager.unmatchedRedPoints.size() > 0) {
                                DzhCloudPushManager.getInstance().dealWithPublicRedPointData(DzhCloudPushManager.unmatchedRedPoints, true);
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }


    public interface SelfMoreMenuUpdateListener{
        void infoUpdate();
    }


    public void addSelfMoreMenuUpdateListener(SelfMoreMenuUpdateListener listener){
        if(listener != null && !mSelfMoreMenuUpdateListenerList.contains(listener)) {
            mSelfMoreMenuUpdateListenerList.add(listener);
            // A new listener is told right away, so it sees the cached list, or null.
            listener.infoUpdate();
        }
    }
    public boolean removeSelfMoreMenuUpdateListener(SelfMoreMenuUpdateListener listener){
        if(listener != null && mSelfMoreMenuUpdateListenerList.contains(listener)) {
            mSelfMoreMenuUpdateListenerList.remove(listener);
            return true;
        }
        return false;
    }
}
