package com.android.dazhihui.ui.huixinhome;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletLabVo;
import com.android.dazhihui.util.IOUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HuiXinHomeAppletConfigManager implements ResponseListener2 {
    public static String TAG = "HuiXinHomeAppletConfigManager";
    public static HuiXinHomeAppletConfigManager s_Instance = null;
    public static final String APPLETS_SETTING = NetworkConfig.APPLETS_BASE_URL + "/fwh/org";
    private HuiXinAppletLabVo mHuiXinAppletLabVo;

    private HttpRequest2 huiXinAppletVoConfigRequest;
    private boolean requestingData = false;
    private boolean isReloadConfig = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This getter has no locking, unlike the other managers, so it should be called from one
     * thread.
     */
    public static HuiXinHomeAppletConfigManager getInstace() {
        if(s_Instance == null) {
            s_Instance = new HuiXinHomeAppletConfigManager();
        }
        return s_Instance;
    }

    /**
     * If parsing fails, the held data is set to null and listeners are not called; a null result
     * from Gson still calls them.
     */
    public void decode(String content) {
        try {
            Gson gson = new Gson();
            mHuiXinAppletLabVo = gson.fromJson(content, HuiXinAppletLabVo.class);
            callListener();
        } catch (Exception e) {
            e.printStackTrace();
            mHuiXinAppletLabVo = null;
        }
    }

    public void loadHuiXinAppletVoConfig(final boolean request) {
        TypeToken<HuiXinAppletLabVo> typeToken = new TypeToken<HuiXinAppletLabVo>(){};
        HuiXinAppletLabVo configVo = DzhApplication.getAppInstance().getInnerCacheMgr()
                .get("HuiXinAppletLabVo", typeToken);
        // A cached object with a null result counts as no cache at all.
        if(configVo != null && configVo.result != null) {
            mHuiXinAppletLabVo = configVo;
            callListener();
        } else {
            mHuiXinAppletLabVo = null;
        }

        // Fetches when there is no data, when the data is from another day, or when asked to. If a
        // request is already in flight, the check is repeated after 3 seconds and a new request is
        // sent only if it still applies; the flag is not checked again then.
        if(mHuiXinAppletLabVo == null || !mHuiXinAppletLabVo.isSameDay() || request){
            if(requestingData){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mHuiXinAppletLabVo == null || !mHuiXinAppletLabVo.isSameDay()
                                || request) {
                            sendHuiXinAppletVoConfigRequest();
                        }

                    }
                },3000);

            }else{
                sendHuiXinAppletVoConfigRequest();
            }

        }
    }

    public void loadHuiXinAppletVoConfig(){
        loadHuiXinAppletVoConfig(false);
    }

    public void sendHuiXinAppletVoConfigRequest() {
        requestingData = true;
        huiXinAppletVoConfigRequest = new HttpRequest2();
        huiXinAppletVoConfigRequest.setHost(APPLETS_SETTING);
        huiXinAppletVoConfigRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(huiXinAppletVoConfigRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // The flag is cleared before the identity check, so any reply ends the in-flight state.
        requestingData = false;
        if (request == huiXinAppletVoConfigRequest) {
            try {
                RawResponse rawResponse = (RawResponse) response;
                String content = new String(rawResponse.getData());
                Log.d(TAG, "content = " + content);
                decode(content);
                // Only a non-empty result gets today's date and is cached, so an empty reply keeps
                // the older cache. A null result throws here and is caught below.
                if(mHuiXinAppletLabVo != null && mHuiXinAppletLabVo.result.size() > 0) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    String todayDateString = df.format(new Date(System.currentTimeMillis()));
                    // Stamped as yyyyMMdd, for example 20240105; isSameDay is presumably compared
                    // with this value.
                    mHuiXinAppletLabVo.time = todayDateString;
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("HuiXinAppletLabVo", mHuiXinAppletLabVo);
                    Log.d(TAG, "mHuiXinAppletLabVo = " + mHuiXinAppletLabVo.toString() );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        requestingData = false;
        // isReloadConfig is set on the first failure and never reset, so only one automatic retry
        // happens while the process runs.
        if(isReloadConfig) {
            return;
        }
        if (request == huiXinAppletVoConfigRequest) {
            isReloadConfig = !isReloadConfig;
            loadHuiXinAppletVoConfig();
        }

    }

    @Override
    public void netException(Request2 request, Exception e) {
        requestingData = false;
        if(isReloadConfig) {
            return;
        }
        if (request == huiXinAppletVoConfigRequest) {
            isReloadConfig = !isReloadConfig;
            loadHuiXinAppletVoConfig();
        }
    }

    //数据监听
    private ArrayList<HuiXinAppletVoHaveListener> mHuiXinAppletVoHaveListeners;

    public void addHuiXinAppletVoHaveListener(HuiXinAppletVoHaveListener listener) {
        if(listener == null) {
            return;
        }
        if(mHuiXinAppletVoHaveListeners == null) {
            mHuiXinAppletVoHaveListeners = new ArrayList<HuiXinAppletVoHaveListener>();
        }
        if(!mHuiXinAppletVoHaveListeners.contains(listener)) {
            mHuiXinAppletVoHaveListeners.add(listener);
        }
        // The listener is called even when it was already registered and even when no data is
        // loaded yet.
        listener.huiXinAppletDataHave();
    }

    public void removeHuiXinAppletVoHaveListener(HuiXinAppletVoHaveListener listener) {
        if(mHuiXinAppletVoHaveListeners != null && mHuiXinAppletVoHaveListeners.contains(listener)) {
            mHuiXinAppletVoHaveListeners.remove(listener);
        }
    }

    private void callListener() {
        if (mHuiXinAppletVoHaveListeners != null && mHuiXinAppletVoHaveListeners.size() > 0) {
            for (HuiXinAppletVoHaveListener listener : mHuiXinAppletVoHaveListeners) {
                listener.huiXinAppletDataHave();
            }
        }
    }


    public interface HuiXinAppletVoHaveListener{
        void huiXinAppletDataHave();
    }

    /**
     * With no loaded or cached data, falls back to the bundled applets_tab.json. An empty asset
     * returns null; if the asset fails to read and no data was loaded, the last line throws a
     * NullPointerException.
     */
    public List<HuiXinAppletLabVo.MenuItem> getMenu(){
        if(mHuiXinAppletLabVo != null && mHuiXinAppletLabVo.result != null && mHuiXinAppletLabVo.result.size() > 0){
            return mHuiXinAppletLabVo.result;
        }
        try {
            String data = IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), "applets_tab.json");
            if(TextUtils.isEmpty(data)) {
                return null;
            }
            mHuiXinAppletLabVo = new Gson().fromJson(data, HuiXinAppletLabVo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mHuiXinAppletLabVo.result;
    }

}
