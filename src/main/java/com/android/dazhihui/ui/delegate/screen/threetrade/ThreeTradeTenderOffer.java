/*
 * A form that files or withdraws a tender-offer order on a share account. Typing a six-digit code,
 * or picking one from the market list, sends a 3333 quote request. Its reply fills the name,
 * subject code, offer price and deadline, reselects the account and starts a 2939 request for the
 * subject name; that request is retried on timeout or error. Picking an account in filing mode
 * queries the available quantity, which the quick-quantity buttons read. Confirming shows a dialog
 * and then sends the 22088 order, after which the code field is cleared and the text watcher
 * resets the rest of the form.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One fragment serves both modes, chosen by curEntrustType, and is its own click listener for
 * every button registered in registerListener.
 */
public class ThreeTradeTenderOffer extends DelegateBaseFragment implements View.OnClickListener {
    private Button btnAll;
    private Button btnChoose;
    private Button btnConfirm;
    private Button btnHalf;
    private Button btnMinus;
    private Button btnPlus;
    private Button btnThird;
    private EditText etCode;
    private EditText etCount;
    private EditText etPrice;
    private View flInfo;
    private View llPrice;
    private View mRootView;
    private DropDownEditTextView spAccount;
    private DropDownEditTextView spNature;
    private String str1821;
    private TextView tvAvaCount;
    private TextView tvCodeName;
    private TextView tvEndData;
    private TextView tvNum;
    private TextView tvOfferPrice;
    private TextView tvPrice;
    private TextView tvSubject;
    private TextView tvSubjectCode;
    private View vPrice;
    /**
     * Step for the plus and minus buttons; the half and third buttons also round down to a
     * multiple of it.
     */
    private static final int COUNT_UNIT = 100;
    /**
     * 4099 is the filing mode (labelled 要约申报) and 4100 the withdrawal mode (要约解除); initView reads
     * the mode from the "type" argument, and any value other than 4099 is treated as withdrawal
     * everywhere else.
     */
    private int curEntrustType = 4099;
    /**
     * Rows are read as column 0 = account type code, 1 = account number and 2 = a flag whose value
     * "1" marks the preferred row. The field keeps the array that TradeHelper held when the
     * fragment was created.
     */
    private String[][] accounts = TradeHelper.shareholderAccounts;
    private String account = "";
    private String accountType = "";
    /**
     * Retries left for the subject-name request; reset to 2 for each new code, so one code gets at
     * most three attempts.
     */
    private int tryTimes = 2;
    /**
     * The request fields are kept so that handleResponse, netException and handleTimeout can match
     * a reply to the request that caused it, by identity.
     */
    private RequestPacket request_entrust = null;
    private RequestPacket request_ava_count = null;
    private RequestPacket request_codeInfo = null;
    private ProtocolPacket request2939 = null;

    /**
     * Must run after initView, because it uses the views that initView looks up.
     */
    private void registerListener() {
        this.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a full six-character code is queried. Any other length, including the empty
                // text set by clearAllData, clears the dependent fields, so a code being typed
                // never shows stale data.
                if (s.length() == 6) {
                    ThreeTradeTenderOffer.this.sendQueryCodeInfo(s.toString());
                } else {
                    ThreeTradeTenderOffer.this.clearDataWithOutCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.btnMinus.setOnClickListener(this);
        this.btnPlus.setOnClickListener(this);
        this.btnAll.setOnClickListener(this);
        this.btnHalf.setOnClickListener(this);
        this.btnThird.setOnClickListener(this);
        this.btnConfirm.setOnClickListener(this);
        this.btnChoose.setOnClickListener(this);
    }

    /**
     * Runs only from the confirm dialog, after onClick has checked the inputs.
     */
    private void sendEntrust() {
        if (TradeHelper.isLoggedIn()) {
            // The nature code is taken from StockTypeNames.typeCodes at the index of the chosen
            // name in typeNames, so the two arrays must stay in the same order.
            QueryResult2 qr = TradeHelper.createRequest("22088").put("1021", this.accountType).put("1019", this.account).put("1036", this.etCode.getText().toString()).put("1040", this.etCount.getText().toString()).put("2477", StockTypeNames.typeCodes[this.spNature.getRealPosition()]);
            // Field 1026 is "0" in filing mode and "1" in any other mode.
            if (this.curEntrustType == 4099) {
                qr.put("1026", "0");
            } else {
                qr.put("1026", "1");
            }
            // The price is only sent for the brokers whose layout shows the price row, as set in
            // initView.
            if (this.llPrice.getVisibility() == View.VISIBLE) {
                qr.put("1041", this.etPrice.getText().toString());
            }
            this.request_entrust = new RequestPacket(new DelegatePacket[]{new DelegatePacket(qr.build())});
            this.request_entrust.setTag(qr);
            registRequestListener(this.request_entrust);
            sendRequest(this.request_entrust, true);
            // The form is cleared as soon as the order is sent, not when the reply arrives, so the
            // result prompt from handleResponse appears over an already reset form.
            clearAllData();
        }
    }

    /**
     * Nothing is sent unless the user is logged in and both the account and the code are
     * non-empty, so choosing an account before a code has been looked up does nothing.
     */
    private void sendQueryAvaCount(String account, String stockCode) {
        if (TradeHelper.isLoggedIn() && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(account)) {
            QueryResult2 qr = TradeHelper.createRequest("22032").put("1026", "1").put("1019", account).put("1036", stockCode).put("1206", "0").put("1277", "1").put("1972", "");
            this.request_ava_count = new RequestPacket(new DelegatePacket[]{new DelegatePacket(qr.build())});
            this.request_ava_count.setTag(qr);
            registRequestListener(this.request_ava_count);
            sendRequest(this.request_ava_count, true);
        }
    }

    /**
     * The request is not stored in a field; handleResponse recognises the reply by its protocol id
     * 3333 instead.
     */
    private void sendQueryCodeInfo(String stockCode) {
        if (!TextUtils.isEmpty(stockCode)) {
            PacketWriter writer = new PacketWriter(3333);
            writer.addString("SO" + stockCode);
            writer.addLong(511L);
            ProtocolPacket request = new ProtocolPacket(writer);
            registRequestListener(request);
            sendRequest(request, true);
        }
    }

    /**
     * The subject code is stored as the tag so that netException and handleTimeout can resend the
     * same query.
     */
    private void sendQuerySubjectName(String subjectCode) {
        if (!TextUtils.isEmpty(subjectCode)) {
            PacketWriter writer = new PacketWriter(2939);
            writer.addString("SO" + subjectCode);
            this.request2939 = new ProtocolPacket(writer);
            this.request2939.setTag(subjectCode);
            // A 3000 ms timeout makes a stalled lookup fall into handleTimeout, which retries it.
            this.request2939.setTimeout(3000L);
            registRequestListener(this.request2939);
            sendRequest(this.request2939);
        }
    }

    /**
     * Only the code field is cleared here; the text watcher sees the shorter text and calls
     * clearDataWithOutCode for everything else.
     */
    private void clearAllData() {
        this.etCode.setText("");
    }

    /**
     * The entered code and the chosen account are kept; everything derived from the last lookup
     * goes back to its empty state.
     */
    private void clearDataWithOutCode() {
        this.etPrice.setText("");
        this.etCount.setText("");
        this.tvAvaCount.setText("--");
        this.tvCodeName.setText("");
        this.tvEndData.setText("");
        this.tvOfferPrice.setText("");
        this.tvSubject.setText("");
        this.tvSubjectCode.setText("");
        // The info panel stays hidden until a valid 3333 reply fills it.
        this.flInfo.setVisibility(View.GONE);
        // The nature list is rebuilt with its first entry selected again.
        initSpNature();
    }

    private void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the fragment stays in filing mode.
            this.curEntrustType = arguments.getInt("type", 4099);
        }
        this.spAccount = (DropDownEditTextView) this.mRootView.findViewById(R.id.sp_account);
        this.etCode = (EditText) this.mRootView.findViewById(R.id.et_code);
        this.etPrice = (EditText) this.mRootView.findViewById(R.id.etPrice);
        this.etCount = (EditText) this.mRootView.findViewById(R.id.et_number);
        this.etCount.setFocusable(true);
        this.etCount.setFocusableInTouchMode(true);
        this.tvCodeName = (TextView) this.mRootView.findViewById(R.id.tv_name);
        this.tvAvaCount = (TextView) this.mRootView.findViewById(R.id.tv_ava_count);
        this.tvNum = (TextView) this.mRootView.findViewById(R.id.tv_number);
        this.tvPrice = (TextView) this.mRootView.findViewById(R.id.tvPrice);
        this.tvSubject = (TextView) this.mRootView.findViewById(R.id.tvSubject);
        this.tvSubjectCode = (TextView) this.mRootView.findViewById(R.id.tvSubjectCode);
        this.tvOfferPrice = (TextView) this.mRootView.findViewById(R.id.tvOfferPrice);
        this.tvEndData = (TextView) this.mRootView.findViewById(R.id.tvEndData);
        this.btnMinus = (Button) this.mRootView.findViewById(R.id.btn_minus);
        this.btnPlus = (Button) this.mRootView.findViewById(R.id.btn_plus);
        this.btnAll = (Button) this.mRootView.findViewById(R.id.btn_all);
        this.btnHalf = (Button) this.mRootView.findViewById(R.id.btn_half);
        this.btnThird = (Button) this.mRootView.findViewById(R.id.btn_third);
        this.btnConfirm = (Button) this.mRootView.findViewById(R.id.btn_confirm);
        this.btnChoose = (Button) this.mRootView.findViewById(R.id.btn_choose);
        this.spNature = (DropDownEditTextView) this.mRootView.findViewById(R.id.spNature);
        this.llPrice = this.mRootView.findViewById(R.id.ll_price);
        this.vPrice = this.mRootView.findViewById(R.id.v_price);
        this.flInfo = this.mRootView.findViewById(R.id.flInfo);
        // Withdrawal mode hides the bottom row and makes the picker button invisible; it still
        // takes up layout space.
        if (this.curEntrustType == 4100) {
            this.etCount.setHint("请输入解除数量");
            this.tvNum.setText("解除数量");
            this.btnConfirm.setText("要约解除");
            this.mRootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            this.btnChoose.setVisibility(View.INVISIBLE);
        } else {
            this.etCount.setHint("请输入预售数量");
            this.tvNum.setText("预售数量");
            this.btnConfirm.setText("要约申报");
        }
        // Only broker ids "20" and "46" show the price row; sendEntrust and the confirm checks
        // depend on this visibility.
        if (TradeHelper.getBrokerId().equals("20") || TradeHelper.getBrokerId().equals("46")) {
            this.llPrice.setVisibility(View.VISIBLE);
            this.vPrice.setVisibility(View.VISIBLE);
        } else {
            this.llPrice.setVisibility(View.GONE);
            this.vPrice.setVisibility(View.GONE);
        }
        // Runs before registerListener attaches the text watcher, so it sets the starting state
        // directly.
        clearDataWithOutCode();
        this.spAccount.setEditable(false);
        this.spAccount.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String s, int position) {
                // Assumes the dropdown positions match the rows of accounts; this holds when
                // initSpAccount built the list from that array.
                ThreeTradeTenderOffer.this.accountType = ThreeTradeTenderOffer.this.accounts[position][0];
                ThreeTradeTenderOffer.this.account = ThreeTradeTenderOffer.this.accounts[position][1];
                // The available quantity matters only when filing; withdrawal mode never queries
                // it.
                if (ThreeTradeTenderOffer.this.curEntrustType == 4099) {
                    ThreeTradeTenderOffer.this.sendQueryAvaCount(ThreeTradeTenderOffer.this.account, ThreeTradeTenderOffer.this.tvSubjectCode.getText().toString());
                }
            }
        });
        initSpAccount();
        this.spNature.setEditable(false);
        initSpNature();
    }

    /**
     * Picks a default account of type "9". Walking the rows backwards, each match overwrites
     * account, and a row flagged "1" wins at once. Rows [9,A,0],[9,B,1],[9,C,0] give C and then B,
     * which stops the loop. Without the flag, the lowest-index match A would win.
     */
    private void initSpAccount() {
        String marketCode = "9";
        if (this.accounts != null) {
            for (int i = this.accounts.length - 1; i >= 0; i--) {
                if (this.accounts[i][0].equals("9")) {
                    String isMain = this.accounts[i][2];
                    if (isMain == null || !isMain.equals("1")) {
                        this.account = this.accounts[i][1];
                    } else {
                        this.account = this.accounts[i][1];
                        break;
                    }
                }
            }
            // The fallback to the first row, with its own type, applies only if nothing matched
            // and account is still empty. A value left from an earlier call is kept, even though
            // marketCode stays "9".
            if (TextUtils.isEmpty(this.account) && this.accounts.length > 0) {
                this.account = Functions.nonNull(this.accounts[0][1]);
                marketCode = Functions.nonNull(this.accounts[0][0]);
            }
        }
        // An existing dropdown list is reused; otherwise the labels are built as "type name +
        // space + account number", which the matching loop below relies on.
        ArrayList<String> accountList = this.spAccount.getDataList();
        if (accountList == null || accountList.isEmpty()) {
            accountList = new ArrayList<>();
            if (this.accounts != null) {
                for (int i2 = 0; i2 < this.accounts.length; i2++) {
                    accountList.add(TradeHelper.getAccountTypeName(this.accounts[i2][0]) + " " + this.accounts[i2][1]);
                }
            }
        }
        // Selects the first label that contains both the account number and the type name; if none
        // matches, the dropdown is left unchanged.
        for (int i3 = 0; i3 < accountList.size(); i3++) {
            if (accountList.get(i3).contains(this.account) && accountList.get(i3).contains(TradeHelper.getAccountTypeName(marketCode))) {
                this.spAccount.setDropDownListData(accountList, i3, true);
                return;
            }
        }
    }

    private void initSpNature() {
        ArrayList<String> stoskTypeList = new ArrayList<>();
        for (String name : StockTypeNames.typeNames) {
            stoskTypeList.add(name);
        }
        // The first nature is preselected.
        this.spNature.setDropDownListData(stoskTypeList, 0, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.three_trade_tender_offer_entrust_layout, container, false);
        initView();
        registerListener();
        return this.mRootView;
    }

    /**
     * Trade replies arrive as ResponsePacket2 and are routed by request identity; quote replies
     * arrive as ResponsePacket and are routed by protocol id.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response != null) {
            if (response instanceof ResponsePacket2) {
                DelegatePacket dlgtPacket = ((ResponsePacket2) response).getDelegatePacket();
                // The body is parsed before the connection check, but a reply is used only when
                // checkConnected returns true.
                boolean bLogin = DelegatePacket.checkConnected(dlgtPacket, getActivity());
                QueryResult2 qr = QueryResult2.parse(dlgtPacket.getBody());
                if (bLogin) {
                    if (request == this.request_codeInfo) {
                        if (!qr.isSuccess()) {
                            this.tvCodeName.setText("");
                            showShortToast(qr.getMessage());
                        } else if (qr.getRowCount() > 0) {
                            if (TextUtils.isEmpty(qr.getString(0, "1036"))) {
                                return;
                            }
                            this.accountType = Functions.nonNull(qr.getString(0, "1021"));
                            if (this.accounts != null) {
                                for (int i = this.accounts.length - 1; i >= 0; i--) {
                                    if (this.accounts[i][0].equals(this.accountType)) {
                                        String isMain = this.accounts[i][2];
                                        if (isMain == null || !isMain.equals("1")) {
                                            this.account = this.accounts[i][1];
                                        } else {
                                            this.account = this.accounts[i][1];
                                            break;
                                        }
                                    }
                                }
                            }
                            ArrayList<String> accountList = this.spAccount.getDataList();
                            for (int i2 = 0; i2 < accountList.size(); i2++) {
                                if (accountList.get(i2).contains(this.account) && accountList.get(i2).contains(TradeHelper.getAccountTypeName(this.accountType))) {
                                    this.spAccount.setDropDownListData(this.spAccount.getDataList(), i2, true);
                                    break;
                                }
                            }
                            this.tvCodeName.setText(Functions.nonNull(qr.getString(0, "1037")));
                        }
                    } else if (request == this.request_ava_count) {
                        if (!qr.isSuccess()) {
                            showShortToast(qr.getMessage());
                        } else if (qr.getRowCount() > 0) {
                            // The value shown is what the all, half and third buttons later parse.
                            // An empty value becomes "--", and a decimal value is cut at the
                            // point, so "1200.00" shows as 1200.
                            String avaCount = Functions.nonNull(qr.getString(0, "1060"));
                            if (TextUtils.isEmpty(avaCount)) {
                                avaCount = "--";
                            }
                            if (avaCount.contains(".")) {
                                avaCount = avaCount.substring(0, avaCount.indexOf("."));
                            }
                            this.tvAvaCount.setText(avaCount);
                        }
                    } else if (request != this.request_entrust) {
                    } else {
                        // On success the number in field 1042 of the first row is shown as the
                        // contract number (合同号); on failure the server message is shown.
                        if (qr.isSuccess()) {
                            promptTrade("委托请求提交成功。合同号为：" + qr.getString(0, "1042"));
                        } else {
                            promptTrade(qr.getMessage());
                        }
                    }
                }
            } else {
                ResponsePacket.ResponseData infoRD = ((ResponsePacket) response).getResponseData();
                if (infoRD != null) {
                    if (infoRD.protocolId == 3333) {
                        byte[] body = infoRD.data;
                        if (body != null && body.length > 0) {
                            PacketReader reader = new PacketReader(body);
                            // The fields must be read in the order the reply lays them out; values
                            // that are not needed are still read so that the reader moves past
                            // them. The first byte is the number of decimal places used to format
                            // the prices below.
                            int decimalNum = reader.readByte();
                            reader.readByte();
                            reader.readShort();
                            reader.readString();
                            String codeName = reader.readString();
                            // An empty name ends the handler, and the placeholder "--" leaves the
                            // form as it was, so codes the server does not know fill nothing.
                            if (!TextUtils.isEmpty(codeName)) {
                                if (!"--".equals(codeName)) {
                                    String subjectCode = reader.readString();
                                    reader.readByte();
                                    reader.readShort();
                                    // A price type of 1 selects the first offer price; any other
                                    // value selects the second. The chosen price fills both the
                                    // read-only label and the editable price field.
                                    int priceType = reader.readByte();
                                    reader.readLong();
                                    long endData = reader.readLong();
                                    long offerA = reader.readLong();
                                    long offerB = reader.readLong();
                                    reader.readLong();
                                    reader.close();
                                    this.tvCodeName.setText(codeName);
                                    this.tvSubjectCode.setText(subjectCode);
                                    // The account is selected again now that a code has been
                                    // found.
                                    initSpAccount();
                                    if (priceType == 1) {
                                        this.tvOfferPrice.setText(Drawer.formatPrice(offerA, decimalNum));
                                        this.etPrice.setText(Drawer.formatPrice(offerA, decimalNum));
                                    } else {
                                        this.tvOfferPrice.setText(Drawer.formatPrice(offerB, decimalNum));
                                        this.etPrice.setText(Drawer.formatPrice(offerB, decimalNum));
                                    }
                                    this.tvEndData.setText(getDate(endData));
                                    this.flInfo.setVisibility(View.VISIBLE);
                                    // The retry budget is reset before each subject-name lookup,
                                    // so failures on an earlier code do not reduce the retries for
                                    // this one.
                                    this.tryTimes = 2;
                                    sendQuerySubjectName(subjectCode);
                                }
                            } else {
                                return;
                            }
                        }
                    } else if (infoRD.protocolId == 2939) {
                        // The first string in the reply is skipped; only the second, the subject
                        // name, is used, and an empty name leaves the previous text.
                        byte[] buffer = infoRD.data;
                        if (buffer != null && buffer.length > 0) {
                            PacketReader reader2 = new PacketReader(buffer);
                            reader2.readString();
                            String subjectName = reader2.readString();
                            reader2.close();
                            if (!TextUtils.isEmpty(subjectName)) {
                                this.tvSubject.setText(subjectName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a yyyyMMdd number into a slash-separated date for the deadline label. Zero means there
     * is no deadline and gives "--"; a number that cannot be parsed is returned as it is.
     */
    public String getDate(long data) {
        if (data == 0) {
            return "--";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date date = format.parse(String.valueOf(data));
            format.applyLocalizedPattern("yyyy/MM/dd");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return String.valueOf(data);
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // Only the most recent 2939 request is retried, while budget remains. Every other failed
        // request, and the last failed lookup, shows a toast.
        if (this.request2939 != request || this.tryTimes <= 0) {
            showShortToast("网络请求异常，请稍候再试。");
            return;
        }
        // With a starting budget of 2, the original request plus two resends gives three attempts
        // in total.
        this.tryTimes--;
        sendQuerySubjectName((String) request.getTag());
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Timeouts follow the same retry rule and share the same budget as network errors.
        if (this.request2939 != request || this.tryTimes <= 0) {
            showShortToast("网络请求超时，请稍候再试。");
            return;
        }
        this.tryTimes--;
        sendQuerySubjectName((String) request.getTag());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each quantity button moves the cursor to the end of the new text and focuses the count
        // field.
        if (v.getId() == R.id.btn_minus) {
            long myLong;
            String etCountInfo = this.etCount.getText().toString();
            if (TextUtils.isEmpty(etCountInfo)) {
                return;
            }
            // Subtracts 100 and stops at zero: 150 becomes 50 and 80 becomes 0. An empty field is
            // left alone.
            myLong = Long.parseLong(etCountInfo) - COUNT_UNIT;
            if (myLong < 0) {
                myLong = 0;
            }
            this.etCount.setText(String.valueOf(myLong));
            this.etCount.requestFocus();
            this.etCount.setSelection(String.valueOf(myLong).length());
        } else if (v.getId() == R.id.btn_plus) {
            String etCountInfo = this.etCount.getText().toString();
            // An empty field counts as zero, so the first press gives 100.
            long plusValue = Long.parseLong(TextUtils.isEmpty(etCountInfo) ? "0" : etCountInfo) + COUNT_UNIT;
            this.etCount.setText(String.valueOf(plusValue));
            this.etCount.requestFocus();
            this.etCount.setSelection(String.valueOf(plusValue).length());
        } else if (v.getId() == R.id.btn_all) {
            String avaInfo = this.tvAvaCount.getText().toString();
            this.etCount.requestFocus();
            // Without a known available quantity ("--" or empty) the count is set to 0 instead of
            // parsing.
            if (avaInfo.isEmpty() || "--".equals(avaInfo)) {
                this.etCount.setText("0");
                this.etCount.setSelection(1);
                return;
            }
            this.etCount.setText(avaInfo);
            this.etCount.setSelection(avaInfo.length());
        } else if (v.getId() == R.id.btn_half) {
            String avaInfo = this.tvAvaCount.getText().toString();
            this.etCount.requestFocus();
            if (avaInfo.isEmpty() || "--".equals(avaInfo)) {
                this.etCount.setText("0");
                this.etCount.setSelection(1);
                return;
            }
            // Halves and then rounds down to whole steps of 100: 1250 / 2 = 625, and 625 / 100 *
            // 100 = 600.
            long halfValue = ((Long.parseLong(avaInfo) / 2) / COUNT_UNIT) * COUNT_UNIT;
            this.etCount.setText(String.valueOf(halfValue));
            this.etCount.setSelection(String.valueOf(halfValue).length());
        } else if (v.getId() == R.id.btn_third) {
            String avaInfo = this.tvAvaCount.getText().toString();
            this.etCount.requestFocus();
            if (avaInfo.isEmpty() || "--".equals(avaInfo)) {
                this.etCount.setText("0");
                this.etCount.setSelection(1);
                return;
            }
            // Same rounding for a third: 1250 / 3 = 416, which rounds down to 400.
            long thirdValue = ((Long.parseLong(avaInfo) / 3) / COUNT_UNIT) * COUNT_UNIT;
            this.etCount.setText(String.valueOf(thirdValue));
            this.etCount.setSelection(String.valueOf(thirdValue).length());
        } else if (v.getId() == R.id.btn_confirm) {
            String etCodeInfo = this.etCode.getText().toString();
            if (TextUtils.isEmpty(etCodeInfo)) {
                showShortToast("请输入要约代码。");
                return;
            }
            String etPriceInfo = this.etPrice.getText().toString();
            // A price is required only while the price row is shown.
            if (this.llPrice.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etPriceInfo)) {
                showShortToast("请输入委托价格。");
                return;
            }
            String etCountInfo = this.etCount.getText().toString();
            if (TextUtils.isEmpty(etCountInfo)) {
                if (this.curEntrustType == 4099) {
                    showShortToast("请输入预售数量");
                } else {
                    showShortToast("请输入解除数量");
                }
                return;
            }
            // The dialog text lists exactly the values that sendEntrust will send, with the price
            // line only when the price row is shown.
            StringBuilder info = new StringBuilder();
            info.append("股东账号:" + this.spAccount.getCurrentItem() + "\n");
            info.append("要约代码:" + etCodeInfo + "\n");
            if (this.llPrice.getVisibility() == View.VISIBLE) {
                info.append("委托价格:" + etPriceInfo + "\n");
            }
            info.append(this.tvNum.getText().toString() + ":" + etCountInfo + "\n");
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("确认" + (this.curEntrustType == 4099 ? "申报" : "解除"));
            dialog.setContent(info.toString());
            // The order is sent only through this confirm action; cancelling just closes the
            // dialog.
            dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    ThreeTradeTenderOffer.this.sendEntrust();
                }
            });
            dialog.setCancel(getResources().getString(R.string.cancel), null);
            dialog.show(getActivity());
        } else if (v.getId() == R.id.btn_choose) {
            // Opens the market list as a picker; its result comes back through onActivityResult.
            MarketVo marketVo = new MarketVo("三板要约", true, false, 0);
            marketVo.setCurrentChild(0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("market_vo", marketVo);
            bundle.putBoolean("isThreeTrade", true);
            Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a "stock_vo" extra is used, whatever the request and result
        // codes are.
        if (data != null) {
            StockVo stockVo = (StockVo) data.getParcelableExtra("stock_vo");
            if (stockVo != null) {
                // Clearing first resets the dependent fields through the watcher. The code is then
                // entered without its first two characters, and a six-character result triggers
                // the info query.
                clearAllData();
                this.etCode.setText(stockVo.getCode().substring(2));
            }
        }
    }
}
