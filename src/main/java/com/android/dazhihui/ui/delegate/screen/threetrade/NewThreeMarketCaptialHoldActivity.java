/*
 * Shows a trading account's fund summaries on a three-page swipeable strip and its holdings in a
 * table, and lets a tapped holding open buy, sell or quote screens. Loading starts with the 11104
 * fund query. Its response fills three AccountInfo2 slots keyed by field 1028 and, while
 * isRequsestHolding is set, sends the 22032 holdings query. Holding rows are built column by
 * column from the fields array and sorted on the 1065 column when present. Responses are matched
 * to their requests by object identity with request_11104 and request_22032. Refreshing from the
 * header, or coming back after the transfer button, clears the table and repeats that chain.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.AccountInfo2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewThreeMarketCaptialHoldActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;

    private ViewFlow mViewFlow;
    private CircleFlowIndicator indicator;
    private ImageView mCountryPicture;
    private TextView mMoneyText;

    /**
     * Fund summary shown on swipe page 0, filled from rows whose field 1028 is "0"; stays null
     * until a successful fund response with at least one row.
     */
    private AccountInfo2 mCapitalDataRmb;
    /**
     * Fund summary shown on swipe page 1, filled from rows whose field 1028 is "1".
     */
    private AccountInfo2 mCapitalDataMy;
    /**
     * Fund summary shown on swipe page 2, filled from rows whose field 1028 is "2".
     */
    private AccountInfo2 mCapitalDataGb;
    /**
     * Row count of the latest successful fund response.
     */
    private int count;

    private TableLayoutGroup mTableGroup;
    private CapitalAdapter mAdapter;

    /**
     * Column titles, parallel to fields: headers[j] titles the column whose values come from
     * fields[j].
     */
    private String[] headers;
    /**
     * Response field keys read for each table column, in display order.
     */
    private String[] fields;

    /**
     * Row count and the field 1289 total of the latest holdings response.
     */
    private int mTableCount;
    private int totalCount;

    private boolean isRequsestHolding = true;// 是否需要请求持仓的table内容

    private boolean isNeedRefresh = false; // 再次回到这个界面，是否需要刷新，true，代表需要刷新；

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.three_market_chicang);

        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_title);
        mDzhHeader.create(this, this);

        mViewFlow = (ViewFlow) findViewById(R.id.xc_viewpage);
        indicator = (CircleFlowIndicator) findViewById(R.id.xc_indic_viewpage);
        mCountryPicture = (ImageView) findViewById(R.id.moneyPicture);
        mMoneyText = (TextView) findViewById(R.id.moneyText);
        mCountryPicture.setBackgroundResource(R.drawable.c_china);
        mMoneyText.setText("");

        // Column layout comes from TradeFieldBuilder; if either array is missing, the table falls
        // back to one blank column so later per-column loops still have an index 0.
        mTableGroup = (TableLayoutGroup) findViewById(R.id.ll_old_table);
        String types = "";
        String[][] tableTitle = TradeFieldBuilder.fetchHeaders(types);
        headers = tableTitle[0];
        fields = tableTitle[1];
        if (headers == null || fields == null) {
            headers = new String[]{""};
            fields = new String[]{""};
        } else {
            adjustHeadersAndFields();
        }
        mTableGroup.setHeaderColumn(headers);
        mTableGroup.setPullDownLoading(false);
        mTableGroup.setLoadingDown(false);
        mTableGroup.setColumnClickable(null);
        mTableGroup.setContinuousLoading(true);
        mTableGroup.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        mTableGroup.setDrawHeaderSeparateLine(false);
        mTableGroup.setHeaderTextColor(getResources().getColor(R.color.gray));
        mTableGroup.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        mTableGroup.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        mTableGroup.setLeftPadding(25);
        mTableGroup.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableGroup.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableGroup.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        mTableGroup.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        mTableGroup.setFirstColumnColorDifferent(true);
        // Row taps open the quick buy/sell/quote popup for that holding; the other callbacks are
        // left empty, so column, header and plate taps do nothing.
        mTableGroup.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int y) {
                // Ignores taps whose index lies outside the current data model, so the popup never
                // opens for a row that has been cleared by a refresh.
                if (y >= 0 && y < mTableGroup.getDataModel().size()) {
                    String[] currentDataValues = row.values;
                    String code = row.code;
                    String account = row.account;
                    String stockName = row.name;
                    String marketCode = row.marketType;
                    showPopView(code, stockName, account, y, marketCode);
                }
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int x, int y) {
            }

            @Override
            public void onTableHeaderClick(int x) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {
            }
        });

        mAdapter = new CapitalAdapter(this);
        mViewFlow.setAdapter(mAdapter);
        mViewFlow.setFlowIndicator(indicator);
        // Each page swap shows the flag image matching the fund slot on that page and blanks the
        // money label.
        mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

            @Override
            public void onViewSwitched(View view, int position) {
                if (position == 0) {
                    mCountryPicture.setBackgroundResource(R.drawable.c_china);
                    mMoneyText.setText("");
                } else if (position == 1) {
                    mCountryPicture.setBackgroundResource(R.drawable.us);
                    mMoneyText.setText("");
                } else if (position == 2) {
                    mCountryPicture.setBackgroundResource(R.drawable.c_hk);
                    mMoneyText.setText("");
                }

            }
        });
        // The first fund request; its response then requests the holdings table because
        // isRequsestHolding starts true.
        sendCapital(true);
    }

    /**
     * Column index of field 1065 in the current fields array, or -1 when that column is absent;
     * reset and set while building holding rows and read by VECTOR_COMPARATOR2.
     */
    private int index1065;

    /**
     * Orders String arrays on element 1 by the sign of Functions.sub(array2[1], array1[1]); a null
     * or shorter-than-two first array sorts before, and otherwise a bad second array sorts after.
     */
    public static final Comparator<String[]> VECTOR_COMPARATOR = new Comparator<String[]>() {
        @Override
        public int compare(String[] array1, String[] array2) {
            return compareByValue(array1, array2);
        }

        // The first array is checked before the second, so when both are null or too short the
        // result is -1.
        private int compareByValue(String[] array1, String[] array2) {
            if (array1 == null || array1.length < 2) {
                return -1;
            }

            if (array2 == null || array2.length < 2) {
                return 1;
            }

            return Functions.sub(array2[1], array1[1]).signum();
        }
    };

    // 按 1065 列的数值降序排列
    public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 = new Comparator<TableLayoutGroup.TableRow2>() {
        @Override
        public int compare(TableLayoutGroup.TableRow2 row1, TableLayoutGroup.TableRow2 row2) {
            // Rows whose value array is null or too short are pushed to the front, a null first
            // row winning over the second row's check.
            if (row1.values == null || row1.values.length < index1065) {
                return -1;
            }

            if (row2.values == null || row2.values.length < index1065) {
                return 1;
            }

            // The sign of Functions.sub on row2 then row1 decides the order; the result is always
            // -1, 0 or 1.
            return Functions.sub(row2.values[index1065], row1.values[index1065]).signum();
        }
    };

    /**
     * Moves the stock name column (field 1037) to the front with a blank title and drops the field
     * 1036 column, but only when both fields exist; otherwise the arrays are left as fetched.
     */
    private void adjustHeadersAndFields() {
        if (this.headers != null && this.fields != null) {
            int posStockName = -1;
            int posZhConversionRates = -1;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].equals("1036")) {
                    posZhConversionRates = i;
                }
                if (fields[i].equals("1037")) {
                    posStockName = i;
                }
            }
            // Both columns must be found; with only one of them present nothing is removed or
            // inserted.
            if (posStockName != -1 && posZhConversionRates != -1) {
                List<String> headerList = new ArrayList<String>();
                for (String header : headers) {
                    headerList.add(header);
                }
                List<String> fieldList = new ArrayList<String>();
                for (String field : fields) {
                    fieldList.add(field);
                }
                // The higher index is removed first so the lower index still points at the right
                // element. Example: fields ["1036","1037","1065"] gives posZhConversionRates 0 and
                // posStockName 1; removing 1 then 0 leaves ["1065"], and inserting "1037" at the
                // front yields ["1037","1065"] with headers ["", third title].
                if (posStockName > posZhConversionRates) {
                    headerList.remove(posStockName);
                    fieldList.remove(posStockName);
                    headerList.remove(posZhConversionRates);
                    fieldList.remove(posZhConversionRates);
                } else {
                    headerList.remove(posZhConversionRates);
                    fieldList.remove(posZhConversionRates);
                    headerList.remove(posStockName);
                    fieldList.remove(posStockName);
                }
                // 在第一个位置停入 辅助字段
                headerList.add(0, "");
                fieldList.add(0, "1037");// 股票名称
                headers = headerList.toArray(new String[headerList.size()]);
                fields = fieldList.toArray(new String[fieldList.size()]);
            }
        }
    }

    /**
     * Feeds the three fund pages of the ViewFlow; page count is fixed at 3 whether or not each
     * slot holds data.
     */
    class CapitalAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CapitalAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated views are reused through the holder tag, so every field is rewritten on
            // each call to avoid stale values from another page.
            CapitalViewHolder holder = null;
            if (convertView == null) {
                holder = new CapitalViewHolder();
                convertView = mInflater.inflate(R.layout.xc_layout_capital, null);
                holder.captialText = (TextView) convertView.findViewById(R.id.capital_text);
                holder.transferButton = (Button) convertView.findViewById(R.id.transfer_button);
                holder.valueText = (TextView) convertView.findViewById(R.id.value_text);
                holder.profitText = (TextView) convertView.findViewById(R.id.profit_text);
                holder.availableText = (TextView) convertView.findViewById(R.id.avaliable_text);
                holder.takeText = (TextView) convertView.findViewById(R.id.take_text);
                convertView.setTag(holder);
            } else {
                holder = (CapitalViewHolder) convertView.getTag();
            }

            // Page index picks the slot: 0, 1 and 2 map to the Rmb, My and Gb summaries; any other
            // index leaves capitalData null.
            AccountInfo2 capitalData = null;
            if (position == 0) {
                capitalData = mCapitalDataRmb;
            } else if (position == 1) {
                capitalData = mCapitalDataMy;
            } else if (position == 2) {
                capitalData = mCapitalDataGb;
            }

            holder.transferButton.setText("");
            if (capitalData != null) {
                // The AccountInfo2 setters were filled in handleResponse with fund fields: account
                // holds 1087, password 1065, token 1064, session 1078 and extra 1079.
                holder.captialText.setText(Functions.nonNull(capitalData.getAccount()));
                holder.valueText.setText(Functions.nonNull(capitalData.getPassword()));
                holder.profitText.setText(Functions.nonNull(capitalData.getToken()));
                holder.availableText.setText(Functions.nonNull(capitalData.getSession()));
                holder.takeText.setText(Functions.nonNull(capitalData.getExtra()));
            } else {
                // Shown until that slot has data, e.g. before the first fund response arrives.
                holder.captialText.setText("--");
                holder.valueText.setText("--");
                holder.profitText.setText("--");
                holder.availableText.setText("--");
                holder.takeText.setText("--");
            }

            holder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the screen for a reload so onResume refetches funds and holdings after
                    // the transfer screen returns.
                    isNeedRefresh = true;
                    startActivity(TransferMenuNew.class);
                    Functions.statisticsUserAction("", 1353);
                }
            });

            return convertView;
        }

        class CapitalViewHolder {
            TextView captialText;
            Button transferButton;
            TextView valueText;
            TextView profitText;
            TextView availableText;
            TextView takeText;
        }
    }

    /**
     * Built lazily on the first row tap and reused afterwards; its size is fixed from the table's
     * measurements at that first tap.
     */
    private PopupWindow popupWindow;
    /**
     * Holds the scroll applied to expose the last row so dismissing the popup can scroll back by
     * the same amount.
     */
    public int rebackY; // 标记需要纵向回滚的Y值

    /**
     * Shows the quick-action popup just under the tapped row, scrolling the table first if the row
     * sits too low to leave room for it.
     */
    public void showPopView(String code, String stockName, String account, int y, String marketCode) {
        LinearLayout linearlayout = null;
        // First call builds the popup one row height plus 30 pixels tall and as wide as the table;
        // later calls reuse its content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.trade_quick_entrust_layout, null);
            popupWindow.setContentView(linearlayout);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(mTableGroup.getWidth());
            int toveHeight = mTableGroup.getContentHeight() + 30;
            popupWindow.setHeight(toveHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the extra scroll made for the last row, then clears the marker so the
                    // next dismissal does not scroll again.
                    if (rebackY != 0) {
                        mTableGroup.scrollContentViewBy(0, -rebackY);
                        rebackY = 0;
                    }
                    mTableGroup.invalidate();
                }
            });
        } else {
            linearlayout = (LinearLayout) popupWindow.getContentView();
        }

        LinearLayout btn_buy = (LinearLayout) linearlayout.findViewById(R.id.tv_festbuy);
        LinearLayout btn_sell = (LinearLayout) linearlayout.findViewById(R.id.tv_festsell);
        LinearLayout btn_quotation = (LinearLayout) linearlayout.findViewById(R.id.tv_hq);
        // A new listener is attached on every call, so the buttons always act on the most recently
        // tapped row's code, name, account and market.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();

                Bundle bundle = null;
                if (popupWindow != null) {
                    // The popup is dismissed before navigating, which also restores any scroll
                    // made for the last row.
                    popupWindow.dismiss();
                }
                bundle = new Bundle();
                Resources res = getResources();
                if (vId == R.id.tv_festbuy) {// 买入
                    goBuy(bundle, res, marketCode, code, account);
                } else if (vId == R.id.tv_festsell) {// 卖出
                    goSell(bundle, res, marketCode, code, account);
                } else if (vId == R.id.tv_hq) {// 行情
                    // Builds a StockVo from the name and the market-qualified code, opens the
                    // stock chart, and closes this screen; buy and sell leave it open.
                    Bundle bundle1 = new Bundle();
                    String codeWithMarketCode = Functions.getCodeWithMarketCode(code, marketCode);
                    StockVo stockVo = new StockVo(stockName, codeWithMarketCode, 1, false);
                    bundle1.putParcelable("stock_vo", stockVo);
                    LinkageJumpUtil.gotoStockChart(NewThreeMarketCaptialHoldActivity.this, stockVo, bundle1);
                    finish();
                }
            }
        };
        btn_buy.setOnClickListener(listener);
        btn_sell.setOnClickListener(listener);
        btn_quotation.setOnClickListener(listener);
        // offsetY is the free height below the tapped row: table height minus header minus the
        // bottoms of rows 0..y and the scroll offset. Example: height 600, header 60, row height
        // 80, y = 5, scroll 0 gives 600 - 60 - 480 = 60.
        int offsetY = mTableGroup.getHeight() - mTableGroup.getHeaderHeight() - (mTableGroup.getContentHeight() * (y + 1) + mTableGroup.getScrllY());
        // 当点击最后一行时，滚动也要向上移动popwindow的高度
        if (offsetY < mTableGroup.getContentHeight()) {
            // When the row below is too short and the row is the last one, the same scroll amount
            // is kept in rebackY so onDismiss can reverse it; for other rows the scroll stays.
            if (y == mTableGroup.getDataModel().size() - 1) {
                rebackY = offsetY - mTableGroup.getContentHeight();
            }
            // In the example, 60 - 80 = -20 is passed as the scroll amount, and offsetY is then
            // set to one full row height.
            mTableGroup.scrollContentViewBy(0, offsetY - mTableGroup.getContentHeight());
            mTableGroup.invalidate();
            offsetY = mTableGroup.getContentHeight();

        }
        // Anchored on the table with a negative y offset, so the popup's top sits offsetY plus 30
        // pixels above the table's bottom edge.
        popupWindow.showAsDropDown(mTableGroup, 0, -offsetY - 30);
    }

    /**
     * 买入
     */
    private void goBuy(Bundle bundle, Resources res, String type, String code, String account) {
        // Buy and sell share the same id_Mark and mark_type and differ only in screenId (0 here)
        // and the title string; the title's short or long form depends on
        // TradeHelper.useShortTradeTitle.
        bundle.putInt("screenId", 0);
        bundle.putInt("id_Mark", 22032);
        bundle.putInt("mark_type", 9);
        bundle.putString("name_Mark", res.getString(TradeHelper.useShortTradeTitle() ? R.string.ThreeTradeMenu_MR : R.string.ThreeTradeMenu_XJMR));
        bundle.putString("scode", code);
        bundle.putString("saccount", account);
        startActivity(ThreeTradeFragmentActivity.class, bundle);
    }

    /**
     * 卖出
     */
    private void goSell(Bundle bundle, Resources res, String type, String code, String account) {
        // screenId 1 selects the sell side of the shared trade screen; code and account are those
        // of the tapped holding.
        bundle.putInt("screenId", 1);
        bundle.putInt("id_Mark", 22032);
        bundle.putInt("mark_type", 9);
        bundle.putString("name_Mark", res.getString(TradeHelper.useShortTradeTitle() ? R.string.ThreeTradeMenu_MC : R.string.ThreeTradeMenu_XJMC));
        bundle.putString("scode", code);
        bundle.putString("saccount", account);
        startActivity(ThreeTradeFragmentActivity.class, bundle);
    }

    /**
     * Sends the fund query; does nothing when no trade session is logged in, so neither the funds
     * nor the holdings load in that case.
     */
    public void sendCapital(boolean flag) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 qr = TradeHelper.createRequest("11104").put("1028", "")
                .put("1234", "1");
        DelegatePacket[] data = {new DelegatePacket(qr.build())};

        // Kept in a field so handleResponse can recognise this request's response by identity.
        request_11104 = new RequestPacket(data);
        registRequestListener(request_11104);
        sendRequest(request_11104, true);
    }

    /**
     * @param ifDialogShowIsNow 是否显示有dialog
     */
    public void sendHoldingTable(boolean ifDialogShowIsNow) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // The holdings query; its response is matched through request_22032 and turned into table
        // rows.
        QueryResult2 qr = TradeHelper.createRequest("22032")
                .put("1026", "1").put("1019", "").put("1036", "").put("1972", "").put("1206", "").put("1277", "");
        DelegatePacket[] data = {new DelegatePacket(qr.build())};

        request_22032 = new RequestPacket(data);
        registRequestListener(request_22032);
        // The argument is handed to sendRequest as its second parameter; the fund response passes
        // true.
        sendRequest(request_22032, ifDialogShowIsNow);
    }

    private RequestPacket request_11104;
    private RequestPacket request_22032 = null;

    @Override
    public boolean OnChildClick(View child) {
        // Header child tags: 0 closes the screen, 3 is the refresh icon; other tags fall through,
        // and the click is reported as handled either way.
        int tag = (Integer) child.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 3:
                doRefresh(true);
                break;
        }

        return true;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.ThreeTradeMenu_CCCX);

        // The right icon follows the current look face: the white refresh icon for the white
        // scheme, otherwise the black one.
        titleConfig.style = 8232;
        titleConfig.rightIcon =
                getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ?
                        R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance the DzhHeader hands back so later look-face changes reach it.
        this.mDzhHeader = header;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        super.handleResponse(request2, response2);

        // Fund response: connection is checked first, then the holdings query is chained, then the
        // rows are parsed into the three slots.
        if (request2 == request_11104) {
            ResponsePacket2 response = (ResponsePacket2) response2;
            DelegatePacket data = response.getDelegatePacket();
            if (DelegatePacket.checkConnected(data, this)) {
                // 资金请求成功请求持仓
                if (isRequsestHolding) {
                    // Holdings are requested even when the fund result reports failure, because
                    // this runs before the success check.
                    sendHoldingTable(true);
                }
                // Cleared immediately so further fund responses do not resend the holdings query
                // until doRefresh sets the flag again.
                isRequsestHolding = false;

                QueryResult2 qr = QueryResult2.parse(data.getData());
                if (!qr.isSuccess()) {
                    String sts = qr.getMessage();
                    Toast toast = Toast.makeText(this, sts, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // With zero rows the three slots keep whatever they held before, and the adapter
                // is just redrawn.
                count = qr.getRowCount();
                if (count > 0) {
                    // Fresh objects replace the old slots, so a currency missing from this
                    // response shows empty values rather than the previous ones.
                    mCapitalDataRmb = new AccountInfo2();
                    mCapitalDataMy = new AccountInfo2();
                    mCapitalDataGb = new AccountInfo2();

                    boolean isRmbSet = false;
                    boolean isMySet = false;
                    boolean isGBSet = false;

                    // Rows are scanned from last to first; each row overwrites its currency slot
                    // until one with field 1415 equal to "1" locks it. Example: three "0" rows
                    // with 1415 values "0", "1", "0" end with row 1; if none is "1", row 0 is the
                    // one left.
                    for (int i = count - 1; i >= 0; i--) {
                        String exchangeCode = qr.getString(i, "1028");
                        String zjzh = qr.getString(i, "1087");
                        String zjType = qr.getString(i, "1065");
                        String lastAssets = qr.getString(i, "1064");
                        String balance = qr.getString(i, "1078");
                        String take = qr.getString(i, "1079");
                        if (exchangeCode.equals("0") && !isRmbSet) {
                            String main = qr.getString(i, "1415");

                            mCapitalDataRmb.setAccount(zjzh);
                            mCapitalDataRmb.setPassword(zjType);
                            mCapitalDataRmb.setToken(lastAssets);
                            mCapitalDataRmb.setSession(balance);
                            mCapitalDataRmb.setExtra(take);
                            if (main != null && main.equals("1")) {
                                isRmbSet = true;
                            }
                        } else if (exchangeCode.equals("1") && !isMySet) {
                            String main = qr.getString(i, "1415");

                            mCapitalDataMy.setAccount(zjzh);
                            mCapitalDataMy.setPassword(zjType);
                            mCapitalDataMy.setToken(lastAssets);
                            mCapitalDataMy.setSession(balance);
                            mCapitalDataMy.setExtra(take);
                            if (main != null && main.equals("1")) {
                                isMySet = true;
                            }
                        } else if (exchangeCode.equals("2") && !isGBSet) {
                            String main = qr.getString(i, "1415");

                            mCapitalDataGb.setAccount(zjzh);
                            mCapitalDataGb.setPassword(zjType);
                            mCapitalDataGb.setToken(lastAssets);
                            mCapitalDataGb.setSession(balance);
                            mCapitalDataGb.setExtra(take);
                            if (main != null && main.equals("1")) {
                                isGBSet = true;
                            }
                        }

                    }

                }

                mAdapter.notifyDataSetChanged();
            }
        }
        // Holdings response: each result row becomes a TableRow2 whose values follow the fields
        // array column by column.
        if (request2 == request_22032) {
            ResponsePacket2 response22032 = (ResponsePacket2) response2;
            DelegatePacket data22032 = response22032.getDelegatePacket();
            if (DelegatePacket.checkConnected(data22032, this)) {
                QueryResult2 qr22032 = QueryResult2.parse(data22032.getData());
                if (!qr22032.isSuccess()) {
                    String sts = qr22032.getMessage();
                    Toast toast = Toast.makeText(this, sts, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                mTableCount = qr22032.getRowCount();
                totalCount = qr22032.getInt("1289");// 数据的总个数,表格条数
                int rowCount = qr22032.getRowCount();

                // The empty-record background appears only when this response has no rows and the
                // table is already empty; otherwise existing rows stay.
                if (rowCount == 0 && mTableGroup.getDataModel().size() == 0) {// 没有数据
                    mTableGroup.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                // 去掉table背景
                mTableGroup.setBackgroundColor(0xFFFFFFFF);
                if (rowCount > 0) {
                    // Reset per response so a column layout without field 1065 skips sorting.
                    index1065 = -1;
                    List<TableLayoutGroup.TableRow2> currentList = new ArrayList<TableLayoutGroup.TableRow2>();

                    for (int i = 0; i < rowCount; i++) {
                        TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                        String[] rowValues = new String[headers.length];
                        int[] colors = new int[headers.length];

                        for (int j = 0; j < headers.length; j++) {
                            try {
                                // Missing or unreadable values fall back to "--" so every column
                                // has text.
                                rowValues[j] = qr22032.getString(i, fields[j]).trim();
                                if (rowValues[j] == null) {
                                    rowValues[j] = "--";
                                }
                            } catch (Exception e) {
                                rowValues[j] = "--";
                            }
                            if (fields[j].equals("1065")) {
                                index1065 = j;
                            }
                            // Row colour comes from field 1064: positive values red, negative ones
                            // the blue colour resource, zero or missing black; every column of the
                            // row gets the same colour.
                            String sZdfd = qr22032.getString(i, "1064");
                            int textColor = sZdfd != null &&
                                    Functions.parseDouble(sZdfd) > 0 ?
                                    Color.RED : sZdfd != null &&
                                    Functions.parseDouble(sZdfd) < 0 ?
                                    getResources().getColor(
                                            R.color.bule_color) :
                                    Color.BLACK;
                            // The raw value is formatted for its field before it is stored, after
                            // the colour was taken from the unformatted 1064 value.
                            rowValues[j] = TradeHelper.formatFieldValue(fields[j], rowValues[j]);

                            colors[j] = textColor;

                        }
                        String mCode = qr22032.getString(i, "1036");
                        String marketCode = qr22032.getString(i, "1021");
                        String stockName = qr22032.getString(i, "1037");
                        String account = qr22032.getString(i, "1019");

                        row.values = rowValues;
                        row.colors = colors;
                        // Null codes, names, markets and accounts become empty strings so the
                        // popup and trade screens get non-null values.
                        row.code = mCode == null ? "" : mCode;
                        row.name = stockName == null ? "" : stockName;
                        row.marketType = marketCode == null ? "" : marketCode;
                        row.account = account == null ? "" : account;
                        currentList.add(row);
                    }

                    // Sorting uses index1065 from the last built row, which is the same for all
                    // rows since they share the fields array.
                    if (index1065 != -1) {
                        Collections.sort(currentList, VECTOR_COMPARATOR2);
                    }
                    // Replaces the table contents starting at position 0 with this response's
                    // rows.
                    mTableGroup.refreshData(currentList, 0);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after refreshing, so a later return to this screen does not refresh
        // again unless the transfer button sets it anew.
        if (isNeedRefresh) {
            doRefresh(true);
            isNeedRefresh = false;
        }
    }

    /**
     * 执行刷新动作
     */
    public void doRefresh(boolean isDerect) {
        isRequsestHolding = true;
        mTableGroup.clearDataModel();
        sendCapital(isDerect);
    }

    @Override
    protected void changeLookFace(ColorScheme mColorScheme) {
        super.changeLookFace(mColorScheme);
        // The header is recoloured along with the base screen so the title bar follows the new
        // look face.
        mDzhHeader.changeLookFace(mColorScheme);
    }

}
