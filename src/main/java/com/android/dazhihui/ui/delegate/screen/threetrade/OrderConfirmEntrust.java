/*
 * Runs an order-entry screen that looks up a typed six-character code, shows its quote and a table
 * of related rows, and submits an order after a confirmation dialog. init wires the views and
 * listeners. A full code fires a table query (12518) and a lookup (11102). The lookup reply
 * selects the account, fills the prices and asks the quote server for 2939/2940 packets, and each
 * price edit re-requests the available quantity (12124). All replies meet in handleResponse, which
 * branches on the request object or the packet protocol id; mCurrAction tells netException and the
 * back key what is pending, and clearAllData or clearAllDataInCode reset the shared fields.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OrderConfirmEntrust extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Each action value equals the request number it tags; mCurrAction holds one of them while
     * that request is outstanding.
     */
    private static final int ACTION_DEALCOUNT = 12124;
    private static final int ACTION_NONE = -1;
    private static final int ACTION_QUERYPRICE = 11102;
    private static final int ACTION_THREETRADENEW = 12526;
    private String[] account;
    /**
     * Number of decimal digits read from the 2939 packet; formatPrice uses it to place the decimal
     * point in integer prices.
     */
    private int dw;
    private String[] fields;
    private String[] headers;
    private DropDownEditTextView mAccountSpinner;
    private ImageView mAddNumBtn;
    private ImageView mAddPriceBtn;
    private TextView mBeforePriceTxt;
    private TextView mCanOperateNumTxt;
    /**
     * Row index from the last table tap, read by goToMinute.
     */
    private int mClickedRow;
    private EditText mCodeEt;
    private EditText mContractNumEt;
    private DzhHeader mCustomTitle;
    private TextView mDropPriceTxt;
    private TextView mNameTxt;
    private TextView mNowPriceEt;
    private EditText mOperateNumEt;
    private ImageView mReduceNumBtn;
    private ImageView mReducePriceBtn;
    private TextView mRisePriceTxt;
    /**
     * Last quote-server packet sent by sendHqFromHq.
     */
    ProtocolPacket mSelfReq;
    private TableLayoutGroup mTableLayout;
    private TextView mTradePriceTxt;
    private String market;
    private int price_zs;
    private String price_zx;
    private String realcode;
    private String realname;
    /**
     * Read from the 2939 reply; nothing else in this class uses it.
     */
    private int stockType;
    private String str1021;
    private TableLayoutGroup.TableRow2 taladata;
    private int tradeType;
    protected int count = 0;
    /**
     * Stays null until something outside this class sizes it; setValue writes into it without
     * allocating.
     */
    public int[][] colors = (int[][]) null;
    public String[][] data = (String[][]) null;
    protected int totalCount = 0;
    /**
     * Code the lookups are sent for. It is set only when the code box reaches six characters or
     * from the preset extra, and cleared by both clear methods; the step buttons do nothing unless
     * it has six characters.
     */
    private String mCode = "";
    private int color = -1;
    /**
     * Last quoted price; sendDealCount falls back to it when the price box is empty.
     */
    private String price = "";
    private String scode = null;
    /**
     * Preset values from the launching intent; sPrice is applied once by the lookup or quote reply
     * and then set to null.
     */
    private String sNum = null;
    private String sPrice = null;
    private String saccount = null;
    private boolean boolentrust = false;
    private String mOperateType = "";
    private String mCanOperateType = "";
    private String mTitleString = null;
    /**
     * Reset to -1 at the start of handleResponse and at the end of netException, so it reflects
     * only a request still in flight.
     */
    private int mCurrAction = -1;
    /**
     * Step size selector for the price buttons: 3 steps by 0.001, anything else by 0.01.
     */
    private int mDecimalNum = 2;
    private String price_data1 = "";
    private String price_data2 = "";
    private String defaultPrice = "";
    /**
     * True once a 2939 reply has been parsed; later quote requests then ask only for 2940.
     * clearAllDataInCode resets it, clearAllData does not.
     */
    private boolean isGetStaticData = false;
    /**
     * Market-only mode: the decimals, before-price and now-price come from the quote packets
     * instead of the 11102 reply.
     */
    private boolean isMarketOnlyMarketServer = false;
    /**
     * Set by goToMinute so the code watcher skips the lookups once, and so the lookup or quote
     * reply does not overwrite the price taken from the row.
     */
    private boolean isFromTable = false;
    private RequestPacket request_11102 = null;
    private RequestPacket request_12124 = null;
    private RequestPacket request_12526 = null;
    private RequestPacket request_12518 = null;
    /**
     * catchException is set in netException when a table request was pending; sendException marks
     * that pending state.
     */
    private boolean catchException = false;
    private boolean sendException = false;

    @Override
    public void init(Bundle savedInstanceState) {
        // Broker id "20" switches on market-only mode for the rest of the screen's life.
        if (TradeHelper.getBrokerId().equals("20")) {
            this.isMarketOnlyMarketServer = true;
        }
        // getExtras must return a bundle; getInt and getString are called on it without a null
        // check.
        Bundle extras = getIntent().getExtras();
        this.tradeType = extras.getInt("screenId");
        this.scode = extras.getString("scode");
        this.saccount = extras.getString("saccount");
        this.sNum = extras.getString("snum");
        this.sPrice = extras.getString("sPrice");
        // tradeType 4 selects one title string and, further down, the buy-styled button; any other
        // value selects the other title and the sell style.
        if (this.tradeType == 4) {
            this.mOperateType = "";
            this.mCanOperateType = "";
            this.mTitleString = getResources().getString(R.string.ThreeTradeMenu_CJQRMR);
        } else {
            this.mOperateType = "";
            this.mCanOperateType = "";
            this.mTitleString = getResources().getString(R.string.ThreeTradeMenu_CJQRMC);
        }
        // The title string must be set before create, because create calls back into
        // createTitleObj, which reads mTitleString.
        setContentView(R.layout.order_confirm_layout);
        this.mCustomTitle = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mCustomTitle.create(this, this);
        TextView operateNumText = (TextView) findViewById(R.id.operate_num_text);
        TextView canOperateNumText = (TextView) findViewById(R.id.trade_amount_tv);
        this.mNameTxt = (TextView) findViewById(R.id.stock_name_text);
        operateNumText.setText(this.mOperateType + "");
        canOperateNumText.setText(this.mCanOperateType + "");
        // One spinner entry per shareholder account, in array order, so spinner position i always
        // names shareholderAccounts row i; getStockAccount and the lookup reply rely on that
        // match.
        ArrayList<String> accountAnditems = new ArrayList<>();
        if (TradeHelper.shareholderAccounts != null) {
            for (int j = 0; j < TradeHelper.shareholderAccounts.length; j++) {
                accountAnditems.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[j][0]) + " " + TradeHelper.shareholderAccounts[j][1]);
            }
        }
        this.mAccountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
        this.mAccountSpinner.setVisibility(View.VISIBLE);
        this.mAccountSpinner.setEditable(false);
        this.mAccountSpinner.setDropDownListData(accountAnditems, 0, true);
        Button operateBtn = (Button) findViewById(R.id.operate_btn);
        if (this.mOperateType != null) {
            operateBtn.setText(this.mOperateType);
        }
        if (this.tradeType == 4) {
            operateBtn.setBackgroundResource(R.drawable.wt_button_buy);
        } else {
            operateBtn.setBackgroundResource(R.drawable.wt_button_sell);
        }
        // The listeners below read fields such as mCodeEt only when clicked, so assigning those
        // views after registering the listeners is fine.
        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The code, contract and quantity boxes must all be non-empty, and the code must
                // be exactly six characters, before the confirmation dialog opens; every other
                // case only shows a toast.
                if (OrderConfirmEntrust.this.mCodeEt.getText().length() != 0 && OrderConfirmEntrust.this.mContractNumEt.getText().length() != 0 && OrderConfirmEntrust.this.mOperateNumEt.getText().length() != 0) {
                    if (OrderConfirmEntrust.this.mCodeEt.getText().length() != 6) {
                        OrderConfirmEntrust.this.showShortToast("");
                        return;
                    } else {
                        OrderConfirmEntrust.this.isConfirmThreeNew();
                        return;
                    }
                }
                OrderConfirmEntrust.this.showShortToast("");
            }
        });
        this.mCodeEt = (EditText) findViewById(R.id.stock_code_et);
        this.mOperateNumEt = (EditText) findViewById(R.id.stock_operate_et);
        this.mCanOperateNumTxt = (TextView) findViewById(R.id.trade_amount_text);
        // The price view is cast to EditText, but the field is typed TextView, so later code reads
        // it only through getText and setText.
        this.mTradePriceTxt = (EditText) findViewById(R.id.trade_price_text);
        this.mNowPriceEt = (TextView) findViewById(R.id.price_now_text);
        this.mBeforePriceTxt = (TextView) findViewById(R.id.price_before_text);
        this.mRisePriceTxt = (TextView) findViewById(R.id.price_rise_text);
        this.mDropPriceTxt = (TextView) findViewById(R.id.price_drop_text);
        this.mReducePriceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
        this.mAddPriceBtn = (ImageView) findViewById(R.id.price_add_btn);
        this.mReduceNumBtn = (ImageView) findViewById(R.id.num_reduce_btn);
        this.mAddNumBtn = (ImageView) findViewById(R.id.num_add_btn);
        this.mContractNumEt = (EditText) findViewById(R.id.contract_num_et);
        // Broker id "17" hides this layout block.
        if ("17".equals(TradeHelper.getBrokerId())) {
            findViewById(R.id.tradebuy_layout02).setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.clear_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderConfirmEntrust.this.clearAllData();
            }
        });
        // Quantity step down: codes starting 83, 43, 82 or 87 step by 1000, others by 100, and a
        // step that would go below zero is skipped. With code 830001, 2500 becomes 1500 and 800
        // stays 800; with another code, 250 becomes 150.
        this.mReduceNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderConfirmEntrust.this.mCode.length() != 6) {
                    return;
                }
                // A name must already be shown, which means the lookup reply has arrived, and a
                // quantity must be present.
                if (OrderConfirmEntrust.this.mNameTxt.getText().toString() != null && !OrderConfirmEntrust.this.mNameTxt.getText().toString().equals("") && OrderConfirmEntrust.this.mOperateNumEt.getText().toString() != null && !OrderConfirmEntrust.this.mOperateNumEt.getText().toString().equals("")) {
                    int num1 = BaseFuction.getTransStrToInt(OrderConfirmEntrust.this.mOperateNumEt.getText().toString());
                    if (OrderConfirmEntrust.this.mCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("87")) {
                        if (num1 >= 1000) {
                            OrderConfirmEntrust.this.mOperateNumEt.setText("" + (num1 - 1000));
                            return;
                        }
                        return;
                    } else if (num1 >= 100) {
                        OrderConfirmEntrust.this.mOperateNumEt.setText("" + (num1 - 100));
                        return;
                    } else {
                        return;
                    }
                }
            }
        });
        // Quantity step up, same prefix rule as the step down. An empty box starts at 1000 or 100
        // instead of adding; with an 83 code, 2500 becomes 3500.
        this.mAddNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderConfirmEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (OrderConfirmEntrust.this.mNameTxt.getText().toString() != null && !OrderConfirmEntrust.this.mNameTxt.getText().toString().equals("")) {
                    if (OrderConfirmEntrust.this.mOperateNumEt.getText().toString() != null && !OrderConfirmEntrust.this.mOperateNumEt.getText().toString().equals("")) {
                        int num = BaseFuction.getTransStrToInt(OrderConfirmEntrust.this.mOperateNumEt.getText().toString());
                        if (OrderConfirmEntrust.this.mCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("87")) {
                            OrderConfirmEntrust.this.mOperateNumEt.setText("" + (num + 1000));
                            return;
                        } else {
                            OrderConfirmEntrust.this.mOperateNumEt.setText("" + (num + 100));
                            return;
                        }
                    } else if (OrderConfirmEntrust.this.mCode.substring(0, 2).equals("83") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("43") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("82") || OrderConfirmEntrust.this.mCode.substring(0, 2).equals("87")) {
                        OrderConfirmEntrust.this.mOperateNumEt.setText("1000");
                        return;
                    } else {
                        OrderConfirmEntrust.this.mOperateNumEt.setText("100");
                        return;
                    }
                }
            }
        });
        // Price step down by one tick, only while the parsed price is above zero. With mDecimalNum
        // 2, 10.00 becomes 9.99; with 3, 10.000 becomes 9.999. Each setText fires the price
        // watcher and so a new quantity query.
        this.mReducePriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderConfirmEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (OrderConfirmEntrust.this.mNameTxt.getText().toString() != null && !OrderConfirmEntrust.this.mNameTxt.getText().toString().equals("") && OrderConfirmEntrust.this.mTradePriceTxt.getText().toString() != null && !OrderConfirmEntrust.this.mTradePriceTxt.getText().toString().equals("")) {
                    double tranStrToDouble = BaseFuction.getTransStrToDouble(OrderConfirmEntrust.this.mTradePriceTxt.getText().toString());
                    if (tranStrToDouble > 0.0d) {
                        switch (OrderConfirmEntrust.this.mDecimalNum) {
                            case 2:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(tranStrToDouble - 0.01d, "0.00"));
                                return;
                            case 3:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(tranStrToDouble - 0.001d, "0.000"));
                                return;
                            default:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(tranStrToDouble - 0.01d, "0.00"));
                                return;
                        }
                    }
                }
            }
        });
        // Price step up by one tick. An empty price box starts at "0.01" rather than adding, for
        // example 9.99 becomes 10.00 at two decimals.
        this.mAddPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderConfirmEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (OrderConfirmEntrust.this.mNameTxt.getText().toString() != null && !OrderConfirmEntrust.this.mNameTxt.getText().toString().equals("")) {
                    if (OrderConfirmEntrust.this.mTradePriceTxt.getText().toString() != null && !OrderConfirmEntrust.this.mTradePriceTxt.getText().toString().equals("")) {
                        double tranStrToDouble = BaseFuction.getTransStrToDouble(OrderConfirmEntrust.this.mTradePriceTxt.getText().toString());
                        switch (OrderConfirmEntrust.this.mDecimalNum) {
                            case 2:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(0.01d + tranStrToDouble, "0.00"));
                                return;
                            case 3:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(0.001d + tranStrToDouble, "0.000"));
                                return;
                            default:
                                OrderConfirmEntrust.this.mTradePriceTxt.setText(BaseFuction.getFormatString(0.01d + tranStrToDouble, "0.00"));
                                return;
                        }
                    }
                    OrderConfirmEntrust.this.mTradePriceTxt.setText("0.01");
                }
            }
        });
        this.mTradePriceTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, typed or set by code, records the price and, if the code box
                // holds six characters, sends a quantity query, so a quantity request follows each
                // price change.
                OrderConfirmEntrust.this.price_data1 = OrderConfirmEntrust.this.mTradePriceTxt.getText().toString();
                if (OrderConfirmEntrust.this.mCodeEt.getText().toString().length() == 6) {
                    OrderConfirmEntrust.this.sendDealCount();
                }
            }
        });
        // The length filter caps the code at six characters, so the watcher's six-character branch
        // is the longest case it sees.
        this.mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.mRisePriceTxt.setFocusable(false);
        this.mDropPriceTxt.setFocusable(false);
        this.mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters set by goToMinute only clear the flag; no lookup is sent and
                // mCode is not updated. Six typed characters set mCode, send the table and lookup
                // requests and hide the keyboard. Emptying the box clears everything, and a
                // partial code clears all except the code box itself.
                if (s.length() == 6 && OrderConfirmEntrust.this.isFromTable) {
                    OrderConfirmEntrust.this.isFromTable = false;
                } else if (s.length() == 6) {
                    OrderConfirmEntrust.this.mCode = s.toString();
                    OrderConfirmEntrust.this.sendRequestTable(false);
                    OrderConfirmEntrust.this.sendQueryPrice();
                    ((InputMethodManager) OrderConfirmEntrust.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(OrderConfirmEntrust.this.mCodeEt.getWindowToken(), 0);
                } else if (s.length() == 0) {
                    OrderConfirmEntrust.this.clearAllData();
                } else {
                    OrderConfirmEntrust.this.clearAllDataInCode();
                }
            }
        });
        // The contract box is capped at eight characters.
        this.mContractNumEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        LinearLayout zuixinPriceLayout = (LinearLayout) findViewById(R.id.zuixin_1);
        LinearLayout zuoshouPriceLayout = (LinearLayout) findViewById(R.id.zuoshou_1);
        LinearLayout zhangtingPriceLayout = (LinearLayout) findViewById(R.id.zhangting_1);
        LinearLayout dietingPriceLayout = (LinearLayout) findViewById(R.id.dieting_1);
        // The four quote rows copy their displayed text into the price box, which in turn fires
        // the price watcher.
        zuixinPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderConfirmEntrust.this.mTradePriceTxt.setText(OrderConfirmEntrust.this.mNowPriceEt.getText().toString());
            }
        });
        zuoshouPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderConfirmEntrust.this.mTradePriceTxt.setText(OrderConfirmEntrust.this.mBeforePriceTxt.getText().toString());
            }
        });
        zhangtingPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderConfirmEntrust.this.mTradePriceTxt.setText(OrderConfirmEntrust.this.mRisePriceTxt.getText().toString());
            }
        });
        dietingPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderConfirmEntrust.this.mTradePriceTxt.setText(OrderConfirmEntrust.this.mDropPriceTxt.getText().toString());
            }
        });
        this.mTableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
        // Row 0 holds the column labels and row 1 the field keys in the same order; the 12518
        // reply reads field k for column k.
        String[][] cols2 = TradeFieldBuilder.fetchHeaders("");
        this.headers = cols2[0];
        this.fields = cols2[1];
        this.mTableLayout.setHeaderColumn(this.headers);
        this.mTableLayout.setBackgroundResource(R.drawable.norecord);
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
        // Only a row tap does anything: it stores the row and fills the form from it through
        // goToMinute.
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 dataHolder, int position) {
                OrderConfirmEntrust.this.mClickedRow = position;
                OrderConfirmEntrust.this.taladata = dataHolder;
                OrderConfirmEntrust.this.goToMinute();
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 dataHolder) {
            }

            @Override
            public void onTableHeaderClick(int columnIndex) {
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 dataHolder, int position, int columnIndex) {
            }
        });
        // Setting the preset code fires the code watcher first, so a six-character preset already
        // sends the lookups. A shorter one goes through clearAllDataInCode, and then mCode is
        // forced to the preset anyway.
        if (this.scode != null) {
            this.mCodeEt.setText(this.scode);
            this.mCode = this.scode;
        }
        if (this.sNum != null) {
            this.mContractNumEt.setText(this.sNum);
        }
    }

    /**
     * Copies the tapped row into the form using the values under keys 1041, 1347 and 1036 from
     * getmTradeData. The flag is raised before the code is set so the code watcher skips a second
     * lookup. Setting the price also fires the price watcher. With no rows loaded it does nothing.
     */
    public void goToMinute() {
        if (this.count == 0) {
            return;
        }
        Hashtable<String, String> mTradeData = getmTradeData(this.mClickedRow);
        String eprice = Functions.nonNull(mTradeData.get("1041"));
        String number = Functions.nonNull(mTradeData.get("1347"));
        String code = Functions.nonNull(mTradeData.get("1036"));
        this.isFromTable = true;
        this.mCodeEt.setText(code);
        this.mTradePriceTxt.setText(eprice);
        this.mContractNumEt.setText(number);
    }

    /**
     * Builds a five-row summary (account, name, code, quantity, price) with the reckon warning
     * beneath it. Only the confirm action sends the order; cancel just closes.
     */
    private void isConfirmThreeNew() {
        List<String[]> content = new ArrayList<>();
        content.add(new String[]{"", this.mAccountSpinner.getCurrentItem()});
        content.add(new String[]{"", this.mNameTxt.getText().toString()});
        content.add(new String[]{"", this.mCodeEt.getText().toString()});
        content.add(new String[]{"", this.mOperateNumEt.getText().toString()});
        content.add(new String[]{"", this.mTradePriceTxt.getText().toString()});
        BaseDialog isDialog = new BaseDialog();
        isDialog.setTitle(this.mOperateType + "");
        isDialog.setTableContent(content);
        isDialog.setContent(reckon());
        isDialog.setWarnFlag(true);
        isDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                OrderConfirmEntrust.this.sendThreeTradeNew();
            }
        });
        isDialog.setCancel(getString(R.string.cancel), null);
        isDialog.show(this);
    }

    /**
     * Of the parsed values only the quantity and the maximum are compared; an empty box counts as
     * 0. For example, quantity 1000 against a maximum of 600 appends the over-maximum text and
     * then a note that the trade may not succeed, while 500 against 600 returns an empty string.
     */
    private String reckon() {
        StringBuffer warn = new StringBuffer();
        String mPrice = this.mTradePriceTxt.getText().toString();
        String mAmount = this.mOperateNumEt.getText().toString();
        String mMaxAmount = this.mCanOperateNumTxt.getText().toString();
        String mHPrice = this.mRisePriceTxt.getText().toString();
        String mLPrice = this.mDropPriceTxt.getText().toString();
        if (!mPrice.equals("")) {
            BaseFuction.getTransStrToDouble(mPrice);
        }
        double amount = 0.0d;
        if (!mAmount.equals("")) {
            amount = BaseFuction.getTransStrToDouble(mAmount);
        }
        double amount_max = 0.0d;
        if (!mMaxAmount.equals("")) {
            amount_max = BaseFuction.getTransStrToDouble(mMaxAmount);
        }
        if (!mHPrice.equals("")) {
            BaseFuction.getTransStrToDouble(mHPrice);
        }
        if (!mLPrice.equals("")) {
            BaseFuction.getTransStrToDouble(mLPrice);
        }
        boolean isValid = true;
        if (amount > amount_max) {
            warn.append(this.mOperateType + "的数量大于最大" + this.mCanOperateType + "");
            isValid = false;
        }
        if (!isValid) {
            warn.append("交易可能不会成功。");
        }
        return warn.toString();
    }

    /**
     * The code box is cleared first: its watcher sees length 0 and calls clearAllData again. That
     * nested call finds the box already empty, skips setText and so ends the recursion. Clearing
     * the code before the price also means the price watcher sees no six-character code and sends
     * no quantity query.
     */
    private void clearAllData() {
        this.isFromTable = false;
        if (this.mCodeEt.getText().toString().length() != 0) {
            this.mCodeEt.setText("");
        }
        this.mNameTxt.setText("");
        this.mTradePriceTxt.setText("");
        this.mOperateNumEt.setText("");
        this.mCanOperateNumTxt.setText("--");
        this.mContractNumEt.setText("");
        this.mNowPriceEt.setText("");
        this.mBeforePriceTxt.setText("");
        this.mRisePriceTxt.setText("");
        this.mDropPriceTxt.setText("");
        this.mTableLayout.clearDataModel();
        this.mTableLayout.scrollTop();
        this.mTableLayout.postInvalidate();
        this.price_data1 = "";
        this.price_data2 = "";
        this.mCode = "";
        this.mTableLayout.setBackgroundResource(R.drawable.norecord);
    }

    /**
     * Used while the code box holds one to five characters; it leaves that text alone but drops
     * mCode and the quote state so the next full code fetches the 2939 data again.
     */
    private void clearAllDataInCode() {
        this.isFromTable = false;
        this.mCode = "";
        this.mNameTxt.setText("");
        this.mTradePriceTxt.setText("");
        this.mOperateNumEt.setText("");
        this.mCanOperateNumTxt.setText("--");
        this.mContractNumEt.setText("");
        this.mNowPriceEt.setText("");
        this.mBeforePriceTxt.setText("");
        this.mRisePriceTxt.setText("");
        this.mDropPriceTxt.setText("");
        this.mTableLayout.clearDataModel();
        this.mTableLayout.scrollTop();
        this.mTableLayout.postInvalidate();
        this.isGetStaticData = false;
        this.price_zx = null;
        this.dw = 0;
        this.price_zs = 0;
        this.mTableLayout.setBackgroundResource(R.drawable.norecord);
    }

    public void setCode(String code) {
        this.mCodeEt.setText(code);
    }

    /**
     * Returns the account row for the spinner position (type, number, flag), or three empty
     * strings when no accounts exist; the row index relies on the spinner being built from the
     * same array in init.
     */
    private String[] getStockAccount() {
        int index = this.mAccountSpinner.getSelectedItemPosition();
        if (TradeHelper.shareholderAccounts.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.shareholderAccounts[index];
    }

    /**
     * str1021 is cleared so a stale account type is not kept while the new lookup is pending; the
     * reply handler sets it again.
     */
    public void sendQueryPrice() {
        if (this.mCode == null) {
            return;
        }
        this.str1021 = null;
        this.mCurrAction = ACTION_QUERYPRICE;
        QueryResult2 qr = TradeHelper.createRequest("11102").put("1003", "0").put("1036", this.mCode);
        DelegatePacket[] p = {new DelegatePacket(qr.build())};
        this.request_11102 = new RequestPacket(p);
        registRequestListener(this.request_11102);
        sendRequest(this.request_11102, false);
    }

    /**
     * Needs a non-null mCode and a shown name; the name comes from the 11102 reply, which then
     * calls this method. The first call sends both 2939 and 2940 for the market-qualified code;
     * once a 2939 reply has set isGetStaticData, only 2940 is sent.
     */
    public void sendHqFromHq(boolean showProgress) {
        if (!TradeHelper.isHqAvailable()) {
            return;
        }
        String tempCode = this.mCode;
        if (tempCode == null || this.mNameTxt.getText().toString().equals("")) {
        } else {
            String codeMarket = Functions.getCodeWithMarketCode(tempCode, this.market);
            PacketWriter[] writer;
            if (!this.isGetStaticData) {
                writer = new PacketWriter[2];
                PacketWriter packetWriter = new PacketWriter(2939);
                writer[0] = packetWriter;
                packetWriter.addString(codeMarket);
                PacketWriter packetWriter2 = new PacketWriter(2940);
                writer[1] = packetWriter2;
                packetWriter2.addString(codeMarket);
            } else {
                writer = new PacketWriter[1];
                PacketWriter packetWriter3 = new PacketWriter(2940);
                writer[0] = packetWriter3;
                packetWriter3.addString(codeMarket);
            }
            this.mSelfReq = new ProtocolPacket(writer);
            registRequestListener(this.mSelfReq);
            sendRequest(this.mSelfReq, showProgress);
        }
    }

    /**
     * Available-quantity query for the selected account, mCode and price; tradeType 4 sends one
     * direction value, others the other. If the price box is empty the last quoted price is used
     * instead.
     */
    public void sendDealCount() {
        this.mCurrAction = ACTION_DEALCOUNT;
        this.account = getStockAccount();
        String entrustPrice = this.mTradePriceTxt.getText().toString().length() > 0 ? this.mTradePriceTxt.getText().toString() : this.price;
        QueryResult2 qr = TradeHelper.createRequest("12124").put("1026", this.tradeType == 4 ? "48" : "49").put("1021", this.account[0]).put("1019", this.account[1]).put("1036", this.mCode).put("1041", entrustPrice);
        DelegatePacket[] p = {new DelegatePacket(qr.build())};
        this.request_12124 = new RequestPacket(p);
        registRequestListener(this.request_12124);
        sendRequest(this.request_12124, false);
    }

    /**
     * All form values are read into locals before clearAllData at the end wipes the boxes; moving
     * the clear earlier would send empty fields. The progress flag is true for this request only.
     */
    public void sendThreeTradeNew() {
        this.mCurrAction = ACTION_THREETRADENEW;
        this.account = getStockAccount();
        String code = this.mCodeEt.getText().toString();
        String entrustPrice = this.mTradePriceTxt.getText().toString();
        String amount = this.mOperateNumEt.getText().toString();
        String contactId = this.mContractNumEt.getText().toString();
        QueryResult2 qr = TradeHelper.createRequest("12526").put("1026", this.tradeType == 4 ? "85" : "86").put("1021", this.account[0]).put("1019", this.account[1]).put("1036", code).put("1041", entrustPrice).put("1040", amount).put("1059", "").put("1347", contactId).put("2324", "").put("2325", "").put("1024", "");
        DelegatePacket[] p = {new DelegatePacket(qr.build())};
        this.request_12526 = new RequestPacket(p);
        registRequestListener(this.request_12526);
        sendRequest(this.request_12526, true);
        clearAllData();
    }

    /**
     * Table query for mCode; the direction value also depends on tradeType. sendException marks
     * the table request as pending until a response or a network error arrives.
     */
    public void sendRequestTable(boolean isRequestImmediately) {
        if (this.mCode == null) {
            return;
        }
        QueryResult2 qr = TradeHelper.createRequest("12518").put("1036", this.mCode).put("1206", "").put("1277", "").put("1026", this.tradeType == 4 ? "90" : "89");
        DelegatePacket[] p = {new DelegatePacket(qr.build())};
        this.request_12518 = new RequestPacket(p);
        registRequestListener(this.request_12518);
        sendRequest(this.request_12518, isRequestImmediately);
        this.sendException = true;
    }

    @Override
    public void handleResponse(Request2 request, Response2 baseResponse) {
        // Cleared before anything else, so netException and the back key see no pending action
        // once any reply comes in.
        this.mCurrAction = -1;
        super.handleResponse(request, baseResponse);
        if (baseResponse != null) {
            if (baseResponse instanceof ResponsePacket) {
                ResponsePacket.ResponseData rd = ((ResponsePacket) baseResponse).getResponseData();
                if (rd != null) {
                    // Quote packets are told apart by protocol id, not by request object. The 2939
                    // reply is read in order as code, name, type byte, decimal digits, a skipped
                    // short, the integer reference price and two skipped ints; each field must be
                    // read in that order because the reader is positional.
                    if (rd.protocolId == 2939) {
                        byte[] stockdata = rd.data;
                        if (stockdata != null && stockdata.length > 0) {
                            PacketReader reader = new PacketReader(stockdata);
                            this.realcode = reader.readString();
                            this.realname = reader.readString();
                            this.stockType = reader.readByte();
                            this.dw = reader.readByte();
                            reader.readShort();
                            this.price_zs = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.close();
                            this.mNameTxt.setText(this.realname);
                            // In market-only mode the packet's digit count drives the price
                            // buttons, and the before-price view shows the integer price, for
                            // example 1234 with dw 2 shown as "12.34".
                            if (this.isMarketOnlyMarketServer) {
                                this.mDecimalNum = this.dw;
                                this.mBeforePriceTxt.setText(formatPrice(this.price_zs, this.dw));
                            }
                            this.isGetStaticData = true;
                        }
                    } else if (rd.protocolId == 2940) {
                        String hPrice = "";
                        String lPrice = "";
                        byte[] temp = rd.data;
                        if (temp != null && temp.length > 0) {
                            PacketReader reader = new PacketReader(temp);
                            int type = reader.readByte();
                            int chengInt_MM_NOW = reader.readInt();
                            reader.readInt();
                            int chengInt_MM_ZHANGTING = reader.readInt();
                            int chengInt_MM_DIETING = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            if (type == 1) {
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                            }
                            reader.readShort();
                            int len = reader.readShort();
                            String[] priceArray = new String[len];
                            String[] volumeArray = new String[len];
                            int[] colorArray = new int[len];
                            int i = 0;
                            while (i < len) {
                                int priceValue = reader.readInt();
                                int volume = reader.readInt();
                                priceArray[i] = formatPrice(priceValue, this.dw);
                                volumeArray[i] = volume + "";
                                // Each level is colored by comparison with price_zs: one fixed
                                // color above it, another equal to it, the green resource below.
                                if (priceValue > this.price_zs) {
                                    colorArray[i] = -65536;
                                } else if (priceValue == this.price_zs) {
                                    colorArray[i] = -7829368;
                                } else {
                                    colorArray[i] = getResources().getColor(R.color.green);
                                }
                                i++;
                            }
                            reader.close();
                            if (this.mCode == null) {
                                return;
                            }
                            // The two entries around the middle of the price list are the best bid and ask.
                            for (int j = 0; j < len / 2; j++) {
                                if (j == 0) {
                                    lPrice = priceArray[((len / 2) - 1) - j];
                                    hPrice = priceArray[(len / 2) + j];
                                }
                            }
                            this.price_zx = formatPrice(chengInt_MM_NOW, this.dw);
                            this.mRisePriceTxt.setText(formatPrice(chengInt_MM_ZHANGTING, this.dw));
                            this.mDropPriceTxt.setText(formatPrice(chengInt_MM_DIETING, this.dw));
                            // The rise and drop views are colored by comparing each with the
                            // before-price text through Drawer.getColor.
                            this.color = Drawer.getColor(this.mRisePriceTxt.getText().toString(), this.mBeforePriceTxt.getText().toString());
                            this.mRisePriceTxt.setTextColor(this.color);
                            this.color = Drawer.getColor(this.mDropPriceTxt.getText().toString(), this.mBeforePriceTxt.getText().toString());
                            this.mDropPriceTxt.setTextColor(this.color);
                            // Only market-only mode fills the now price and the default price
                            // here; otherwise the 11102 reply already did. The default goes into
                            // the price box only when it is empty and the form was not filled from
                            // a row.
                            if (this.isMarketOnlyMarketServer) {
                                this.color = Drawer.getColor(this.price_zx, this.mBeforePriceTxt.getText().toString());
                                this.mNowPriceEt.setTextColor(this.color);
                                this.mNowPriceEt.setText(this.price_zx);
                                this.mBeforePriceTxt.setTextColor(this.color);
                                this.price = this.price_zx;
                                this.defaultPrice = TradeHelper.getDefaultPrice(this.mOperateType, hPrice, lPrice, this.price, formatPrice(this.price_zs, this.dw));
                                if (!this.isFromTable && this.mTradePriceTxt.getText().toString().length() == 0) {
                                    this.mTradePriceTxt.setText(this.defaultPrice);
                                }
                                // The preset price is used once, only if the box is still empty,
                                // then dropped so later quotes do not reapply it.
                                String presetPrice = this.sPrice;
                                if (presetPrice != null) {
                                    if (this.mTradePriceTxt.getText().toString().length() == 0) {
                                        this.mTradePriceTxt.setText(presetPrice);
                                    }
                                    this.sPrice = null;
                                }
                            }
                            // Resetting here ends the row-fill state in market-only mode, where
                            // the 11102 branch returns before its own reset.
                            this.isFromTable = false;
                        }
                    }
                }
            }
            // Trade replies are matched by identity against the stored request objects, so only
            // the latest request of each kind is handled; an older reply of the same kind matches
            // none of them and is ignored.
            if (baseResponse instanceof ResponsePacket2) {
                DelegatePacket dp = ((ResponsePacket2) baseResponse).getDelegatePacket();
                if (DelegatePacket.isValid(dp, this)) {
                    String rawData = DataBuffer.decodeString(dp.getData());
                    if (request == this.request_11102) {
                        QueryResult2 queryResult = QueryResult2.parse(dp.getData());
                        if (queryResult.isSuccess()) {
                            // No row or an empty code field ends the lookup with the flag cleared;
                            // the name stays empty, so sendHqFromHq and the step buttons stay
                            // inactive.
                            if (queryResult.getRowCount() == 0) {
                                this.isFromTable = false;
                                return;
                            }
                            if (queryResult.getString(0, "1036").equals("")) {
                                this.isFromTable = false;
                                return;
                            }
                            String accountType = queryResult.getString(0, "1021");
                            // When restricted, an account type that fails the check opens a dialog
                            // whose confirm empties the code box, which clears the form.
                            if (TradeHelper.isThreeMarketRestricted() && !Functions.isThreeMarketStockByAccountType(accountType)) {
                                showUnsupportedDialog();
                                return;
                            }
                            this.str1021 = accountType;
                            int length = TradeHelper.shareholderAccounts.length;
                            boolean setAccount = false;
                            // First pass: selects each account with the returned type in turn and
                            // stops at one whose flag column is "1". For rows typed [A, A with
                            // flag 1], it selects row 0, then row 1, and stops. With no flagged
                            // match the second pass selects the first account of that type.
                            for (int i = 0; i < length; i++) {
                                if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
                                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                    String flag = TradeHelper.shareholderAccounts[i][2];
                                    if (flag != null && flag.equals("1")) {
                                        setAccount = true;
                                        break;
                                    }
                                }
                            }
                            if (!setAccount) {
                                for (int i = 0; i < length; i++) {
                                    if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
                                        this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                        break;
                                    }
                                }
                            }
                            // A preset account number from the intent overrides either choice by
                            // matching column 1.
                            if (this.saccount != null && !this.saccount.equals("")) {
                                for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                                    if (this.saccount.equals(TradeHelper.shareholderAccounts[i][1])) {
                                        this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                        break;
                                    }
                                }
                            }
                            // market holds the same value as the account type and is passed to
                            // Functions.getCodeWithMarketCode in sendHqFromHq.
                            this.market = queryResult.getString(0, "1021");
                            this.mNameTxt.setText(queryResult.getString(0, "1037"));
                            // Decimal places come from extra value 3801 of the raw reply; a
                            // missing or unparsable value keeps 2. Prices 1181 and 1178 become the
                            // now and before views, both colored by Drawer.getColor on the pair,
                            // and 1156 and 1167 feed getDefaultPrice with them.
                            if (!this.isMarketOnlyMarketServer) {
                                int decimalNum = 2;
                                String format = queryResult.getExtraValue(rawData, "3801");
                                if (format != null) {
                                    try {
                                        decimalNum = Integer.parseInt(format);
                                    } catch (Exception ex) {
                                        // keep the default number of decimals
                                    }
                                }
                                this.mDecimalNum = decimalNum;
                                String p1 = TradeHelper.formatDecimal(queryResult.getString(0, "1181"), decimalNum);
                                String p2 = TradeHelper.formatDecimal(queryResult.getString(0, "1178"), decimalNum);
                                String cost = TradeHelper.normalizePrice(p1);
                                String cost2 = TradeHelper.normalizePrice(p2);
                                this.color = Drawer.getColor(cost, cost2);
                                this.price = cost;
                                this.mNowPriceEt.setText(cost);
                                this.mNowPriceEt.setTextColor(this.color);
                                this.mBeforePriceTxt.setText(cost2);
                                this.mBeforePriceTxt.setTextColor(this.color);
                                String p3 = TradeHelper.formatDecimal(queryResult.getString(0, "1156"), decimalNum);
                                String p4 = TradeHelper.formatDecimal(queryResult.getString(0, "1167"), decimalNum);
                                this.defaultPrice = TradeHelper.getDefaultPrice(this.mOperateType, p3, p4, cost, cost2);
                                if (!this.isFromTable && this.mTradePriceTxt.getText().toString().length() == 0) {
                                    this.mTradePriceTxt.setText(this.defaultPrice);
                                }
                                String presetPrice = this.sPrice;
                                if (presetPrice != null) {
                                    if (this.mTradePriceTxt.getText().toString().length() == 0) {
                                        this.mTradePriceTxt.setText(presetPrice);
                                    }
                                    this.sPrice = null;
                                }
                                // Both branches ask the quote server; in market-only mode the 2940
                                // reply fills the prices instead.
                                sendHqFromHq(false);
                            } else {
                                // In market-only mode isFromTable is reset once the quote (2940) arrives.
                                sendHqFromHq(false);
                                return;
                            }
                        }
                        this.isFromTable = false;
                    } else if (request == this.request_12124) {
                        QueryResult2 queryResult = QueryResult2.parse(dp.getData());
                        if (queryResult.isSuccess()) {
                            // The maximum shows "--" for a failed query, an empty result or an
                            // empty value under 1462; reckon reads this text as the maximum.
                            if (queryResult.getRowCount() == 0) {
                                this.mCanOperateNumTxt.setText("--");
                            } else {
                                String canOperate = Functions.nonNull(queryResult.getString(0, "1462"));
                                String Temp_amount = TextUtils.isEmpty(canOperate) ? "--" : canOperate;
                                this.mCanOperateNumTxt.setText(Temp_amount);
                            }
                        } else {
                            this.mCanOperateNumTxt.setText("--");
                            return;
                        }
                    } else if (request == this.request_12526) {
                        // The form is cleared whatever the outcome; success reports the value
                        // under 1042, failure shows the server message.
                        QueryResult2 queryResult = QueryResult2.parse(dp.getData());
                        clearAllData();
                        if (queryResult.isSuccess()) {
                            promptTrade("\u3000\u3000委托请求提交成功。合同号为：" + queryResult.getString(0, "1042"));
                        } else {
                            promptTrade(queryResult.getMessage());
                            return;
                        }
                    } else if (request == this.request_12518) {
                        // totalCount comes from 1289 and count from the row count. With no rows
                        // and an empty table it shows the empty background and returns. With no
                        // rows but old rows still shown, the background changes yet the old rows
                        // are kept, because rows are rebuilt only when rowCount is above zero.
                        QueryResult2 queryResult = QueryResult2.parse(dp.getData());
                        if (queryResult.isSuccess()) {
                            this.totalCount = queryResult.getInt("1289");
                            this.count = queryResult.getRowCount();
                            int rowCount = this.count;
                            if (rowCount != 0 || this.mTableLayout.getDataModel().size() > 0) {
                                this.mTableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                                List<TableLayoutGroup.TableRow2> mList = new ArrayList<>();
                                StringBuilder mSb = new StringBuilder();
                                if (rowCount > 0) {
                                    for (int row = 0; row < this.count; row++) {
                                        TableLayoutGroup.TableRow2 tdh = new TableLayoutGroup.TableRow2();
                                        String[] colDatas = new String[this.headers.length];
                                        int[] colColors = new int[this.headers.length];
                                        for (int k = 0; k < this.headers.length; k++) {
                                            try {
                                                // A field that throws while being read becomes "-"
                                                // and is then passed through formatFieldValue like
                                                // any other value.
                                                colDatas[k] = queryResult.getString(row, this.fields[k]).trim();
                                            } catch (Exception ex2) {
                                                colDatas[k] = "-";
                                            }
                                            colColors[k] = getResources().getColor(R.color.list_header_text_color);
                                            colDatas[k] = TradeHelper.formatFieldValue(this.fields[k], colDatas[k]);
                                        }
                                        tdh.data = colDatas;
                                        tdh.colors = colColors;
                                        mList.add(tdh);
                                    }
                                    // refreshDataHolder is called before the table refresh with
                                    // the same result; goToMinute later reads row data through
                                    // getmTradeData.
                                    refreshDataHolder(queryResult, 0);
                                    this.mTableLayout.refreshData(mList, 0);
                                }
                            } else {
                                this.mTableLayout.setBackgroundResource(R.drawable.norecord);
                                return;
                            }
                        } else {
                            promptTrade(queryResult.getMessage());
                            return;
                        }
                    }
                }
            }
            // Only a non-null response that reaches this point ends the pending table state; the
            // early returns above leave sendException as it was.
            this.sendException = false;
        }
    }

    /**
     * Not cancelable, so the only way out is the confirm button, which empties the code box and,
     * through its watcher, clears the form.
     */
    private void showUnsupportedDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("交易所不支持当前证券交易业务。");
        dialog.setConfirm("", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                OrderConfirmEntrust.this.mCodeEt.setText("");
            }
        });
        dialog.setCancelable(false);
        dialog.show(this);
    }

    /**
     * Fills colors row by row from TradeHelper.getCellColor; colors must already hold at least
     * count rows of headers.length entries, since it starts as null here.
     */
    protected void setValue(QueryResult2 queryResult) {
        for (int x = 0; x < this.count; x++) {
            this.colors[x][0] = TradeHelper.getCellColor(x, 0);
            for (int y = 1; y < this.headers.length; y++) {
                this.colors[x][y] = TradeHelper.getCellColor(x, y);
            }
        }
    }

    /**
     * The lookup and quantity actions prompt through prmptExecption; a pending order gets a
     * message asking the user to check today's orders, since it may have been submitted. A pending
     * table request is turned into catchException.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        int i = this.mCurrAction;
        if (i == ACTION_QUERYPRICE || i == ACTION_DEALCOUNT) {
            prmptExecption("");
        } else if (i == ACTION_THREETRADENEW) {
            prmptExecption("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        if (this.sendException) {
            this.catchException = true;
            this.sendException = false;
        }
        this.mCurrAction = -1;
    }

    /**
     * runOnUiThread makes promptTrade run on the main thread whatever thread calls this.
     */
    private void prmptExecption(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderConfirmEntrust.this.promptTrade(msg);
            }
        });
    }

    /**
     * The search key opens the stock search and then still falls through to the checks below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        // While an order request is pending, back shows a notice that it was sent; super.onKeyDown
        // is not called, so its default back handling is skipped.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.mCurrAction != ACTION_THREETRADENEW) {
            return super.onKeyDown(keyCode, event);
        }
        promptTrade("委托请求已发送，请查询当日委托，确认是否成功提交", true);
        return false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; tag 0 closes the screen, and false is returned either way.
        if (((Integer) v.getTag()).intValue() != 0) {
            return false;
        }
        finish();
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Reads mTitleString, so init must set it before calling create on the header.
        config.style = 40;
        config.title = this.mTitleString;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        // Keeps the header instance passed back, replacing the one found by id in init.
        this.mCustomTitle = title;
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // mCustomTitle must already be set, which init does before this can take effect.
        this.mCustomTitle.changeLookFace(lookFace);
    }

    /**
     * Turns an integer price into text with showDigit decimals, padding with zeros so at least one
     * digit stays before the point. For example, 12345 with 2 gives "123.45", 5 with 2 pads to
     * "005" and gives "0.05", and with 0 the digits are returned as is. Zero gives "--", and the
     * sign is dropped by Math.abs, so -150 with 2 gives "1.50".
     */
    public String formatPrice(int cheng, int showDigit) {
        if (cheng == 0) {
            return "--";
        }
        String text = String.valueOf(Math.abs(cheng));
        // pad with zeros so at least one digit stays before the decimal point
        while (text.length() <= showDigit) {
            text = "0" + text;
        }
        if (showDigit == 0) {
            return text;
        }
        return text.substring(0, text.length() - showDigit) + "." + text.substring(text.length() - showDigit);
    }
}
