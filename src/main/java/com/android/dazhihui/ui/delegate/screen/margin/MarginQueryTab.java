/*
 * Shows one of four margin query tables chosen by the type argument, with paged loading; types 0
 * and 1 also get a code search box. onCreateView wires the views, picks headers and fields,
 * registers listeners and sends the first request. sendList builds a request from the paging
 * fields new_beginID and number, and handleResponse turns the matching reply into table rows. The
 * loading listener, search button and doRefresh all set the paging fields before calling sendList.
 * handleResponse reads new_beginID again to place rows, so those fields must still describe the
 * request whose reply arrives.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MarginQueryTab extends DelegateBaseFragment {
    /**
     * Values for the type field; initData, sendList and the row-tap listener branch on them.
     */
    public static final int RONGQUANQUANYUAN = 1;
    public static final int RONGZIBIAO = 0;
    public static final int UNREBACKRONGQUAN = 3;
    public static final int UNREBACKRONGZI = 2;
    private String[] fields;
    private String[] headers;
    private Button mBtnCodeSearch;
    private EditText mEtCode;
    private RelativeLayout mRlCodeSearch;
    private View mRootView;
    private TableLayoutGroup mTableLayout;
    /**
     * Start offset of the page being requested. It is set before each sendList and reused by
     * handleResponse as the position where rows are placed.
     */
    private int new_beginID;
    /**
     * Row count requested: 20 for a fresh load or pull-up, 10 for each extra page, and 1 for a
     * code search.
     */
    private int number;
    private RequestPacket request_table;
    /**
     * Total row count from the last successful reply; loadingDown stops asking once the loaded
     * size reaches it.
     */
    private int totalCount;
    /**
     * Which table this tab shows; it stays 0, which selects RONGZIBIAO, when there are no
     * arguments.
     */
    private int type;

    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("", 0);
        }
    }

    /**
     * The order matters. Views must be found before initData configures them, and headers and
     * fields must be set before a reply is turned into rows.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.margin_query_tab, container, false);
        findViews();
        initData();
        registerListener();
        sendList(true, null);
        return this.mRootView;
    }

    private void findViews() {
        this.mTableLayout = (TableLayoutGroup) this.mRootView.findViewById(R.id.ll_old_table);
        this.mRlCodeSearch = (RelativeLayout) this.mRootView.findViewById(R.id.rl_codesearch);
        this.mEtCode = (EditText) this.mRootView.findViewById(R.id.et_code);
        this.mBtnCodeSearch = (Button) this.mRootView.findViewById(R.id.btn_codesearch);
    }

    /**
     * Types 0 and 1 show the search bar and types 2 and 3 hide it; each loads its headers and
     * fields from TradeFieldBuilder.
     */
    private void initData() {
        int i = this.type;
        if (i != 0 && i != 1) {
            if (i == 2) {
                this.mRlCodeSearch.setVisibility(View.GONE);
                String[][] result = TradeFieldBuilder.fetchHeaders("");
                this.headers = result[0];
                this.fields = result[1];
            } else if (i == 3) {
                this.mRlCodeSearch.setVisibility(View.GONE);
                String[][] result2 = TradeFieldBuilder.fetchHeaders("");
                this.headers = result2[0];
                this.fields = result2[1];
            }
        } else {
            this.mRlCodeSearch.setVisibility(View.VISIBLE);
            String[][] result3 = TradeFieldBuilder.fetchHeaders("");
            this.headers = result3[0];
            this.fields = result3[1];
        }
        // For any other type, or if fetchHeaders yields null arrays, falls back to one placeholder
        // column so the table and handleResponse never index null arrays.
        if (this.headers == null || this.fields == null) {
            this.headers = new String[]{""};
            this.fields = new String[]{""};
        }
        this.mTableLayout.setHeaderColumn(this.headers);
        this.mTableLayout.setPullDownLoading(false);
        this.mTableLayout.setColumnClickable(null);
        this.mTableLayout.setContinuousLoading(true);
        this.mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setDrawHeaderSeparateLine(false);
        this.mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.mTableLayout.setLeftPadding(25);
        this.mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.mTableLayout.setFirstColumnColorDifferent(true);
        // loadingUp restarts from offset 0 with 20 rows. It does not clear existing rows first,
        // unlike doRefresh.
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            public void loadingUp() {
                MarginQueryTab.this.number = 20;
                MarginQueryTab.this.new_beginID = 0;
                MarginQueryTab.this.sendList(false, null);
            }

            // Requests the next 10 rows, starting at the number already loaded. Example: with 30
            // of 45 rows loaded, the request begins at 30 for 10 rows; at 45 loaded, loading just
            // finishes.
            public void loadingDown(int size) {
                if (size >= MarginQueryTab.this.totalCount) {
                    MarginQueryTab.this.mTableLayout.finishLoading();
                    return;
                }
                MarginQueryTab.this.number = 10;
                MarginQueryTab.this.new_beginID = size;
                MarginQueryTab.this.sendList(false, null);
            }
        });
    }

    private void registerListener() {
        if (this.type == 0 || this.type == 1) {
            this.mBtnCodeSearch.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // A code shorter than 6 characters only shows a toast. Otherwise the table is
                    // cleared and a single row from offset 0 is requested, filtered by the entered
                    // code.
                    if (MarginQueryTab.this.mEtCode.getText().length() < 6) {
                        MarginQueryTab.this.showShortToast("");
                        return;
                    }
                    MarginQueryTab.this.new_beginID = 0;
                    MarginQueryTab.this.number = 1;
                    MarginQueryTab.this.mTableLayout.clearDataModel();
                    MarginQueryTab.this.sendList(true, MarginQueryTab.this.mEtCode.getText().toString());
                }
            });
        }
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            public void onTableHeaderClick(int column) {
            }

            // Ignores taps outside the loaded rows. Types 0 and 1 pass a row value to the host
            // MarginCommonScreen2 and switch it to page 0, which assumes that host; other types
            // show the detail view.
            public void onTableRowClick(TableLayoutGroup.TableRow2 tableRow, int index) {
                if (index >= 0 && index < MarginQueryTab.this.mTableLayout.getDataModel().size()) {
                    if (MarginQueryTab.this.type == 0 || MarginQueryTab.this.type == 1) {
                        Hashtable<String, String> data = MarginQueryTab.this.getmTradeData(index);
                        ((MarginCommonScreen2) MarginQueryTab.this.getActivity()).scode = (String) data.get("");
                        ((MarginCommonScreen2) MarginQueryTab.this.getActivity()).gotoPage(0);
                        return;
                    }
                    MarginQueryTab.this.gotoInfo(tableRow, index, MarginQueryTab.this.headers, MarginQueryTab.this.fields);
                }
            }

            public void onTablePlateClick(TableLayoutGroup.TableRow2 tableHeaderClick) {
            }

            public void onTableColumnClick(TableLayoutGroup.TableRow2 tableRow, int columnIndex, int column) {
            }
        });
    }

    /**
     * Shows the row's already formatted display values against the given header names.
     */
    public void gotoInfo(TableLayoutGroup.TableRow2 tableRow, int index, String[] nameArray, String[] fieldArray) {
        TradeHelper.showDetail(tableRow.values, nameArray, getActivity());
    }

    /**
     * Reloads from scratch every time the tab is shown, once the view exists.
     */
    public void show() {
        super.show();
        TableLayoutGroup tableLayoutGroup = this.mTableLayout;
        if (tableLayoutGroup != null) {
            doRefresh();
        }
    }

    /**
     * Does nothing when not logged in or when type is outside 0 to 3. Each type sends the paging
     * offset and count, and types 0 and 1 add the search code when one is given. The new packet
     * replaces request_table, so only the newest request's reply is handled.
     */
    private void sendList(boolean showPop, String ContextCode) {
        if (TradeHelper.isLoggedIn()) {
            QueryResult2 requestQuery;
            int i = this.type;
            if (i == 0) {
                requestQuery = TradeHelper.createRequest("").put("", this.new_beginID).put("", this.number);
                if (ContextCode != null) {
                    requestQuery.put("", ContextCode);
                }
            } else if (i == 1) {
                requestQuery = TradeHelper.createRequest("").put("", this.new_beginID).put("", this.number);
                if (ContextCode != null) {
                    requestQuery.put("", ContextCode);
                }
            } else if (i == 2) {
                requestQuery = TradeHelper.createRequest("").put("", this.new_beginID).put("", this.number).put("", "");
            } else if (i == 3) {
                requestQuery = TradeHelper.createRequest("").put("", this.new_beginID).put("", this.number).put("", "").put("", "");
            } else {
                return;
            }
            DelegatePacket sp = new DelegatePacket(requestQuery.build());
            this.request_table = new RequestPacket(new DelegatePacket[]{sp});
            registRequestListener(this.request_table);
            sendRequest(this.request_table, showPop);
        }
    }

    /**
     * Handles only the reply to the latest table request that passes DelegatePacket.checkResponse.
     * A failed query shows its message as a centred toast and leaves the table as it was.
     */
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response != null && request == this.request_table) {
            DelegatePacket sp = ((ResponsePacket2) response).getDelegatePacket();
            if (DelegatePacket.checkResponse(sp, getActivity())) {
                QueryResult2 query = QueryResult2.parse(sp.getContent());
                if (!query.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), query.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                query.getRowCount();
                // Kept for loadingDown's end-of-data check.
                this.totalCount = query.getInt("");
                int size = query.getRowCount();
                // An empty reply with rows already loaded keeps the current table. The no-record
                // background appears only when both the reply and the table are empty.
                if (size != 0 || this.mTableLayout.getDataModel().size() != 0) {
                    this.mTableLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    if (size > 0) {
                        List<TableLayoutGroup.TableRow2> models = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            TableLayoutGroup.TableRow2 model = new TableLayoutGroup.TableRow2();
                            String[] tempStr = new String[this.headers.length];
                            int[] tempColor = new int[this.headers.length];
                            // For each column, a missing value or a failed read becomes an empty
                            // string. The value is then formatted for its field key and given a
                            // colour chosen from the same row value, so the colour is the same
                            // across the row.
                            for (int j = 0; j < this.headers.length; j++) {
                                try {
                                    tempStr[j] = query.getString(i, this.fields[j]).trim();
                                    if (tempStr[j] == null) {
                                        tempStr[j] = "";
                                    }
                                } catch (Exception e) {
                                    tempStr[j] = "";
                                }
                                String mBuy = query.getString(i, "");
                                // Row colour depends on the trade direction field
                                int themeColor = mBuy != null && mBuy.equals("") ? -65536
                                        : mBuy != null && mBuy.equals("") ? getResources().getColor(R.color.bule_color)
                                        : -16777216;
                                tempStr[j] = TradeHelper.formatFieldValue(this.fields[j], tempStr[j]);
                                tempColor[j] = themeColor;
                            }
                            model.values = tempStr;
                            model.colors = tempColor;
                            models.add(model);
                        }
                        // Hands the raw result and the same offset to the base class before the
                        // table shows the new rows at that offset.
                        refreshDataHolder(query, this.new_beginID);
                        this.mTableLayout.refreshData(models, this.new_beginID);
                        return;
                    }
                    return;
                }
                this.mTableLayout.setBackgroundResource(R.drawable.norecord);
            }
        }
    }

    /**
     * Resets paging to offset 0 with 20 rows and clears the table. For the search types it also
     * empties the code box, and sendList gets a null code, so the reload is unfiltered.
     */
    public void doRefresh() {
        this.new_beginID = 0;
        this.number = 20;
        this.mTableLayout.clearDataModel();
        int i = this.type;
        if (i == 0 || i == 1) {
            this.mEtCode.setText("");
        }
        sendList(true, null);
    }
}
