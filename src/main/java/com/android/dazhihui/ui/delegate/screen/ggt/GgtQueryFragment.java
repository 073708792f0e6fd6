/*
 * Runs trade queries for a category-specific table and lets the user cancel entries from it.
 * initCategory reads the market type and title from the arguments. setQueryObj then sets the query
 * type and day range, and handleQueryRequest fills the request fields. Several categories first
 * load accountType, accountCode and code through initData. For category 12656, tapping a row opens
 * a confirmation dialog; confirming sends a 12652 request built from the row's "1800" value.
 * handleResponse matches that reply through request_cancel, shows the result and refreshes the
 * table on success.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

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
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class GgtQueryFragment extends TradeNormalQueryFragment {
    private String accountCode;
    private String accountType;
    private String code;
    private RequestPacket request_cancel;
    private int sh_sz_type;
    private String mTitle = "";

    /**
     * When no arguments are set, sh_sz_type stays 0 and mTitle stays "". getTargetArr then uses
     * the SH list, and every title comparison fails.
     */
    public void initCategory() {
        super.initCategory();
        Bundle data = getArguments();
        if (data != null) {
            this.sh_sz_type = data.getInt("type", 0);
            this.mTitle = data.getString("title", "");
        }
    }

    public void show() {
        super.show();
        // Only these categories refresh on show. 12778 is queried but is not in this list, so
        // showing it does not reload the table.
        if (this.mTableLayout != null && (this.mCategory == 12656 || this.mCategory == 12660 || this.mCategory == 12658 || this.mCategory == 12664 || this.mCategory == 12662 || this.mCategory == 12676 || this.mCategory == 12776 || this.mCategory == 12774 || this.mCategory == 12986)) {
            refreshTable();
        }
    }

    /**
     * Uses only the first row of the account array. A null array triggers one call to
     * dealShAandHkAccount and one retry; if the array is still null or empty, both account fields
     * become "". code is reset to "" on every call.
     */
    private void initData() {
        String[][] arrayData = getTargetArr(this.sh_sz_type);
        if (arrayData == null) {
            GgtTradeMenu.dealShAandHkAccount();
            arrayData = getTargetArr(this.sh_sz_type);
        }
        if (arrayData == null || arrayData.length <= 0) {
            this.accountType = "";
            this.accountCode = "";
        } else {
            this.accountType = arrayData[0][0];
            this.accountCode = arrayData[0][1];
        }
        this.code = "";
    }

    /**
     * Any value other than 1, not just 0, falls back to the SH list.
     */
    private String[][] getTargetArr(int typeofapp) {
        if (typeofapp == 0) {
            return GgtTradeMenu.SH_AND_HK_ACCOUNT;
        }
        if (typeofapp == 1) {
            return GgtTradeMenu.SZ_AND_HK_ACCOUNT;
        }
        return GgtTradeMenu.SH_AND_HK_ACCOUNT;
    }

    /**
     * For example, category 12662 gets queryType 1 with startDays -6 and endDays 0. Category 12774
     * or 12986 with a title matching neither string leaves qry exactly as passed in.
     */
    public QueryObj setQueryObj(QueryObj qry) {
        switch (this.mCategory) {
            case 12656:
                qry.queryType = 3;
                break;
            case 12662:
            case 12664:
            case 12676:
                qry.queryType = 1;
                qry.startDays = -6;
                qry.endDays = 0;
                break;
            case 12774:
                if (this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY))) {
                    qry.queryType = 2;
                } else if (this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY_HISTORY))) {
                    qry.queryType = 1;
                    qry.startDays = -6;
                    qry.endDays = 0;
                }
                break;
            case 12778:
                qry.queryType = 6;
                break;
            case 12986:
                if (this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE))) {
                    qry.queryType = 2;
                } else if (this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE_HISTORY))) {
                    qry.queryType = 1;
                    qry.startDays = -6;
                    qry.endDays = 0;
                }
                break;
            default:
                qry.queryType = 2;
                break;
        }
        return qry;
    }

    /**
     * Categories not listed add no fields here but still go through setExtraData.
     */
    public QueryResult2 handleQueryRequest(QueryResult2 queryResult) {
        switch (this.mCategory) {
            case 12656:
                queryResult.put("1026", "").put("2315", "3");
                break;
            case 12658:
                queryResult.put("1026", "").put("1214", 0).put("2315", "3");
                break;
            case 12660:
                queryResult.put("1026", "").put("2315", "3");
                break;
            case 12662:
                queryResult.put("1026", "").put("2315", "3");
                break;
            case 12664:
                queryResult.put("1026", "").put("2315", "3");
                break;
            case 12676:
                queryResult.put("2315", "3");
                break;
            case 12774:
            case 12776:
                initData();
                // "1022" and "1023" get TradeHelper.getDate(0) only when the title is the today
                // vote-result string. Any other title, including the history one, sends both as
                // "".
                queryResult.put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.code).put("2315", "3").put("1022", this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY)) ? TradeHelper.getDate(0) : "").put("1023", this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY)) ? TradeHelper.getDate(0) : "");
                break;
            case 12778:
                initData();
                queryResult.put("1021", this.accountType).put("2315", "3");
                break;
            case 12986:
                initData();
                // "1026" is "0" only for the deadline title. The deadline-history title, or any
                // other title, gives "1".
                queryResult.put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.code).put("1022", "").put("1023", "").put("1026", this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE)) ? "0" : "1").put("2315", "3");
                break;
        }
        setExtraData(queryResult, this.mCategory);
        return queryResult;
    }

    /**
     * Adds "6738" with the market type for the listed categories only. The vote-result categories
     * 12774, 12776 and 12986 never carry it.
     */
    private void setExtraData(QueryResult2 result, int category) {
        switch (category) {
            case 12656:
            case 12658:
            case 12660:
            case 12662:
            case 12664:
            case 12676:
            case 12778:
                result.put("6738", this.sh_sz_type);
                return;
            default:
                return;
        }
    }

    /**
     * Only category 12656 starts the cancel flow. Other categories get just the base row handling.
     */
    public void handleTableRowClick(TableLayoutGroup.TableRow2 row2, int pos, String[] titles, String[] ids) {
        super.handleTableRowClick(row2, pos, titles, ids);
        switch (this.mCategory) {
            case 12656:
                goToOperate(pos, titles, ids);
                break;
        }
    }

    public void gotoInfo(TableLayoutGroup.TableRow2 row2, int position, String[] titles, String[] ids) {
        super.gotoInfo(row2, position, titles, ids);
    }

    public void setSortField() {
    }

    /**
     * Pairs each column title with its formatted value, looked up by id in the row's data. A
     * missing value passes through Functions.nonNull before formatting. The loop indexes elements
     * by the length of ids, so elements must be at least as long.
     */
    private void goToOperate(final int position, String[] elements, String[] ids) {
        final Hashtable<String, String> table = getmTradeData(position);
        String[][] arrybycache = new String[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            arrybycache[i] = new String[]{elements[i], TradeHelper.formatFieldValue(ids[i], Functions.nonNull(table.get(ids[i])))};
        }
        isConfirm(arrybycache, table);
    }

    /**
     * Only the confirm button acts, passing the row's full data to sendCancel. The cancel button
     * has no listener and just closes the dialog.
     */
    private void isConfirm(final String[][] arrybycache, final Hashtable<String, String> htfrom) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableContent(arrybycache);
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            public void onListener() {
                GgtQueryFragment.this.sendCancel(htfrom);
            }
        });
        dialog.setCancel("取消", null);
        dialog.show(getActivity());
    }

    /**
     * Nothing is sent when the user is not logged in. A row without "1800" sends an empty string
     * instead of null.
     */
    private void sendCancel(Hashtable<String, String> ht) {
        String WTBH = null;
        if (ht.get("1800") != null) {
            WTBH = ht.get("1800");
        }
        if (TradeHelper.isLoggedIn()) {
            QueryResult2 qry = TradeHelper.createRequest("12652");
            qry.put("1800", WTBH == null ? "" : WTBH).put("2315", "3");
            // Kept in a field so handleResponse can recognise this reply by reference. A later
            // cancel replaces it, so only the latest request is matched.
            this.request_cancel = new RequestPacket(new DelegatePacket[]{new DelegatePacket(qry.build())});
            registRequestListener(this.request_cancel);
            sendRequest(this.request_cancel, true);
        }
    }

    /**
     * On success, shows the "1208" value from row 0 and refreshes the table so the cancelled entry
     * updates. On failure, shows the response message and skips the refresh.
     */
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket pk_response = ((ResponsePacket2) response).getDelegatePacket();
        if (request == this.request_cancel) {
            QueryResult2 qry = QueryResult2.parse(pk_response.getData());
            if (qry.isSuccess()) {
                promptTrade(qry.getString(0, "1208"));
                refreshTable();
                return;
            }
            promptTrade(qry.getMessage());
        }
    }
}
