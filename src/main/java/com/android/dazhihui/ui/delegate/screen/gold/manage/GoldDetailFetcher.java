/*
 * Sends a trade query for one holding code. On reply it reads the first row, copies fee and
 * floating profit into the cached GoldHolding kept by GoldHoldingsManager, and reports the code
 * and a two-decimal price to the caller. Only the latest request and callback are kept, so a new
 * fetchDetail replaces both and replies to earlier requests are dropped.
 */
package com.android.dazhihui.ui.delegate.screen.gold.manage;

import android.text.TextUtils;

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

import java.text.DecimalFormat;

public class GoldDetailFetcher implements ResponseListener2 {

    /**
     * Set by fetchDetail and not cleared after use, so it also receives replies to later requests
     * until it is replaced.
     */
    private DetailCallback callback = null;

    private RequestPacket request;

    @Override
    public void handleTimeout(Request2 request2) {
    }

    @Override
    public void netException(Request2 sent, Exception e) {
    }

    public void fetchDetail(String code, String sgsh, DetailCallback cb) {
        this.callback = cb;
        sendRequest(code, sgsh);
    }

    private void sendRequest(String code, String sgsh) {
        // Request 30032 carries the code under 1210 and sgsh under 1026; the reply's code is read
        // back from 1210 of row 0.
        QueryResult2 req = TradeHelper.createRequest("30032").put("1210", code).put("1026", sgsh);
        this.request = new RequestPacket(new DelegatePacket[]{new DelegatePacket(req.build())});
        this.request.setListener(this);
        NetworkManager.getInstance().send(this.request);
    }

    @Override
    public void handleResponse(Request2 sent, Response2 response) {
        DelegatePacket p;
        // The identity check on sent drops replies to any request other than the latest one.
        if (response != null && sent == this.request && (p = ((ResponsePacket2) response).getDelegatePacket()) != null) {
            QueryResult2 res = QueryResult2.parse(p.getBody());
            if (res.isSuccess() && res.getRowCount() > 0) {
                String code = Functions.nonNull(res.getString(0, "1210"));
                String price = Functions.nonNull(res.getString(0, "1181"));
                if (!TextUtils.isEmpty(price)) {
                    try {
                        // Reformats "1234.5" as "1234.50", for example. If parsing fails, the
                        // exception is swallowed and the raw string is passed on.
                        price = new DecimalFormat("#.00").format(Float.parseFloat(price));
                    } catch (Exception e) {
                    }
                }

                String fee = Functions.nonNull(res.getString(0, "1656"));
                String profit = Functions.nonNull(res.getString(0, "6177"));
                // Fee and profit are written only when holdings are loaded and one of them matches
                // the code; the callback fires with the price either way.
                if (GoldHoldingsManager.getInstance().hasHoldings()) {
                    GoldHolding holding = GoldHoldingsManager.getInstance().findHolding(code);
                    if (holding != null) {
                        if (!TextUtils.isEmpty(fee)) {
                            holding.setFee(Float.parseFloat(fee));
                        }
                        if (!TextUtils.isEmpty(profit)) {
                            holding.setFloatingProfit(Float.parseFloat(profit));
                        }
                    }
                }

                if (this.callback != null) {
                    this.callback.onDetail(code, price);
                }
            }
        }
    }

    public interface DetailCallback {
        void onDetail(String str, String str2);
    }
}
