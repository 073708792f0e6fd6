/*
 * Keeps the address list of each configured server in step with a site table fetched over HTTP.
 * Each call to getDynamicSiteInfo first reads the response that an earlier call saved in
 * SharedPreferences. It parses that response into a GenericSiteBean and writes its addresses into
 * the matching AddressConfigBean entries held by ConfigManager. It then requests a fresh table and
 * only stores it, so a new table takes effect on the next call. Request parameters come from
 * setParam or, if none were set, from defaults built on first use.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericDynamicSiteHelper {
    //动态站点配置URL key,用于在ConfigManager中获取AddressConfigBean这个bean对象
    private static String BACKUP_DYNAMIC_SERVER = "BACKUP_DYNAMIC_SERVER";

    private Context mContext;

    private SharedPreferences mSpref;

    //网络请求动态站点配置的传参
    private HashMap<String, String> mParam;

    private static volatile GenericDynamicSiteHelper sInstance;

    /**
     * Result of the last successful parse of the cached table; relpaceSite reads its results list.
     */
    private GenericSiteBean mSiteBean;

    private GenericDynamicSiteHelper() {
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is built even when
     * threads race on the first call.
     */
    public static GenericDynamicSiteHelper getInstance() {
        if (sInstance == null) {
            synchronized (SocketDynamicSiteHelper.class) {
                if (sInstance == null) {
                    sInstance = new GenericDynamicSiteHelper();
                }
            }
        }
        return sInstance;
    }

    public void setParam(HashMap<String, String> param) {
        mParam = param;
    }

    /**
     * Context and preferences must be set before initData, because initData reads the cache
     * through mSpref.
     */
    public void getDynamicSiteInfo() {
        mContext = ThinkiveInitializer.getInstance().getContext();
        // 获取 SharedPreferences 对象。
        mSpref = mContext.getSharedPreferences("generic_quotation_site", Context.MODE_PRIVATE);

        // Defaults are built only while mParam is null, so a map passed to setParam before this
        // call replaces them entirely.
        if (mParam == null) {
            mParam = new HashMap<>();
            mParam.put("funcNo", "1108002");
            mParam.put("soft_no", mContext.getPackageName());
        }
        // Applies what a previous call stored; on the first run the cache is empty and the
        // configuration is left unchanged.
        initData();

        if (ConfigManager.getInstance().getAddressConfigBean(BACKUP_DYNAMIC_SERVER) == null) {
            Log.i("没有配置动态站点地址！！！");
            return;
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setUrlName(BACKUP_DYNAMIC_SERVER);
        requestBean.setParam(mParam);
        requestBean.setProtocolType(ProtocolType.HTTP);
        // The callback only saves the raw JSON; it neither parses nor applies it, so addresses
        // change on the next getDynamicSiteInfo call.
        NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    Log.d("1108002 request response content = null!");
                    return;
                }
                Log.d("funcNo 1108002 response content = " + response.toString());
                mSpref.edit().putString("site_info", response.toString()).commit();
            }

            @Override
            public void onErrorResponse(Exception volleyError) {
                volleyError.printStackTrace();
            }
        });
    }

    private void initData() {
        String jsonString = mSpref.getString("site_info", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Cached text that is not valid JSON is printed and skipped, leaving every address
                // untouched.
                parseContent(new JSONObject(jsonString));
                relpaceSite();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseContent(JSONObject object) {
        if (object == null || TextUtils.isEmpty(object.toString())) {
            Log.d("902102 request response content = null!");
            return;
        }
        mSiteBean = new GenericSiteBean();
        String error_no = object.optString("error_no");
        mSiteBean.setError_no(error_no);
        String error_info = object.optString("error_info");
        mSiteBean.setError_info(error_info);
        // A missing dsName array ends the parse before results are read, so relpaceSite finds no
        // results from this parse.
        JSONArray array = object.optJSONArray("dsName");
        if (array == null) {
            return;
        }
        ArrayList<String> dsName = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String dsNameStr = array.optString(i);
            dsName.add(dsNameStr);
        }
        mSiteBean.setDsName(dsName);
        JSONArray jsonArray = object.optJSONArray("results");
        if (jsonArray == null) {
            return;
        }
        ArrayList<GenericSiteBean.DynamicSite> results = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry that is not an object makes obj null and is skipped.
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            GenericSiteBean.DynamicSite site = new GenericSiteBean.DynamicSite();
            // optString gives "" for a missing key, so address_value is never null when
            // getAddressList splits it.
            site.setAddress_key(obj.optString("address_key"));
            site.setAddress_value(obj.optString("address_value"));
            site.setCommunication_protocol(obj.optString("communication_protocol"));
            results.add(site);
        }
        mSiteBean.setResults(results);
    }

    private void relpaceSite() {
        ArrayList<GenericSiteBean.DynamicSite> results = mSiteBean.getResults();
        if (results == null) {
            return;
        }
        // Sites whose address_key has no configured AddressConfigBean are ignored, so the table
        // can only update servers already in the configuration.
        for (GenericSiteBean.DynamicSite site : results) {
            String address_key = site.getAddress_key();
            AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(address_key);
            if (addressConfigBean != null) {
                String address_value = site.getAddress_value();
                ArrayList<String> addressList = getAddressList(address_value);
                addressConfigBean.setValue(addressList);
                setPrioritySite(addressConfigBean);
            }
        }
    }

    private ArrayList<String> getAddressList(String address_value) {
        // split takes a regex, so the pipe is escaped; "hostA:80|hostB:80" gives two entries, and
        // "" gives one empty entry.
        String[] addressArray = address_value.split("\\|");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < addressArray.length; i++) {
            list.add(addressArray[i]);
        }
        return list;
    }

    private void setPrioritySite(AddressConfigBean addressConfigBean) {
        // Picks one address at random as the priority value; this relies on getRandom returning an
        // index below the list size.
        int index = RandomUtil.getRandom(addressConfigBean.getValue().size());
        addressConfigBean.setPriorityValue(addressConfigBean.getValue().get(index));
    }

}
