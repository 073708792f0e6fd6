/*
 * Asks the group server which group a stock code belongs to for the logged-in user, and passes the
 * resulting group id to a weakly held ResultCallback. requestStockGroup builds and sends the HTTP
 * request with this object as its listener; handleResponse parses the reply, while netException
 * and handleTimeout report failure. A static list of recent tabs is shared by every instance, with
 * the newest at the front, and tabs can be looked up in it by group id.
 */
package com.android.dazhihui.ui.screen.presenter.stockchart;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.presenter.interf.IStockGroupPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockGroupRequest implements ResponseListener2, IStockGroupPresenter {
    private String code;
    private IStockGroupPresenter.StockGroupTabInfo currentTab;
    private HttpRequest2 request;
    /**
     * Held weakly so a pending request does not keep the callback alive; once it is collected,
     * results are dropped without notice.
     */
    private WeakReference<ResultCallback> callback = null;
    /**
     * Static, so tabs set by every instance land in this one list; index 0 holds the most recently
     * set tab.
     */
    private static List<IStockGroupPresenter.StockGroupTabInfo> recentTabs = new ArrayList();
    private static final String groupUrl = NetworkConfig.GROUP_BASE_URL + "/groups/stock/one?";

    public StockGroupRequest(ResultCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Returns false without sending when the code is empty or no user is logged in. Otherwise it
     * overwrites code and request, so replies to any earlier request from this instance are
     * ignored. For example, code 600000 with token T gives groupUrl + "token=T&stock=600000".
     */
    public boolean requestStockGroup(String code) {
        Log.d("StockChartFragment", "sendStockGroupRequest() code = " + code);
        if (TextUtils.isEmpty(code) || !UserManager.getInstance().isLogin()) {
            return false;
        }
        this.code = code;
        String token = UserManager.getInstance().getToken();
        String url = groupUrl + "token=" + token;
        this.request = new HttpRequest2();
        this.request.setUrl(url + "&stock=" + code);
        this.request.setListener(this);
        NetworkManager.getInstance().sendRequest(this.request);
        return true;
    }

    @Override // com.android.dazhihui.network.packet.ResponseListener2
    public void handleResponse(Request2 request, Response2 response) {
        // The identity check drops replies that belong to a request other than the latest one.
        if (request == this.request) {
            RawResponse raw = (RawResponse) response;
            // The bytes are decoded with the platform default charset.
            String json = new String(raw.getData());
            parseResponse(json);
        }
    }

    @Override // com.android.dazhihui.network.packet.ResponseListener2
    public void netException(Request2 request, Exception ex) {
        if (request == this.request) {
            ResultCallback callback = this.callback.get();
            if (callback != null) {
                // Failure is reported with success false and a null group id.
                callback.onResult(false, this.code, null);
            }
        }
    }

    @Override // com.android.dazhihui.network.packet.ResponseListener2
    public void handleTimeout(Request2 request) {
        if (request == this.request) {
            ResultCallback callback = this.callback.get();
            if (callback != null) {
                callback.onResult(false, this.code, null);
            }
        }
    }

    /**
     * Takes im_id from the first element of result.list. A missing result, an empty list or
     * malformed JSON leaves groupId as "", and that is still reported as success.
     */
    private void parseResponse(String json) {
        String groupId = "";
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject result = obj.optJSONObject("result");
            if (result != null) {
                JSONArray list = result.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    JSONObject item = list.getJSONObject(0);
                    groupId = item.optString("im_id");
                }
            }
        } catch (JSONException e) {
        }
        ResultCallback callback = this.callback.get();
        if (callback != null) {
            callback.onResult(true, this.code, groupId);
        }
    }

    /**
     * Scans from the front, so when two tabs share an id, the one set most recently wins; a null
     * id returns null.
     */
    public static IStockGroupPresenter.StockGroupTabInfo findTabByGroupId(String id) {
        if (id != null) {
            for (IStockGroupPresenter.StockGroupTabInfo tab : recentTabs) {
                if (tab != null && id.equals(tab.groupId)) {
                    return tab;
                }
            }
            return null;
        }
        return null;
    }

    public void setCurrentTab(IStockGroupPresenter.StockGroupTabInfo tab) {
        // Removes the tab this instance set last time, matched by identity because
        // StockGroupTabInfo does not override equals, before the new tab goes to the front.
        if (this.currentTab != null) {
            recentTabs.remove(this.currentTab);
        }
        this.currentTab = tab;
        recentTabs.add(0, tab);
    }
}
