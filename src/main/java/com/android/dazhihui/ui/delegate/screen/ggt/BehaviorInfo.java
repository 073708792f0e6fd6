/*
 * Shows a paged table of records fetched from the trading server and lets the user pick one row,
 * which goes back to the calling screen as the activity result. init runs findViews, which wires
 * up the table, the filter buttons and the code field. The first pre-draw pass then calls
 * initData, which reads the account and code extras and sends the first query. Queries go out as
 * request 12816, or as 12818 with field 1738 holding butState, and handleResponse appends the
 * parsed rows at new_beginID. Paging state (new_beginID, number, totalCount, hasMoreData,
 * field1972) is shared by the two senders, the loading listener and handleResponse, and
 * resetTableLayout must run before each fresh search so the offset and continuation value start
 * over.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Also acts as its own header callback, so it configures the title bar and receives its child
 * clicks, where tag 0 closes the screen.
 */
public class BehaviorInfo extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private String accountCode;
    private String accountType;
    private String butState;
    private LinearLayout buttonsLayout;
    private Button cashBut;
    private String code;
    private Button exerciseBut;
    /**
     * Server field codes, index-aligned with headers: handleResponse reads column j of every row
     * with fields[j], so both arrays must come from the same setHeader call.
     */
    private String[] fields;
    private boolean hasMoreData;
    private String[] headers;
    protected QueryResult2 holder;
    private LinearLayout inputLayout;
    private View line;
    private int mClickedRow;
    private EditText mCodeEt;
    private DzhHeader mCustomTitle;
    private TableLayoutGroup mTableLayout;
    private Button prospectusBut;
    private Button purchaseBut;
    /**
     * Both requests are kept so handleResponse can match a response to them by identity and ignore
     * every other response.
     */
    private RequestPacket request_12816;
    private RequestPacket request_12818;
    private Button searchBt;
    /**
     * Value read from field 1972 of the last row of the previous page and sent back in the next
     * request; it is null after resetTableLayout and then goes out through Functions.nonNull.
     */
    private String field1972;
    /**
     * Rows asked for in field 1277: 20 for the first page or a refresh, 10 for each later page.
     */
    private int number = 20;
    /**
     * Offset of the first requested row, sent in field 1206; handleResponse also inserts the
     * returned rows at this table position.
     */
    private int new_beginID = 0;
    protected int count = 0;
    /**
     * Total row count from field 1289 of the last non-empty reply; -1 means the server gave no
     * total, so hasMoreData decides whether paging continues.
     */
    protected int totalCount = 0;
    private int[][] colors = ((int[][]) null);
    /**
     * Guards the pre-draw listener, which fires before every frame, so that initData runs once.
     */
    private boolean hasMeasured = false;

    /**
     * Shared handler for the four filter buttons: it highlights the pressed button, clears the
     * rows and paging state, then queries again from offset 0.
     */
    public class ClickEvent implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            BehaviorInfo.this.setButtonsBackground(v);
            BehaviorInfo.this.resetTableLayout();
            BehaviorInfo.this.setHeader12819();
            // Only the second button switches to the 12817 headers and sends 12816; the other
            // three keep the 12819 headers and send 12818 with an empty butState in field 1738.
            int id = v.getId();
            if (id == R.id.behavior_bt1) {
                BehaviorInfo.this.butState = "";
                BehaviorInfo.this.sendBehaviorInfoWithState();
            } else if (id == R.id.behavior_bt2) {
                BehaviorInfo.this.butState = "";
                BehaviorInfo.this.setHeader12817();
                BehaviorInfo.this.sendBehaviorInfo();
            } else if (id == R.id.behavior_bt3) {
                BehaviorInfo.this.butState = "";
                BehaviorInfo.this.sendBehaviorInfoWithState();
            } else if (id == R.id.behavior_bt4) {
                BehaviorInfo.this.butState = "";
                BehaviorInfo.this.sendBehaviorInfoWithState();
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The layout must be inflated before findViews looks its views up.
        setContentView(R.layout.hgt_behaviorinfo_layout);
        findViews();
        registerListeners();
    }

    private void findViews() {
        this.mCustomTitle = (DzhHeader) findViewById(R.id.behaviorInfo_mainmenu_upbar);
        this.mCustomTitle.setTitle("公司行为信息");
        this.inputLayout = (LinearLayout) findViewById(R.id.behaviorInfo_inputCode);
        this.buttonsLayout = (LinearLayout) findViewById(R.id.behaviorInfo_buttonsLayout);
        this.line = findViewById(R.id.behaviorInfo_line);
        this.inputLayout.setVisibility(View.VISIBLE);
        this.buttonsLayout.setVisibility(View.VISIBLE);
        this.line.setVisibility(View.VISIBLE);
        this.mCodeEt = (EditText) findViewById(R.id.behaviorInfo_inputCodeEdt);
        this.searchBt = (Button) findViewById(R.id.behaviorInfo_inputCodeBtn);
        this.cashBut = (Button) findViewById(R.id.behavior_bt1);
        this.purchaseBut = (Button) findViewById(R.id.behavior_bt2);
        this.exerciseBut = (Button) findViewById(R.id.behavior_bt3);
        this.prospectusBut = (Button) findViewById(R.id.behavior_bt4);
        this.mTableLayout = (TableLayoutGroup) findViewById(R.id.behaviorInfo_framelayout);
        // On this first call headers has not been assigned yet; real columns are set later by
        // setHeader12817 or setHeader12819.
        this.mTableLayout.setHeaderColumn(this.headers);
        this.mTableLayout.setPullDownLoading(false);
        this.mTableLayout.setColumnClickable(null);
        this.mTableLayout.setContinuousLoading(true);
        this.mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.mTableLayout.setDrawHeaderSeparateLine(false);
        this.mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.mTableLayout.setLeftPadding(25);
        this.mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int firstPosition) {
                // With no known total, paging continues only while the last reply filled the whole
                // page.
                if (BehaviorInfo.this.totalCount == -1) {
                    if (BehaviorInfo.this.hasMoreData) {
                        BehaviorInfo.this.new_beginID = firstPosition;
                        BehaviorInfo.this.number = 10;
                        if (BehaviorInfo.this.butState.equals("")) {
                            BehaviorInfo.this.sendBehaviorInfo();
                        } else {
                            BehaviorInfo.this.sendBehaviorInfoWithState();
                        }
                    } else {
                        BehaviorInfo.this.mTableLayout.finishLoading();
                    }
                } else if (firstPosition >= BehaviorInfo.this.totalCount) {
                    BehaviorInfo.this.mTableLayout.finishLoading();
                } else {
                    BehaviorInfo.this.number = 10;
                    BehaviorInfo.this.new_beginID = firstPosition;
                    if (BehaviorInfo.this.butState.equals("")) {
                        BehaviorInfo.this.sendBehaviorInfo();
                    } else {
                        BehaviorInfo.this.sendBehaviorInfoWithState();
                    }
                }
            }

            @Override
            public void loadingUp() {
                BehaviorInfo.this.number = 20;
                BehaviorInfo.this.new_beginID = 0;
                if (BehaviorInfo.this.butState.equals("")) {
                    BehaviorInfo.this.sendBehaviorInfo();
                } else {
                    BehaviorInfo.this.sendBehaviorInfoWithState();
                }
            }
        });
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int index) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int rowIndex) {
                // Remembers the tapped row so goToMinute can look up its raw data.
                BehaviorInfo.this.mClickedRow = rowIndex;
                BehaviorInfo.this.goToMinute();
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 plateRow, int rowIndex, int colIndex) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 plateRow) {
            }
        });
        this.cashBut.setOnClickListener(new ClickEvent());
        this.purchaseBut.setOnClickListener(new ClickEvent());
        this.exerciseBut.setOnClickListener(new ClickEvent());
        this.prospectusBut.setOnClickListener(new ClickEvent());
        // Defers initData to the first pre-draw so the first query starts once the views are laid
        // out; returning true lets every draw go ahead.
        this.line.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!BehaviorInfo.this.hasMeasured) {
                    int top = BehaviorInfo.this.mCodeEt.getMeasuredHeight();
                    int height = BehaviorInfo.this.cashBut.getMeasuredHeight();
                    int bottom = BehaviorInfo.this.line.getMeasuredHeight();
                    BehaviorInfo.this.number = 20;
                    BehaviorInfo.this.hasMeasured = true;
                    BehaviorInfo.this.initData();
                }
                return true;
            }
        });
        // Stock codes are capped at 5 characters, and reaching 5 starts a search on its own.
        this.mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the fifth character is typed, and also when initData puts a
                // 5-character code into the field; it resets the table before querying so the new
                // results start at offset 0.
                if (s.length() == 5) {
                    BehaviorInfo.this.code = s.toString();
                    InputMethodManager imm = (InputMethodManager) BehaviorInfo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(BehaviorInfo.this.mCodeEt.getWindowToken(), 0);
                    BehaviorInfo.this.resetTableLayout();
                    if (BehaviorInfo.this.butState.equals("")) {
                        BehaviorInfo.this.setHeader12817();
                        BehaviorInfo.this.sendBehaviorInfo();
                        return;
                    }
                    BehaviorInfo.this.setHeader12819();
                    BehaviorInfo.this.sendBehaviorInfoWithState();
                }
            }
        });
    }

    /**
     * Needs the intent extras AccountType, AccountCode and code. The first button is highlighted
     * and butState starts empty, so the 12816 path is taken.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        this.accountType = bundle.getString("AccountType");
        this.accountCode = bundle.getString("AccountCode");
        this.butState = "";
        setButtonsBackground(this.cashBut);
        this.code = bundle.getString("code");
        // setText triggers the TextWatcher, which already sends the query, so the request below
        // only covers a missing or shorter code and avoids sending twice.
        if (this.code != null && this.code.length() == 5) {
            this.mCodeEt.setText(this.code);
            this.mCodeEt.setSelection(this.mCodeEt.getText().length());
        }
        if (this.code == null || this.code.length() < 5) {
            if (this.butState.equals("")) {
                setHeader12817();
                sendBehaviorInfo();
                return;
            }
            setHeader12819();
            sendBehaviorInfoWithState();
        }
    }

    /**
     * Builds and sends request 12818 from the current field text, paging values and butState; it
     * stops with a toast when either account value is missing.
     */
    private void sendBehaviorInfoWithState() {
        if (this.accountType == null || this.accountCode == null) {
            showShortToast("没有股东账号，无法完成搜索。");
            return;
        }
        this.code = this.mCodeEt.getText().toString();
        // Only a full 5-character code is sent: "00700" is sent as is, while "007" or an empty
        // field is sent as "".
        if (this.code == null || this.code.length() != 5) {
            this.code = "";
        }
        QueryResult2 queryResult = TradeHelper.createRequest("12818").put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.code).put("1206", this.new_beginID).put("1277", this.number).put("1022", "").put("1023", "").put("1738", this.butState).put("2315", "3").put("1972", Functions.nonNull(this.field1972));
        DelegatePacket[] pac = new DelegatePacket[]{new DelegatePacket(queryResult.build())};
        this.request_12818 = new RequestPacket(pac);
        registRequestListener(this.request_12818);
        sendRequest(this.request_12818, true);
    }

    /**
     * Same as sendBehaviorInfoWithState but sends request 12816, which has no field 1738, and
     * calls sendRequest without the extra flag.
     */
    private void sendBehaviorInfo() {
        if (this.accountType == null || this.accountCode == null) {
            showShortToast("没有股东账号，无法完成搜索。");
            return;
        }
        this.code = this.mCodeEt.getText().toString();
        if (this.code == null || this.code.length() != 5) {
            this.code = "";
        }
        QueryResult2 queryResult = TradeHelper.createRequest("12816").put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.code).put("1206", this.new_beginID).put("1277", this.number).put("1022", "").put("1023", "").put("2315", "3").put("1972", Functions.nonNull(this.field1972));
        DelegatePacket[] pac = new DelegatePacket[]{new DelegatePacket(queryResult.build())};
        this.request_12816 = new RequestPacket(pac);
        registRequestListener(this.request_12816);
        sendRequest(this.request_12816);
    }

    private void registerListeners() {
        // Same 5-character limit as findViews, set again here with an empty grey hint.
        this.mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.mCodeEt.setHint("");
        this.mCodeEt.setHintTextColor(Color.GRAY);
        this.searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                BehaviorInfo.this.confirm();
            }
        });
    }

    /**
     * Returns the tapped row to the caller. Any non-negative index is accepted when totalCount is
     * -1; otherwise it must be below totalCount.
     */
    public void goToMinute() {
        if (this.mClickedRow >= 0 && (this.totalCount == -1 || this.mClickedRow < this.totalCount)) {
            Hashtable<String, String> data = getmTradeData(this.mClickedRow);
            String code = Functions.nonNull(data.get("1036"));
            String behavior = Functions.nonNull(data.get("6034"));
            String bussType = Functions.nonNull(data.get("1738"));
            // Rows without their own field 1738 fall back to the current butState.
            if (bussType.equals("")) {
                bussType = this.butState;
            }
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("behaviorCode", behavior);
            intent.putExtra("bussType", bussType);
            // Result code 100 carries the code, behaviorCode and bussType extras to the caller,
            // which then gets control back through finish.
            setResult(100, intent);
            finish();
        }
    }

    /**
     * Search button path: hides the keyboard, clears the table and queries with whatever the field
     * holds, so a partial code goes out as an empty code.
     */
    private void confirm() {
        this.code = this.mCodeEt.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.mCodeEt.getWindowToken(), 0);
        resetTableLayout();
        if (this.butState.equals("")) {
            sendBehaviorInfo();
        } else {
            sendBehaviorInfoWithState();
        }
    }

    /**
     * Clears the rows and sets the paging state back to offset 0 with 20 rows. It also drops the
     * continuation value, so the next reply builds the table from the start.
     */
    private void resetTableLayout() {
        this.mTableLayout.clearDataModel();
        this.new_beginID = 0;
        this.number = 20;
        this.mTableLayout.postInvalidate();
        this.field1972 = null;
    }

    @Override
    public void handleResponse(Request2 requestPacket, Response2 responsePacket) {
        super.handleResponse(requestPacket, responsePacket);
        DelegatePacket delegatePacket = ((ResponsePacket2) responsePacket).getDelegatePacket();
        if (DelegatePacket.checkConnected(delegatePacket, this) && (requestPacket == this.request_12816 || requestPacket == this.request_12818)) {
            QueryResult2 queryResult = QueryResult2.parse(delegatePacket.getData());
            if (queryResult.isSuccess()) {
                this.count = queryResult.getRowCount();
                // An empty reply with rows already shown leaves the table as it is; an empty reply
                // on an empty table shows the no-record background.
                if (this.count != 0 || this.mTableLayout.getDataModel().size() > 0) {
                    String group;
                    this.mTableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                    List<TableLayoutGroup.TableRow2> trList = new ArrayList<>();
                    StringBuilder fillZeroList = new StringBuilder();
                    if (this.count > 0) {
                        // The last row's field 1972 is kept and sent with the next page request.
                        String codeList = queryResult.getString(this.count - 1, "1972");
                        this.field1972 = codeList;
                        this.totalCount = queryResult.getInt("1289");
                        // Example with no total: asking for 10 and getting 10 keeps paging on,
                        // while getting 7 ends it.
                        if (this.totalCount == -1) {
                            if (this.count == this.number) {
                                this.hasMoreData = true;
                            } else {
                                this.hasMoreData = false;
                            }
                        }
                        for (int i = 0; i < this.count; i++) {
                            TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                            String[] item = new String[this.headers.length];
                            int[] color = new int[this.headers.length];
                            for (int j = 0; j < this.headers.length; j++) {
                                // A missing or unreadable field shows as "-" instead of aborting
                                // the whole page.
                                try {
                                    group = queryResult.getString(i, this.fields[j]).trim();
                                } catch (Exception e) {
                                    group = "-";
                                }
                                item[j] = TradeHelper.formatFieldValue(this.fields[j], group);
                                color[j] = getResources().getColor(R.color.list_header_text_color);
                            }
                            row.data = item;
                            row.colors = color;
                            trList.add(row);
                        }
                        // Keeps the raw result at the same offset the table uses, so goToMinute
                        // can read a row back through getmTradeData by its table index.
                        refreshDataHolder(queryResult, this.new_beginID);
                        this.mTableLayout.refreshData(trList, this.new_beginID);
                        return;
                    }
                    return;
                }
                this.mTableLayout.setBackgroundResource(R.drawable.norecord);
                return;
            }
            // Shows the server's error text when the query did not succeed.
            promptTrade(queryResult.getMessage());
        }
    }

    protected void setValue(QueryResult2 result) {
        for (int i = 0; i < this.count; i++) {
            this.colors[i][0] = TradeHelper.getCellColor(i, 0);
            for (int j = 1; j < this.headers.length; j++) {
                this.colors[i][j] = TradeHelper.getCellColor(i, j);
            }
        }
    }

    /**
     * Header labels and field codes come from one TradeFieldBuilder lookup, which keeps them
     * index-aligned for handleResponse.
     */
    private void setHeader12817() {
        String[][] titles = TradeFieldBuilder.getHeaderFields("");
        this.headers = titles[0];
        this.fields = titles[1];
        this.mTableLayout.setHeaderColumn(this.headers);
        this.mTableLayout.postInvalidate();
    }

    /**
     * Used before 12818 queries; it loads headers and fields the same way as setHeader12817.
     */
    private void setHeader12819() {
        String[][] titles = TradeFieldBuilder.getHeaderFields("");
        this.headers = titles[0];
        this.fields = titles[1];
        this.mTableLayout.setHeaderColumn(this.headers);
        this.mTableLayout.postInvalidate();
    }

    /**
     * Gives the passed button the selected look (white text on the parsed colour) and resets the
     * other three to a white background, so exactly one of the four looks selected when v is one
     * of them.
     */
    private void setButtonsBackground(View v) {
        if (v != this.cashBut) {
            this.cashBut.setBackgroundColor(Color.WHITE);
            this.cashBut.setTextColor(Color.parseColor(""));
        } else {
            this.cashBut.setBackgroundColor(Color.parseColor(""));
            this.cashBut.setTextColor(Color.WHITE);
        }
        if (v != this.purchaseBut) {
            this.purchaseBut.setBackgroundColor(Color.WHITE);
            this.purchaseBut.setTextColor(Color.parseColor(""));
        } else {
            this.purchaseBut.setBackgroundColor(Color.parseColor(""));
            this.purchaseBut.setTextColor(Color.WHITE);
        }
        if (v != this.exerciseBut) {
            this.exerciseBut.setBackgroundColor(Color.WHITE);
            this.exerciseBut.setTextColor(Color.parseColor(""));
        } else {
            this.exerciseBut.setBackgroundColor(Color.parseColor(""));
            this.exerciseBut.setTextColor(Color.WHITE);
        }
        if (v != this.prospectusBut) {
            this.prospectusBut.setBackgroundColor(Color.WHITE);
            this.prospectusBut.setTextColor(Color.parseColor(""));
            return;
        }
        this.prospectusBut.setBackgroundColor(Color.parseColor(""));
        this.prospectusBut.setTextColor(Color.WHITE);
    }

    @Override
    public boolean OnChildClick(View v) {
        int id = ((Integer) v.getTag()).intValue();
        if (id == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onOptionMenuSelect(int position) {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Sets the title style and text and makes this activity the header's child-click listener.
        config.style = 40;
        config.title = "公司行为信息";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance actually built, so changeLookFace updates the one on screen.
        this.mCustomTitle = header;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        this.mCustomTitle.changeLookFace(scheme);
    }
}
