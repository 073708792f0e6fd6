package com.android.dazhihui.ui.huixinhome;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.model.GroupTipMessageConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupTipMessageConfigManager implements ResponseListener2 {
    private static GroupTipMessageConfigManager s_Instance = null;
    private static HttpRequest2 groupTipMessageConfigRequest;
    private GroupTipMessageConfigVo groupTipMessageConfigVo;
    private List<SelfMoreMenuUpdateListener> mSelfMoreMenuUpdateListenerList = new ArrayList<>();

    public static GroupTipMessageConfigManager getInstance() {
        if (s_Instance == null) {
            synchronized (GroupTipMessageConfigManager.class) {
                if (s_Instance == null) {
                    s_Instance = new GroupTipMessageConfigManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * The cache is read only until the first value is held. A request is still sent on every call,
     * through the given activity.
     */
    public void getConfig(BaseActivity activity){
        if(groupTipMessageConfigVo == null) {
            GroupTipMessageConfigVo cachedConfigVo = DzhApplication.getAppInstance().getInnerCacheMgr()
                    .get("groupTipMessageConfigVo", new TypeToken<GroupTipMessageConfigVo>(){});
            groupTipMessageConfigVo = cachedConfigVo;
        }

        String requestHost = NetworkConfig.GROUP_TIP_MESSAGE_CONFIG_URL;
        if (!TextUtils.isEmpty(requestHost)) {
            groupTipMessageConfigRequest = new HttpRequest2();
            groupTipMessageConfigRequest.setHost(requestHost);
            groupTipMessageConfigRequest.setListener(this);
            // The activity sends the request; the reply handling does not use the activity.
            activity.sendRequest(groupTipMessageConfigRequest);
        }
    }

    public GroupTipMessageConfigVo getConfigVo(){
        return groupTipMessageConfigVo;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response == null) return;
        try {
            if (response instanceof RawResponse) {
                RawResponse rawResponse = (RawResponse) response;
                if (request == groupTipMessageConfigRequest) {
                    String responseJson = new String(rawResponse.getData());
                    if (!TextUtils.isEmpty(responseJson)) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        String dataStr = jsonObject.optString("data");
                        Gson gson = new Gson();
                        // If "data" is missing, optString gives an empty string and Gson returns
                        // null; the held and cached config are then kept as they are.
                        GroupTipMessageConfigVo configVo = gson.fromJson(dataStr, GroupTipMessageConfigVo.class);
                        if (configVo != null) {
                            groupTipMessageConfigVo = configVo;
                            DzhApplication.getAppInstance().getInnerCacheMgr().put("groupTipMessageConfigVo", groupTipMessageConfigVo);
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


    /**
     * These listeners are stored and called once when added; a config reply does not call them.
     */
    public interface SelfMoreMenuUpdateListener{
        void infoUpdate();
    }


    public void addSelfMoreMenuUpdateListener(SelfMoreMenuUpdateListener listener){
        if(listener != null && !mSelfMoreMenuUpdateListenerList.contains(listener)) {
            mSelfMoreMenuUpdateListenerList.add(listener);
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
