/*
 * A query-table fragment that adapts the shared TradeNormalQueryFragment flow to each category in
 * mCategory. For each category it picks the request id, the query type and date offsets, and any
 * extra fields added to the outgoing request. Row taps open details for the history category
 * 22079. For 12600, a tap opens a confirmation dialog whose confirm button sends a cancel request
 * (12602) carrying that row's 1800 field. The cancel reply is matched by reference in
 * handleResponse, which shows the result text and, on success, refreshes the table.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.text.TextUtils;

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

import java.util.Hashtable;

public class ThreeTradeTableFragment extends TradeNormalQueryFragment {
    /**
     * Holds only the most recent cancel request. Each sendCancel replaces it, so a reply to an
     * earlier cancel is no longer recognised.
     */
    private RequestPacket request_cancel;

    // 设置当前查询的id
    @Override
    public int setDefaultRequestId(int requestId) {
        // Category 22079 always requests with id 22078, whatever requestId is passed; every other
        // category uses the base class's choice.
        int result = 0;
        if (mCategory == 22079) {// 历史新股申购查询
            result = 22078;// 当日新股申购查询
        } else {
            result = super.setDefaultRequestId(requestId);
        }
        return result;
    }

    @Override
    public QueryObj setQueryObj(QueryObj obj) {
        // Categories not listed here keep obj as given. The date-range cases (22079, 22090, 22092,
        // 22094) all use start and end offsets of -6 and 0.
        switch (mCategory) {
            case 12598:
            case 12622:
                obj.queryType = 2;
                break;
            case 22026:
                obj.queryType = 4;
                break;
            case 12600:// 委托查询
                obj.queryType = 3;
                break;
            case 22078:// 当日新股申购查询
                obj.queryType = 2;
                break;
            case 22079:// 历史新股申购查询
                obj.queryType = 1;
                obj.startDays = -6;// 设置查询时间范围
                obj.endDays = 0;
                break;
            case 22084:
            case 22086:
                obj.queryType = 2;
                break;
            case 22090:
            case 22092:
                obj.queryType = 1;
                obj.startDays = -6;// 设置查询时间范围
                obj.endDays = 0;
                break;
            case 22094:
                // Account key "1" selects query type 5, and any other key selects type 1; the date
                // offsets are set in both cases.
                if (TradeSession.accountKey.equals("1")) {
                    obj.queryType = 5;
                } else {
                    obj.queryType = 1;
                }
                obj.startDays = -6;// 设置查询时间范围
                obj.endDays = 0;
                break;

        }


        return obj;
    }

    /**
     * Filled on first use and never reset, so later changes to TradeHelper.shareholderAccounts are
     * not seen by this instance.
     */
    private String[] account;

    @Override
    public QueryResult2 handleQueryRequest(QueryResult2 pack) {
        switch (mCategory) {
            case 22079:// 历史新股申购查询
            case 22084:
            case 22086:
                if (account == null) {
                    account = matchAccount("9");
                }
                // Field 1021 is always "9" here. Field 1019 takes index 1 of the matched account
                // row, or "" when no row matched.
                pack.put("1021", "9").put("1019", account[1]);
                break;
            case 22078:// 当日新股申购查询
                if (account == null) {
                    account = matchAccount("9");
                }
                // Only the current-day query adds 1022 and 1023, and both receive the same
                // getDate(0) result.
                pack.put("1021", "9").put("1019", account[1])
                        .put("1022", TradeHelper.getDate(0))
                        .put("1023", TradeHelper.getDate(0));

                break;
            case 22094:
                // Adds 1028 only when the account key is not "1", matching the query type choice
                // in setQueryObj.
                if (!TradeSession.accountKey.equals("1")) {
                    pack.put("1028", "9");
                }
                break;

        }
        return pack;
    }

    /**
     * Returns the first shareholder row whose element 0 equals the key. A null account list, an
     * empty key or no match gives a three-element array of empty strings, so callers can read
     * indices 0 to 2 without null checks.
     */
    private String[] matchAccount(String account) {
        if (TradeHelper.shareholderAccounts != null
                && !TextUtils.isEmpty(account)) {
            for (String[] tem : TradeHelper.shareholderAccounts) {
                if (account.equals(tem[0])) {
                    return tem;
                }
            }
        }
        String[] fff = new String[3];
        for (int i = 0; i < fff.length; i++) {
            fff[i] = "";
        }
        return fff;
    }

    @Override
    public void handleTableRowClick(TableLayoutGroup.TableRow2 s, int pos, String[] columnIds,
                                    String[] key) {
        // The base handling always runs first; only 22079 and 12600 add an extra action.
        super.handleTableRowClick(s, pos, columnIds, key);
        switch (mCategory) {
            case 22079: // 历史新股申购查询
                gotoInfo(s, pos, columnIds, key);
                break;
            case 12600:// 当日委托查询
                goToOperate(pos, columnIds, key);
                break;
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        ResponsePacket2 responsePacket = (ResponsePacket2) response;
        DelegatePacket pack = responsePacket.getDelegatePacket();
        // Replies to other requests are left to the base class. A successful cancel shows field
        // 1208 of row 0 and reloads the table, while a failed one shows the server message.
        if (request == request_cancel) {
            QueryResult2 pQueryResult = QueryResult2.parse(pack.getData());
            if (pQueryResult.isSuccess()) {
                promptTrade(pQueryResult.getString(0, "1208"));
                refreshTable();
            } else {
                promptTrade(pQueryResult.getMessage());
            }
        }
    }

    public void sendCancel(final Hashtable<String, String> params) {
        if (TradeHelper.isLoggedIn()) {
            // A row without field 1800 still sends a cancel, with an empty value. When the user is
            // not logged in, nothing is sent.
            String entrust_no = params.get("1800") == null ? "" : params
                    .get("1800");
            QueryResult2 queryResult = TradeHelper.createRequest("12602").put(
                    "1800", entrust_no);
            DelegatePacket[] packets = {new DelegatePacket(
                    queryResult.build())};
            request_cancel = new RequestPacket(packets);
            registRequestListener(request_cancel);
            sendRequest(request_cancel, true);
        }
    }

    /**
     * Builds one "label:value" line per entry of key, pairing columnIds[i] with the row value for
     * key[i] and using "" when it is absent. columnIds must be at least as long as key. For
     * columnIds ["Code"], key ["k1"] and a row {k1: "600000"}, the text is "Code:600000\n".
     */
    private void goToOperate(int pos, String[] columnIds, String[] key) {
        Hashtable<String, String> params = getmTradeData(pos);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < key.length; i++) {
            sb.append(columnIds[i] + ":"
                    + (params.get(key[i]) == null ? "" : params.get(key[i]))
                    + "\n");
        }
        isConfirm(sb.toString(), params);
    }

    /**
     * Confirm calls sendCancel with the captured row data. The cancel listener is empty, so
     * declining sends no request.
     */
    private void isConfirm(String text, final Hashtable<String, String> params) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setContent(text);
        dialog.setConfirm(getString(R.string.confirm),
                new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        sendCancel(params);
                    }
                });
        dialog.setCancel(getString(R.string.cancel),
                new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                    }
                });
        dialog.show(getActivity());
    }

}
