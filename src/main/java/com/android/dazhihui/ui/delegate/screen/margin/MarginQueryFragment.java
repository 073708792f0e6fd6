/*
 * Specializes the generic trade query screen for margin categories chosen by mCategory. It picks
 * the query type and day window, adds category-specific request fields, and decides what a row tap
 * does. For some categories a tap opens a confirmation dialog built from the row. Confirming sends
 * one cancel request, whose reply shows the server's message and reloads the table. For others the
 * tap passes row values to the hosting MarginCommonScreen2, or to the entrust screens' static
 * fields before finishing the activity. Two launch flags read in initCategory change this routing,
 * and request_cancel links each send to its reply.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class MarginQueryFragment extends TradeNormalQueryFragment {
    /**
     * Read from the "gotoFlag" argument. When true, gotoInfo for categories 12154 and 12252 writes
     * row values into the host MarginCommonScreen2 and switches its page in place instead of
     * opening a new screen or using the base behaviour.
     */
    private boolean gotoFlag = false;
    /**
     * Read from the "onclickactionspecialdeal" argument. It matters only for category 12138, where
     * rows whose "1214" value is "1" open the cancel confirmation instead of the default tap
     * handling.
     */
    private boolean isSpecialDealOnClickAction = false;
    /**
     * The most recent cancel packet. handleResponse compares by identity, so only the reply to
     * this packet shows the result dialog. Each sendCancel replaces it, so a reply to an earlier
     * cancel is no longer matched.
     */
    private RequestPacket request_cancel;

    /**
     * Calls super first so base setup runs, then reads the two flags; with no arguments both stay
     * false.
     */
    public void initCategory() {
        super.initCategory();
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.gotoFlag = bundle.getBoolean("gotoFlag", false);
            this.isSpecialDealOnClickAction = bundle.getBoolean("onclickactionspecialdeal", false);
        }
    }

    /**
     * After the base show, reloads only the listed categories, and only once the table view
     * exists; other categories get no extra reload here.
     */
    public void show() {
        super.show();
        if (this.mTableLayout != null) {
            int i = this.mCategory;
            if (i == 12140) {
                refreshTable();
            } else if (i == 12180) {
                refreshTable();
            } else if (i == 12154) {
                refreshTable();
            } else if (i == 12152) {
                refreshTable();
            } else if (i == 12422) {
                refreshTable();
            } else if (i == 12252) {
                refreshTable();
            } else if (i == 12254) {
                refreshTable();
            } else if (i == 12958) {
                refreshTable();
            } else if (i == 12138) {
                refreshTable();
            }
        }
    }

    /**
     * Only categories 12142 and 12138 choose a sort key; any other category leaves sortField as it
     * was.
     */
    public void setSortField() {
        if (this.mCategory == 12142) {
            this.sortField = "1046";
        } else if (this.mCategory == 12138) {
            this.sortField = "1039";
        }
    }

    /**
     * Modifies and returns the same obj. Categories in the type-1 group also get a day window from
     * startDays -6 to endDays 0, which is seven values inclusive; any category not listed falls to
     * type 2.
     */
    public QueryObj setQueryObj(QueryObj obj) {
        switch (this.mCategory) {
            case 12140:
            case 12180:
            case 12368:
            case 12370:
                obj.queryType = 3;
                return obj;
            case 12144:
            case 12146:
            case 12148:
            case 12320:
            case 12322:
            case 12324:
            case 12422:
            case 12510:
            case 12522:
            case 12958:
                obj.queryType = 1;
                obj.startDays = -6;
                obj.endDays = 0;
                return obj;
            case 12152:
            case 12154:
            case 12252:
            case 12254:
                obj.queryType = 4;
                return obj;
            default:
                obj.queryType = 2;
                return obj;
        }
    }

    /**
     * Adds category-specific keys to the outgoing query; put returns the query, so calls chain.
     * Categories not listed send the query unchanged.
     */
    public QueryResult2 handleQueryRequest(QueryResult2 query) {
        switch (this.mCategory) {
            case 12028:
                query.put("1019", "").put("1036", "");
                return query;
            case 12126:
                query.put("1028", 0);
                return query;
            case 12138:
                query.put("1026", "2").put("1206", "").put("1277", "");
                return query;
            case 12140:
                query.put("1036", "").put("1026", "");
                return query;
            case 12142:
                query.put("1026", "2").put("1217", 1).put("1206", "").put("1277", "");
                return query;
            case 12148:
                if (DelegateDataBase.ENTRUST_NAME.contains("")) {
                    query.put("1028", "");
                    return query;
                }
                query.put("1028", "0");
                return query;
            case 12180:
                query.put("1214", "1").put("1036", "").put("1026", "");
                return query;
            default:
                return query;
        }
    }

    /**
     * Runs the base handling first. Then 12140 and 12180 open the cancel confirmation, and 12368
     * and 12370 hand the row back to an entrust screen through gotoAlso.
     */
    public void handleTableRowClick(TableLayoutGroup.TableRow2 tableRow, int index, String[] nameArray, String[] fieldArray) {
        super.handleTableRowClick(tableRow, index, nameArray, fieldArray);
        int i = this.mCategory;
        if (i == 12140 || i == 12180) {
            goToOperate(index, nameArray, fieldArray);
        } else if (i == 12368 || i == 12370) {
            gotoAlso(index);
        }
    }

    public void onTableRowClick(TableLayoutGroup.TableRow2 tableRow, int index, String[] nameArray, String[] fieldArray) {
        // The special path needs both the flag and category 12138. There, a row whose trimmed
        // "1214" is "1" goes to the cancel confirmation, and every other case uses the base
        // handler.
        if (!this.isSpecialDealOnClickAction || this.mCategory != 12138) {
            super.onTableRowClick(tableRow, index, nameArray, fieldArray);
        } else if (Functions.nonNull((String) getmTradeData(index).get("1214")).trim().equals("1")) {
            goToOperate(index, nameArray, fieldArray);
        } else {
            super.onTableRowClick(tableRow, index, nameArray, fieldArray);
        }
    }

    /**
     * List-mode counterpart of onTableRowClick, but with no base fallback, so outside the flagged
     * 12138 case nothing happens.
     */
    public void onListViewClickListener(int index, String[] nameArray, String[] fieldArray) {
        if (this.isSpecialDealOnClickAction && this.mCategory == 12138) {
            Hashtable<String, String> mTradeItemData = getmTradeData(index);
            if (Functions.nonNull(mTradeItemData.get("1214")).trim().equals("1")) {
                goToOperate(index, nameArray, fieldArray);
                return;
            }
            // For rows that are not "1", builds the detail values by reading each key of
            // fieldArray from the row, in the same order as nameArray, so labels and values line
            // up.
            String[] data = new String[fieldArray.length];
            for (int i = 0; i < fieldArray.length; i++) {
                data[i] = Functions.nonNull(mTradeItemData.get(fieldArray[i]));
            }
            TradeHelper.showDetail(data, nameArray, getActivity());
        }
    }

    /**
     * For 12154 and 12252 with gotoFlag set, copies the row's "1036" into the host, and for 12154
     * also "6187", then shows page 0. The cast assumes the host activity is a MarginCommonScreen2.
     */
    public void gotoInfo(TableLayoutGroup.TableRow2 tableRow, int index, String[] nameArray, String[] fieldArray) {
        if (this.mCategory == 12154 && this.gotoFlag) {
            Hashtable<String, String> data = getmTradeData(index);
            ((MarginCommonScreen2) getActivity()).scode = (String) data.get("1036");
            ((MarginCommonScreen2) getActivity()).sdate = (String) data.get("6187");
            ((MarginCommonScreen2) getActivity()).gotoPage(0);
        } else if (this.mCategory == 12252 && this.gotoFlag) {
            Hashtable<String, String> data = getmTradeData(index);
            ((MarginCommonScreen2) getActivity()).scode = (String) data.get("1036");
            ((MarginCommonScreen2) getActivity()).gotoPage(0);
        } else if (this.mCategory != 12154 || this.gotoFlag) {
            super.gotoInfo(tableRow, index, nameArray, fieldArray);
        } else {
            String mScode = (String) getmTradeData(index).get("1036");
            Bundle bundle = new Bundle();
            bundle.putString("scode", mScode);
            bundle.putInt("mode", 1);
            startActivity(MarginCommonScreen2.class, bundle);
        }
    }

    /**
     * Builds the label/value rows shown in the confirmation dialog. Category 12140 shows four
     * fixed values with empty labels. Every other category pairs each header name with the row's
     * value for the matching field key, so nameArray must be at least as long as fieldArray.
     */
    private void goToOperate(int index, String[] nameArray, String[] fieldArray) {
        Hashtable<String, String> dataItem = getmTradeData(index);
        String[][] arrays = new String[fieldArray.length][];
        if (this.mCategory == 12140) {
            arrays = new String[][]{new String[]{"", Functions.nonNull(dataItem.get("1037"))}, new String[]{"", Functions.nonNull(dataItem.get("1036"))}, new String[]{"", Functions.nonNull(dataItem.get("1040"))}, new String[]{"", Functions.nonNull(dataItem.get("1041"))}};
        } else {
            for (int j = 0; j < fieldArray.length; j++) {
                arrays[j] = new String[2];
                arrays[j][0] = nameArray[j];
                arrays[j][1] = Functions.nonNull(dataItem.get(fieldArray[j]));
            }
        }
        isConfirm(arrays, dataItem);
    }

    /**
     * Ignores indices outside the loaded data. Bundle.getInt gives 0 for a missing "hk_type", so
     * extras without it take the first branch. The activity is finished whenever the index is
     * valid, even with no extras or another hk_type.
     */
    private void gotoAlso(int index) {
        if (index >= 0 && index < this.mTableLayout.getDataModel().size()) {
            Hashtable<String, String> data = getmTradeData(index);
            Bundle mBut = getActivity().getIntent().getExtras();
            if (mBut != null) {
                // hk_type 0 stores row values in MarginDirectEntrust's static fields and returns
                // three amounts as result code 1. hk_type 1 stores them in MarginCommonEntrust's
                // static fields without setting a result.
                if (mBut.getInt("hk_type") == 0) {
                    MarginDirectEntrust.mAlsoContractNum = data.get("1911");
                    MarginDirectEntrust.mAlsoSerialNum = data.get("1221");
                    MarginDirectEntrust.mAlsoAssiNeed = data.get("1463");
                    MarginDirectEntrust.mCode = data.get("1036");
                    Bundle bundle = new Bundle();
                    bundle.putString("total_repayment", Functions.nonNull(data.get("1463")));
                    bundle.putString("principal_repayment", Functions.nonNull(data.get("1830")));
                    bundle.putString("interest_repayment", Functions.nonNull(data.get("1921")));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The result is set before finish below, so the caller receives it when this
                    // activity closes.
                    getActivity().setResult(1, intent);
                } else if (mBut.getInt("hk_type") == 1) {
                    MarginCommonEntrust.mAlsoContractNum = data.get("1911");
                    MarginCommonEntrust.mAlsoSerialNum = data.get("1221");
                    MarginCommonEntrust.mAlsoAssiNeed = data.get("1463");
                    MarginCommonEntrust.sCode = data.get("1036");
                }
            }
            getActivity().finish();
        }
    }

    /**
     * Only the confirm button sends the cancel, passing isUnAppoint false so no user data is
     * attached; the cancel button just closes the dialog.
     */
    private void isConfirm(String[][] mTableContent, Hashtable<String, String> mData) {
        final Hashtable<String, String> data = mData;
        String mBuy = data.get("1026");
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableContent(mTableContent);
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            public void onListener() {
                MarginQueryFragment.this.sendCancel(data, false);
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            public void onListener() {
            }
        });
        dialog.show(getActivity());
    }

    /**
     * Missing keys become empty strings before they go into the request. Categories 12140 and
     * 12138 send request "12136" with order, direction and "1212" = "1". Category 12180 sends
     * "12182" with a smaller field set. Any other category returns without sending, leaving
     * request_cancel unchanged.
     */
    private void sendCancel(Hashtable<String, String> data, boolean isUnAppoint) {
        Hashtable<String, String> hashtable = data;
        String mScode = hashtable.get("1036") == null ? "" : hashtable.get("1036");
        String mOrderID = hashtable.get("1037") == null ? "" : hashtable.get("1037");
        String mBuy = hashtable.get("1026") == null ? "" : hashtable.get("1026");
        String mCount = hashtable.get("1042") == null ? "" : hashtable.get("1042");
        String mAccount = hashtable.get("1019") == null ? "" : hashtable.get("1019");
        String mMarket = hashtable.get("1021") == null ? "" : hashtable.get("1021");
        String unappoint = hashtable.get("1003") == null ? "" : hashtable.get("1003");
        String appid = hashtable.get("1800") == null ? "" : hashtable.get("1800");
        QueryResult2 query;
        int i = this.mCategory;
        if (i != 12140 && i != 12138) {
            if (i != 12180) {
                return;
            }
            query = TradeHelper.createRequest("12182").put("1036", mScode).put("1042", mCount).put("1019", mAccount).put("1021", mMarket).put("1800", appid);
        } else {
            query = TradeHelper.createRequest("12136").put("1212", "1").put("1036", mScode).put("1037", mOrderID).put("1026", mBuy).put("1042", mCount).put("1019", mAccount).put("1003", unappoint).put("1800", appid);
        }
        DelegatePacket sp1 = new DelegatePacket(query.build());
        this.request_cancel = new RequestPacket(new DelegatePacket[]{sp1});
        // Attaches the direction and code as user data only for the un-appoint case; the confirm
        // path always passes false.
        if (isUnAppoint) {
            this.request_cancel.setUserData(new String[]{mBuy, mScode});
        }
        // The listener is registered before sending so that handleResponse receives this packet's
        // reply.
        registRequestListener(this.request_cancel);
        sendRequest(this.request_cancel, true);
    }

    /**
     * After base handling, only the reply to request_cancel is processed. The cast assumes every
     * response here is a ResponsePacket2.
     */
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket sp = ((ResponsePacket2) response).getDelegatePacket();
        if (request == this.request_cancel) {
            QueryResult2 query = QueryResult2.parse(sp.getContent());
            // On success a dialog shows the first row's "1208" value and reloads the table when
            // confirmed. On failure the query message goes to promptTrade and the table is left as
            // it is.
            if (query.isSuccess()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setContent(query.getString(0, "1208"));
                dialog.setConfirm("", new BaseDialog.ActionListener() {
                    public void onListener() {
                        MarginQueryFragment.this.refreshTable();
                    }
                });
                dialog.show(getActivity());
                return;
            }
            promptTrade(query.getMessage());
        }
    }
}
