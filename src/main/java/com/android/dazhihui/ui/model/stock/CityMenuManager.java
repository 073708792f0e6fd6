/*
 * Keeps one shared city list configuration and the sorted and hot city lists built from it. At
 * construction it reads the cached config, or the bundled choose_citys.json when no usable cache
 * exists. loadMenuConfig asks the server again when there is no config or it is not from today.
 * Each response replaces the config, stamps it and writes it back to the cache. Both lists are
 * built lazily from whatever config is current and are emptied whenever a request is sent or a
 * response arrives, so the next getter call rebuilds them.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.IOUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.query.TextComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityMenuManager implements ResponseListener2 {
    public static final String TAG = "CityMenuManager";
    /**
     * Shared instance, created on first getInstance call under a class lock.
     */
    private static CityMenuManager s_Instance;
    private CityConfigVo mCityConfigVo;
    /**
     * Latest request sent; handleResponse ignores any response whose request is not this exact
     * object.
     */
    private HttpRequest2 jsonRequest;

    /**
     * Cities sorted by first letter; empty means not built yet, and getCitys fills it on demand.
     */
    private ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> mCitys = new ArrayList<>();
    /**
     * Subset of mCitys with tag 1, filled on demand by getHotCitys.
     */
    private ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> mHotCitys = new ArrayList<>();

    public static CityMenuManager getInstance() {
        if(s_Instance == null) {
            synchronized(CityMenuManager.class) {
                if(s_Instance == null) {
                    s_Instance = new CityMenuManager();
                }
            }
        }
        return s_Instance;
    }

    private CityMenuManager() {
        // Loads the config from cache or asset right away, so getters have data before any network
        // reply.
        loadMenuConfigByCache();
    }

    /**
     * 解析城市配置JSON
     */
    private void decode(String vs) {
        try {
            mCityConfigVo = new Gson().fromJson(vs, CityConfigVo.class);
        } catch(Exception e) {
            e.printStackTrace();
            // A parse failure leaves no config at all; callers then return empty lists.
            mCityConfigVo = null;
        }
    }

    /**
     * 配置为空或不是当天的配置时，重新请求城市配置
     */
    public void loadMenuConfig(BaseActivity activity) {
        // A missing config or one not dated today triggers a new request; otherwise nothing
        // happens.
        if(mCityConfigVo == null || !mCityConfigVo.isSameDay()) {
            // Empties the lists so they are rebuilt on the next getter call.
            clearData();
            sendJsonRequest(activity);
        }
    }

    private void clearData() {
        mCitys.clear();
        mHotCitys.clear();
    }

    /**
     * 先读缓存，缓存失败后读本地文件，这样菜单配置0失败
     */
    private void loadMenuConfigByCache() {
        TypeToken<CityConfigVo> token = new TypeToken<CityConfigVo>() {
        };
        // Uses the same cache key that handleResponse writes.
        CityConfigVo catchVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("CityConfigVo", token);
        if(catchVo != null && catchVo.getData() != null) {
            mCityConfigVo = catchVo;
        } else {// 加载本地默认文件
            try {
                // Fallback when the cache is empty or has no data section.
                decode(IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), "choose_citys.json"));
            } catch(IOException e) {
                mCityConfigVo = null;
                e.printStackTrace();
            }
        }
    }


    private void sendJsonRequest(BaseActivity activity) {
        jsonRequest = new HttpRequest2();
        String url = NetworkConfig.SERVER_ROOT + "/wap/data/mobileconfig/im/citys.json";
        jsonRequest.setHost(url);
        jsonRequest.setListener(this);
        activity.sendRequest(jsonRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if(request == jsonRequest) {
            try {
                RawResponse rawResponse = ((RawResponse) response);
                decode(new String(rawResponse.getData()));
                // Clears after decoding so both lists are rebuilt from the new config, not the old
                // one.
                clearData();
                if(mCityConfigVo != null) {
                    // Stamps the receipt time before caching; the same-day check in loadMenuConfig
                    // reads this config.
                    mCityConfigVo.time = System.currentTimeMillis();
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("CityConfigVo", mCityConfigVo);
                } else {
                    // An unparsable body left the config null, so it is restored from the cache or
                    // the asset file.
                    loadMenuConfigByCache();
                }
            } catch(Exception e) {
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

    /**
     * Inserts before the first city whose letter is equal or greater, which keeps the list sorted;
     * for example, inserting B into [A, C] gives [A, B, C], and a second A goes in front of the
     * first A.
     */
    private void addSortCitys(ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> citys, CityConfigVo.DataBean.ProvincesBean.CitysBean info) {
        int i = 0;
        for(; i < citys.size(); i++) {
            if((citys.get(i).getFirstLetter().compareTo(info.getFirstLetter()) >= 0)) {
                break;
            }
        }
        citys.add(i, info);
    }

    /**
     * 获取首字母排序的城市
     */
    public ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> getCitys() {
        // An empty list is built from the provinces; with no config, or a config with no cities,
        // the empty list is returned and building is tried again next call.
        if(mCitys.size() <= 0) {
            if(mCityConfigVo != null) {
                List<CityConfigVo.DataBean.ProvincesBean> citysBeanList = mCityConfigVo.getData().getProvinces();
                String provinceName = "";
                for(CityConfigVo.DataBean.ProvincesBean bean1 : citysBeanList) {
                    List<CityConfigVo.DataBean.ProvincesBean.CitysBean> citysList = bean1.getCitys();
                    provinceName = bean1.getProvinceName();
                    for(CityConfigVo.DataBean.ProvincesBean.CitysBean bean2 : citysList) {
                        // Writes the province name and first letter onto the shared bean objects
                        // themselves, which addSortCitys then compares.
                        bean2.setCurProvinceName(provinceName);
                        bean2.setFirstLetter(TextComparator.getLeadingUp(bean2.getCitysName()));
                        addSortCitys(mCitys, bean2);
                    }
                }
                return mCitys;
            } else {
                return mCitys;
            }
        } else {
            return mCitys;
        }
    }

    /**
     * 获取热点城市
     */
    public ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> getHotCitys() {
        if(mHotCitys.size() <= 0) {
            if(mCityConfigVo != null) {
                // Makes sure mCitys is built first, so hot cities come out in first-letter order.
                getCitys();
                for(CityConfigVo.DataBean.ProvincesBean.CitysBean citys : mCitys) {
                    if(citys.getTag() == 1)
                        mHotCitys.add(citys);
                }
                return mHotCitys;
            } else {
                return mHotCitys;
            }
        } else {
            return mHotCitys;
        }
    }
}
