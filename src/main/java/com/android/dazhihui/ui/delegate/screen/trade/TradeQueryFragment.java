/*
 * Customises the generic trade query table for one category number read from the fragment
 * arguments. The category sets the query type and day range, the extra request fields and the sort
 * field. For category 11132, a click on a table row or list row opens a cancel-confirmation
 * dialog. Category 11134 does the same, if the special flag is set, when the row's field 1214 is
 * "1". Confirming sends request 11114 built from the row's fields. handleResponse then shows the
 * reply and, on success, refreshes the table.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeSession;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 交易查询
 */
public class TradeQueryFragment extends TradeNormalQueryFragment {
    private RequestPacket requestCancel = null;
    /**
     * Set from the "onclickactionspecialdeal" argument. It enables click-to-cancel for category
     * 11134 rows.
     */
    private boolean isSpecialDealOnClickAction=false;
    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0. A missing bundle leaves mCategory and the flag unchanged.
            mCategory = bundle.getInt("category", 0);
            this.isSpecialDealOnClickAction = bundle.getBoolean("onclickactionspecialdeal", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show() {
        super.show();

        // show can run before the base class has built the table; nothing is refreshed then.
        if (mTableLayout == null) {
            return;
        }

        // These categories query again each time they are shown, so the list reflects recent
        // cancels and trades.
        if (mCategory == 11132 || mCategory == 12692 || mCategory == 11134) {

            refreshTable();
        }
    }

    @Override
    public void setSortField() {
        // Other categories leave sortField as the base class set it.
        if (mCategory == 11140) {
            sortField = "1046";
        } else if (mCategory == 11134) {
            sortField = "1039";
        }
    }

    @Override
    public QueryObj setQueryObj(QueryObj obj) {

        // Categories not listed leave obj unchanged. The -6 to 0 group gets a seven-value day span
        // if both ends count, while 11908 uses 0 to 0, a single day.
        switch (mCategory) {
            case 11132:
                obj.queryType = 3;
                break;
            case 11134:
            case 11140:
            case 11154:
            case 12410:
            case 12692:
                obj.queryType = 2;
                break;
            case 11136:
            case 11142:
            case 11148:
            case 11150:
            case 11164:
            case 12024:
                obj.queryType = 1;
                obj.startDays = -6;
                obj.endDays = 0;
                break;
            case 11908:
                obj.queryType = 1;
                obj.startDays = 0;
                obj.endDays = 0;
                break;
            case 11152:
                // This test must match the one in handleQueryRequest. A null key or "1" gives type
                // 5 with no field 1028, and any other key gives type 1 with 1028 set to "9".
                if (TradeSession.accountKey != null && !TradeSession.accountKey.equals("1")) {
                    obj.queryType = 1;
                } else {
                    obj.queryType = 5;
                }
                obj.startDays = -6;
                obj.endDays = 0;
                break;
        }

        return obj;
    }

    @Override
    public QueryResult2 handleQueryRequest(QueryResult2 queryPacket) {
        switch (mCategory) {
            case 11134:
                queryPacket.put("1036", "").put("1026", "2").put("1206", "").put("1277", "");
                break;
            case 11132:
                queryPacket.put("1036", "").put("1026", "");
                break;
            case 11150:
                queryPacket.put("1028", "0");
                break;
            case 11152:
                if (TradeSession.accountKey != null && !TradeSession.accountKey.equals("1")) {
                    queryPacket.put("1028", "9");
                }
                break;
            case 11164:
                queryPacket.put("1028", "0");
                break;
            case 11140:
                // The same blank fields as 11134, plus 1217 set to the integer 1.
                queryPacket.put("1036", "").put("1026", "2").put("1206", "").put("1277", "").put("1217", 1);
                break;
        }

        return queryPacket;
    }

    @Override
    public void handleTableRowClick(TableLayoutGroup.TableRow2 v, int row, String[] titles, String[] keys) {
        super.handleTableRowClick(v, row, titles, keys);

        // The base handling runs first; 11132 then also opens the cancel dialog.
        if (mCategory == 11132) {
            goToOperate(row, titles, keys);
        }
    }

    /**
     * 查询点击
     */
    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 v, int row, String[] titles, String[] keys) {
        if (isSpecialDealOnClickAction && mCategory == 11134) {
            int currentItem = row;
            Hashtable<String, String> map = getmTradeData(currentItem);
            // nonNull and trim make a missing 1214 fall to the base handler, while a padded value
            // such as " 1 " still counts as "1".
            if (Functions.nonNull(map.get("1214")).trim().equals("1")) {
                goToOperate(row, titles, keys);
            } else {
                super.onTableRowClick(v, row, titles, keys);
            }
        } else
            super.onTableRowClick(v, row, titles, keys);
    }

    @Override
    public void onListViewClickListener(int position, String[] titles, String[] keys) {
        // 可撤委托的列表：点一条委托即撤单，与表格的行一样
        if (mCategory == 11132) {
            goToOperate(position, titles, keys);
            return;
        }
        // Categories other than 11132 and 11134 get no action here, and 11134 acts only when the
        // flag is set.
        if (isSpecialDealOnClickAction && mCategory == 11134) {
            Hashtable<String, String> map = getmTradeData(position);
            if (Functions.nonNull(map.get("1214")).trim().equals("1")) {
                goToOperate(position, titles, keys);
            } else {
                // Builds the values in key order for the detail view. A missing key is shown
                // through Functions.nonNull.
                String[] value = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    value[i] = Functions.nonNull(map.get(keys[i]));
                }
                TradeHelper.showDetail(value, titles, getActivity());
            }
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
        // Only the cancel reply is handled here; the base class handles the others.
        if (request == requestCancel) {
            QueryResult2 result2 = QueryResult2.parse(dp.getData());
            if (result2.isSuccess()) {
                promptTrade(result2.getString(0, "1208"));
                // After a successful cancel the table is queried again, so it shows the current
                // state of the orders.
                refreshTable();
            } else {
                promptTrade(result2.getMessage());
            }
        }
    }

    // 撤单
    public void sendCancel(Hashtable<String, String> cancel) {
        // When logged out, nothing is sent and nothing is shown.
        if (!TradeHelper.isLoggedIn())
            return;
        // Each missing row field is sent as an empty string, so the request always carries all
        // seven keys.
        String market = cancel.get("1036") == null ? "" : cancel.get("1036");
        String code = cancel.get("1037") == null ? "" : cancel.get("1037");
        String entrust = cancel.get("1026") == null ? "" : cancel.get("1026");
        String entrustID = cancel.get("1042") == null ? "" : cancel.get("1042");
        String price = cancel.get("1019") == null ? "" : cancel.get("1019");
        String count = cancel.get("1003") == null ? "" : cancel.get("1003");
        String otcode = cancel.get("1800") == null ? "" : cancel.get("1800");
        QueryResult2 queryPacket = TradeHelper.createRequest("11114").put("1212", "1").put("1036", market).put("1037", code).put("1026", entrust).put("1042", entrustID).put("1019", price).put("1003", count)
                .put("1800", otcode);

        DelegatePacket packet = new DelegatePacket(queryPacket.build());
        // Replaces any earlier request, so handleResponse matches only the latest cancel.
        requestCancel = new RequestPacket(new DelegatePacket[]{packet});
        registRequestListener(requestCancel);
        sendRequest(requestCancel, true);

    }

    private void goToOperate(int index, String[] titles, String[] keys) {
        Hashtable<String, String> cMap = getmTradeData(index);
        ArrayList<String[]> datas = new ArrayList<String[]>();
        for (int i = 0; i < keys.length; i++) {
            // titles is read by the index of keys, so it must be at least as long as keys. A
            // missing value shows as "", and any other value is formatted for display only.
            String r = cMap.get(keys[i]) == null ? "" : TradeHelper.formatFieldValue(keys[i], cMap.get(keys[i]));
            datas.add(new String[]{titles[i], r});
        }
        // The raw row map, not the formatted pairs, becomes the cancel request, so unformatted
        // field values are sent.
        isConfirm(datas, cMap);
    }

    private void isConfirm(ArrayList<String[]> datas, final Hashtable<String, String> cancel) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableContent(datas);

        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Nothing is sent until the user confirms.
                sendCancel(cancel);
            }
        });

        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            // Cancelling sends no request.
            @Override
            public void onListener() {
            }
        });

        dialog.show(getActivity());
    }
}
