/*
 * Builds and sends request "22076" for new-stock data, either every row or one stock code, and
 * turns each reply row into a ThreeTradeNewStock handed to the callback. Each query method tags
 * its packet with the caller's type and keeps it in a field. handleResponse matches the reply
 * against those fields and reads the tag back to set the transfer status. Replies pass first
 * through requestAdapter, which drops them when no activity is current or it is finishing, and
 * otherwise signals onQueryEnd before parsing. setCallback must receive the matching sub-interface
 * before a query, because replies cast the callback to it.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股查询相关
 */
public class NewStockQuery implements ResponseListener2, IRequestAdapterListener {
    /**
     * Most recent list request; a reply is treated as a list only if its request is this same
     * object, so replies to an earlier, replaced request are ignored.
     */
    private RequestPacket listRequest;
    /**
     * Most recent single-stock request, matched by identity in the same way as listRequest.
     */
    private RequestPacket priceRequest;
    /**
     * Cast to ListStockCallback for list replies and to SingleStockCallback for price replies, so
     * it must implement whichever one the caller queries with.
     */
    private StockQueryCallback callback;

    /**
     * 设置回调
     */
    public void setCallback(StockQueryCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询单只股票认购价格
     */
    public void queryStockPrice(String stockCode, int type) {
        // Without a logged-in trade session nothing is sent and the callback hears nothing, not
        // even onQueryStart.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Same request as the list query, but narrowed to one code through 1036, with 1206 and
        // 1277 set to "0" and "1" instead of empty; 6292 gets "2" for type 4097 and "1" for any
        // other type.
        QueryResult2 result = TradeHelper.createRequest("22076")
                .put("1022", TradeHelper.getDate(0))
                .put("1023", TradeHelper.getDate(0))
                .put("1036", stockCode)	//证券代码
                .put("1206", "0")
                .put("1277", "1")
                .put("1972", "")
                .put("6292", type == 4097 ? "2" : "1");
        DelegatePacket cur = new DelegatePacket(result.build());
        DelegatePacket[] arr = {cur};
        priceRequest = new RequestPacket(arr);
        registRequestListener(priceRequest);
        // The type travels as the packet tag; handleResponse unboxes it as an Integer, so it is
        // set before sendRequest.
        priceRequest.setTag(type);
        sendRequest(priceRequest);
        if (callback != null)
            callback.onQueryStart();
    }

    /**
     * 查询新股数据
     */
    public void queryNewStockList(int type) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 result = TradeHelper.createRequest("22076").put("1022", TradeHelper.getDate(0))
                .put("1023", TradeHelper.getDate(0))
                .put("1206", "")
                .put("1277", "")
                .put("1972", "")
                .put("6292", type == 4097 ? "2" : "1");
        DelegatePacket cur = new DelegatePacket(result.build());
        DelegatePacket[] arr = {cur};
        listRequest = new RequestPacket(arr);
        // Tag set before sending, for the same reason as in queryStockPrice.
        listRequest.setTag(type);
        registRequestListener(listRequest);
        sendRequest(listRequest);
        if (callback != null)
            callback.onQueryStart();
    }


    /**
     * 查询成功后处理
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        DelegatePacket comm = ((ResponsePacket2) response).getDelegatePacket();

        // When checkConnected rejects the packet, no callback of any kind follows.
        if (DelegatePacket.checkConnected(comm, PushManager.getInstance().getCurrentActivity())) {
            QueryResult2 result = QueryResult2.parse(comm.getData());
            // A reply whose result reports failure produces no callback at all, neither data nor
            // onNoData.
            if (request == listRequest) {
                if (result.isSuccess()) {
                    int resultNum = result.getRowCount();
                    int tag = (Integer) request.getTag();
                    if (resultNum > 0) {
                        // Rows are parsed in index order, so the list keeps the server's row
                        // order.
                        List<ThreeTradeNewStock> list = new ArrayList<>();
                        for (int i = 0; i < resultNum; i++) {
                            ThreeTradeNewStock threeTradeNewStock = parseStock(result, i, tag);
                            list.add(threeTradeNewStock);
                        }
                        // The cast to ListStockCallback happens only when rows exist; an empty
                        // result calls only onNoData.
                        if (callback != null)
                            ((ListStockCallback) callback).onStocksLoaded(list);
                    } else {
                        if (callback != null)
                            callback.onNoData();
                    }
                }
            } else if (request == priceRequest) {
                if (result.isSuccess()) {
                    int resultNum = result.getRowCount();
                    int tag = (Integer) request.getTag();
                    if (resultNum > 0) {
                        // Only row 0 is used, even if the server returns several rows.
                        ThreeTradeNewStock stock = parseStock(result, 0, tag);
                        if (callback != null)
                            ((SingleStockCallback) callback).onStockLoaded(stock);
                    } else {
                        if (callback != null)
                            callback.onNoData();
                    }
                }
            }
        }
    }

    /**
     * Copies one row, picked by index i, into a new ThreeTradeNewStock, passing each column
     * through Functions.nonNull. Quantity caps and limits also lose their decimals. The transfer
     * status comes from the request tag, not from the row.
     */
    private ThreeTradeNewStock parseStock(QueryResult2 result, int i, int tag) {
        ThreeTradeNewStock threeTradeNewStock = new ThreeTradeNewStock();
        String stockCode = result.getString(i, "1036");
        threeTradeNewStock.setStockCode(Functions.nonNull(stockCode));
        String stockName = result.getString(i, "1037");
        threeTradeNewStock.setStockName(Functions.nonNull(stockName));
        String priceCap = result.getString(i, "2422");
        threeTradeNewStock.setPriceCap(Functions.nonNull(priceCap));
        String priceLimit = result.getString(i, "2423");
        threeTradeNewStock.setPriceLimit(Functions.nonNull(priceLimit));
        String purchaseCap = result.getString(i, "2323");
        purchaseCap = Functions.nonNull(purchaseCap);
        // Example: "1000.00" becomes "1000"; the part after the first dot is cut, not rounded.
        purchaseCap = trimDecimal(purchaseCap);
        threeTradeNewStock.setPurchaseCap(purchaseCap);
        String purchaseLimit = result.getString(i, "6281");
        purchaseLimit = Functions.nonNull(purchaseLimit);
        purchaseLimit = trimDecimal(purchaseLimit);
        threeTradeNewStock.setPurchaseLimit(purchaseLimit);
        String market = result.getString(i, "1021");
        threeTradeNewStock.setMarket(Functions.nonNull(market));
        String issueDate = result.getString(i, "2283");
        threeTradeNewStock.setIssueDate(Functions.nonNull(issueDate));
        String endDate = result.getString(i, "1023");
        threeTradeNewStock.setEndDate(Functions.nonNull(endDate));
        String unit = result.getString(i, "1383");
        threeTradeNewStock.setUnit(Functions.nonNull(unit));
        // Tag 4097 gives "2", any other tag "1"; StockTransferAdapter shows the inquiry label only
        // for "1".
        threeTradeNewStock.setTransferStatus(tag == 4097 ? "2" : "1");
        String transferType = result.getString(i, "6293");
        threeTradeNewStock.setTransferType(Functions.nonNull(transferType));
        String purchasePrice = result.getString(i, "1116");
        // An empty or missing 1116 falls back to the cap price from 2422.
        threeTradeNewStock.setPurchasePrice(TextUtils.isEmpty(purchasePrice) ? Functions.nonNull(priceCap) : purchasePrice);
        return threeTradeNewStock;
    }

    /**
     * Returns the text before the first '.', so "12.9" gives "12" and ".5" gives an empty string;
     * null or a string without a dot is returned unchanged.
     */
    public String trimDecimal(String number) {
        if (number != null && number.indexOf(".") != -1) {
            return number.substring(0, number.indexOf("."));
        }
        return number;
    }

    @Override
    public void netException(Request2 request, Exception e) {

    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    // 当前界面不存在或已关闭时不再执行回调
    protected RequestAdapter requestAdapter = new RequestAdapter() {
        // onQueryEnd fires before the reply is parsed, so a listener sees it ahead of
        // onStocksLoaded, onStockLoaded or onNoData. With no current activity, or one that is
        // finishing, the reply is dropped and even onQueryEnd is skipped.
        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            if (PushManager.getInstance().getCurrentActivity() != null
                    && !PushManager.getInstance().getCurrentActivity().isFinishing()) {
                if(callback!=null)
                    callback.onQueryEnd();
                NewStockQuery.this.handleResponse(request, response);
            }
        }

        // Same activity check and onQueryEnd ordering as handleResponseEx.
        @Override
        public void netExceptionEx(Request2 request, Exception e) {
            if (PushManager.getInstance().getCurrentActivity() != null
                    && !PushManager.getInstance().getCurrentActivity().isFinishing()) {
                if(callback!=null)
                    callback.onQueryEnd();
                NewStockQuery.this.netException(request, e);
            }
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            if (PushManager.getInstance().getCurrentActivity() != null
                    && !PushManager.getInstance().getCurrentActivity().isFinishing()) {
                if(callback!=null)
                    callback.onQueryEnd();
                NewStockQuery.this.handleTimeout(request);
            }
        }
    };

    /**
     * These listener methods all delegate to requestAdapter, so every request goes through its
     * activity check; a request is registered before it is sent.
     */
    @Override
    public void registRequestListener(Request2 request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        requestAdapter.setAutoRequest(request);

    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * onQueryStart follows each sent query, onQueryEnd comes before each reply, network error or
     * timeout is handled, and onNoData means a successful reply with zero rows.
     */
    interface StockQueryCallback {
        void onQueryStart();

        void onNoData();

        void onQueryEnd();
    }

    public interface ListStockCallback extends StockQueryCallback {
        void onStocksLoaded(List<ThreeTradeNewStock> stocks);
    }

    public interface SingleStockCallback extends StockQueryCallback {
        void onStockLoaded(ThreeTradeNewStock stock);
    }
}
