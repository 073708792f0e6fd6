/*
 * Replaces the configured quotation and quotation-push socket addresses with stations from a site
 * table fetched over HTTP. The constructor runs once through getInstance. It reads the table
 * cached in SharedPreferences, parses it into a SocketSiteBean and writes the stations into the
 * AddressConfigBean entries whose socket type is "A" or "A_PUSH". getDynamicSiteInfo then requests
 * a fresh table, sending the version taken from the cache, and only stores the reply. A stored
 * reply is therefore applied only when the singleton is next created, as in a later process.
 */
package com.android.thinkive.framework.site;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.config.AddressConfigBean;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketDynamicSiteHelper {
    //动态站点配置URL key,用于在ConfigManager中获取AddressConfigBean这个bean对象
    private static String BACKUP_QUOTATON_SERVER = "BACKUP_QUOTATON_SERVER";
    /**
     * 记录上一次获取动态站点内的版本号
     */
    private String mVersion = "0";

    private Context mContext;
    private SharedPreferences mSpref;
    private static volatile SocketDynamicSiteHelper sInstance;

    private SocketSiteBean mSiteBean;

    /**
     * The cache is read and applied only here, so replies stored later are not applied by this
     * instance.
     */
    private SocketDynamicSiteHelper() {
        mContext = ThinkiveInitializer.getInstance().getContext();
        // 获取 SharedPreferences 对象。
        mSpref = mContext.getSharedPreferences("dynamic_quotation_site", Context.MODE_PRIVATE);
        initData();
    }

    private void initData() {
        String jsonString = mSpref.getString("site_info", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                parseContent(new JSONObject(jsonString));
                relpaceSite();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking on the volatile field; the first caller also pays for reading and
     * applying the cache.
     */
    public static SocketDynamicSiteHelper getInstance() {
        if (sInstance == null) {
            synchronized (SocketDynamicSiteHelper.class) {
                if (sInstance == null) {
                    sInstance = new SocketDynamicSiteHelper();
                }
            }
        }
        return sInstance;
    }

    public void getDynamicSiteInfo() {
        if (ConfigManager.getInstance().getAddressConfigBean(BACKUP_QUOTATON_SERVER) == null) {
            Log.i("没有配置行情/行情推送，动态站点地址！！！");
            return;
        }
        RequestBean requestBean = new RequestBean();
        HashMap<String, String> param = new HashMap<>();
        param.put("funcNo", "999999");
        param.put("appType", "JDB");
        // Reports the version of the cached table, or "0" if none was parsed.
        param.put("version", mVersion);
        requestBean.setUrlName(BACKUP_QUOTATON_SERVER);
        requestBean.setParam(param);
        requestBean.setProtocolType(ProtocolType.HTTP);
        NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    Log.d("999999 request response content = null!");
                    return;
                }
                Log.d("funcNo 999999 response content = " + response.toString());
                // commit writes synchronously; the stored text is applied only by a later
                // constructor run.
                mSpref.edit().putString("site_info", response.toString()).commit();
            }

            @Override
            public void onErrorResponse(Exception volleyError) {
                volleyError.printStackTrace();
            }
        });
    }

    private void parseContent(JSONObject object) {
        if (object == null || TextUtils.isEmpty(object.toString())) {
            Log.d("902102 request response content = null!");
            return;
        }
        mSiteBean = new SocketSiteBean();
        String error_no = object.optString("error_no");
        mSiteBean.setError_no(error_no);
        String error_info = object.optString("error_info");
        mSiteBean.setError_info(error_info);
        // Unlike the parse in GenericDynamicSiteHelper, a missing array here only leaves its field
        // unset, and parsing continues with the next array.
        JSONArray dsNameJsonArray = object.optJSONArray("dsName");
        ArrayList<String> dsName = new ArrayList<>();
        if (dsNameJsonArray != null) {
            for (int i = 0; i < dsNameJsonArray.length(); i++) {
                String dsNameStr = dsNameJsonArray.optString(i);
                dsName.add(dsNameStr);
            }
            mSiteBean.setDsName(dsName);
        }
        JSONArray versionJsonArray = object.optJSONArray("version");
        ArrayList<SocketSiteBean.VersionClass> versionList = new ArrayList<>();
        if (versionJsonArray != null) {
            for (int i = 0; i < versionJsonArray.length(); i++) {
                SocketSiteBean.VersionClass versionClass = new SocketSiteBean.VersionClass();
                String version = versionJsonArray.optString(i);
                versionClass.setVersion(version);
                versionList.add(versionClass);
            }
            mSiteBean.setVersion(versionList);
            // The first entry of the version array becomes the version sent with later requests;
            // ["5","4"] gives "5".
            mVersion = mSiteBean.getVersion().get(0).getVersion();
        }

        // Each data entry gives a station, a priority and a station type; the priority is stored,
        // but relpaceSite does not read it.
        JSONArray dataArray = object.optJSONArray("data");
        ArrayList<SocketSiteBean.DataClass> data = new ArrayList<>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.optJSONObject(i);
                SocketSiteBean.DataClass dataClass = new SocketSiteBean.DataClass();
                dataClass.setHqstation(obj.optString("hqstation"));
                dataClass.setPriority(obj.optString("priority"));
                dataClass.setStationType(obj.optString("stationType"));
                data.add(dataClass);
            }
            mSiteBean.setData(data);
        }
    }

    private void relpaceSite() {
        AddressConfigBean marketConfig = null;
        AddressConfigBean marketPushConfig = null;
        List<AddressConfigBean> addressConfig = ConfigManager.getInstance().getAddressConfig();
        // If several configs share a socket type, the last one in the list is the one updated.
        for (AddressConfigBean bean : addressConfig) {
            String socketType = bean.getSocketType();
            if ("A".equals(socketType)) {
                marketConfig = bean;
            } else if ("A_PUSH".equals(socketType)) {
                marketPushConfig = bean;
            }
        }
        // The configs are looked up first, but nothing changes unless a cached table was parsed
        // and has a data array.
        if (mSiteBean == null) {
            return;
        }
        ArrayList<SocketSiteBean.DataClass> data = mSiteBean.getData();
        if (data == null) {
            return;
        }
        ArrayList<String> marketList = new ArrayList<>();
        ArrayList<String> marketPushList = new ArrayList<>();
        // Type "0" stations go to the quotation list and type "1" to the push list, and other
        // types are dropped; for example, h1/"0", h2/"1", h3/"0" gives [h1, h3] and [h2].
        for (SocketSiteBean.DataClass socketData : data) {
            String stationType = socketData.getStationType();
            if ("0".equals(stationType)) {
                String station = socketData.getHqstation();
                marketList.add(station);
            } else if ("1".equals(stationType)) {
                String station = socketData.getHqstation();
                marketPushList.add(station);
            }
        }
        if (marketConfig != null && !marketList.isEmpty()) {
            // A type without stations keeps its configured addresses, as setPrioritySite needs an
            // entry to choose.
            marketConfig.setValue(marketList);
            setPrioritySite(marketConfig);
        }
        // The push config follows the same rule: it is replaced only when at least one type "1"
        // station exists.
        if (marketPushConfig != null && !marketPushList.isEmpty()) {
            marketPushConfig.setValue(marketPushList);
            setPrioritySite(marketPushConfig);
        }
    }

    private void setPrioritySite(AddressConfigBean addressConfigBean) {
        // Chooses the priority address at random from the new list; this relies on getRandom
        // returning an index below the list size.
        int index = RandomUtil.getRandom(addressConfigBean.getValue().size());
        addressConfigBean.setPriorityValue(addressConfigBean.getValue().get(index));
    }

}
