/*
 * Process-wide cache of the account's gold holdings, loaded by one trade query and read by the
 * quote, detail and name lookups. load stores a one-shot callback and sends the request. A
 * successful reply with rows replaces the whole list and fires the callback once. clear drops both
 * the list and any pending callback, so readers must load again.
 */
package com.android.dazhihui.ui.delegate.screen.gold.manage;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldHolding;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class GoldHoldingsManager implements ResponseListener2 {

    /**
     * Null until the first successful reply; hasHoldings treats null and empty alike.
     */
    private List<GoldHolding> holdings = null;

    private HoldingsCallback callback = null;

    /**
     * Only replies to this packet are accepted, so sending a new request makes replies to older
     * ones ignored.
     */
    private RequestPacket request;

    @Override
    public void handleTimeout(Request2 request2) {
    }

    @Override
    public void netException(Request2 sent, Exception e) {
    }

    @Override
    public void handleResponse(Request2 sent, Response2 response) {
        DelegatePacket p;
        if (response != null && sent == this.request && (p = ((ResponsePacket2) response).getDelegatePacket()) != null) {
            QueryResult2 res = QueryResult2.parse(p.getBody());
            // A failed or empty reply leaves both the previous list and the pending callback
            // untouched, so the callback waits for a later successful load.
            if (res.isSuccess() && res.getRowCount() > 0) {
                this.holdings = new ArrayList();
                for (int i = 0; i < res.getRowCount(); i++) {
                    GoldHolding holding = new GoldHolding();
                    holding.setCode(Functions.nonNull(res.getString(i, "1210")));
                    holding.setName(Functions.nonNull(res.getString(i, "1126")));
                    holding.setDate(Functions.nonNull(res.getString(i, "1954")));
                    this.holdings.add(holding);
                }
                if (this.callback != null) {
                    this.callback.onLoaded();
                    // Cleared after firing so that a later reload does not call it again unless
                    // load passes it anew.
                    this.callback = null;
                }
            }
        }
    }

    public List<GoldHolding> getHoldings() {
        return this.holdings;
    }

    /**
     * Returns "" when nothing is loaded; otherwise the index goes straight to the list.
     */
    public String getCodeAt(int index) {
        if (hasHoldings()) {
            return this.holdings.get(index).getCode();
        }
        return "";
    }

    /**
     * Linear search that returns the first holding whose code equals the argument, or null when
     * none matches or nothing is loaded.
     */
    public GoldHolding findHolding(String code) {
        if (hasHoldings()) {
            for (GoldHolding holding : this.holdings) {
                if (holding.getCode().equals(code)) {
                    return holding;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 根据代码获取名称，找不到时返回代码本身
     */
    public String getNameByCode(String code) {
        if (hasHoldings()) {
            for (GoldHolding holding : this.holdings) {
                if (holding.getCode().equals(code)) {
                    return holding.getName();
                }
            }
        }
        return code;
    }

    private static class HoldingsHolder {
        /**
         * Created when getInstance first touches the holder class, which gives lazy creation
         * without explicit locking.
         */
        private static GoldHoldingsManager instance = new GoldHoldingsManager();
    }

    public static GoldHoldingsManager getInstance() {
        return HoldingsHolder.instance;
    }

    public void load(HoldingsCallback cb) {
        this.callback = cb;
        requestHoldings();
    }

    public void loadHoldings(HoldingsCallback cb) {
        load(cb);
    }

    private void requestHoldings() {
        // Query 30024 sets 1206 to 0, 1277 to 100 and 1972 to empty; each call replaces the
        // tracked request.
        QueryResult2 req = TradeHelper.createRequest("30024").put("1206", 0).put("1277", 100).put("1972", "");
        this.request = new RequestPacket(new DelegatePacket[]{new DelegatePacket(req.build())});
        this.request.setListener(this);
        NetworkManager.getInstance().send(this.request);
    }

    public boolean hasHoldings() {
        return this.holdings != null && !this.holdings.isEmpty();
    }

    public void clear() {
        this.holdings = null;
        this.callback = null;
    }

    public interface HoldingsCallback {
        void onLoaded();
    }
}
