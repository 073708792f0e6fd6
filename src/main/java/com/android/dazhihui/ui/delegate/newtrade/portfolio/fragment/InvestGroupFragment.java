/*
 * Keeps up to three saved stock portfolios for the current trading account in RiskControlDataBase,
 * each under an account key and a tab id of "1", "2" or "3", and shows the selected one. For
 * portfolio 1 with no saved rows, a capital query first gets the account total. A holdings query
 * then turns each held stock into a position and a history record, keeps the ten largest and saves
 * them. A 2955 quote request refreshes the latest prices of the shown portfolio, after which each
 * stock's share of the portfolio total is recomputed and written back. While the fragment is
 * started, HqHeartThread re-sends the quote and capital requests every thirty 500 ms passes; the
 * tab buttons and results from ChangePosScreen switch which portfolio is loaded.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.android.dazhihui.storage.database.RiskControlDataBase;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.ChangePosHisScreen;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.ChangePosScreen;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioEntry;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioUtil;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * 投资组合 tab ：投资组合
 */
public class InvestGroupFragment extends NewTradeBaseFragment implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private View mRootView = null;//fragment视图

    /**
     * Scrolled back to the top whenever the lists are reloaded or a holdings import finishes.
     */
    private ScrollView mScrollView;

    /**
     * Shows the newest history records, capped at two rows by HistoryListViewAdapter.getCount.
     */
    private NoScrollListView mHistoryListView;
    private NoScrollListView mSetListView;
    /**
     * Positions of the selected portfolio. The same instance is handed to mSetListAdapter, so
     * additions and setter calls made here appear after notifyDataSetChanged; its order also fixes
     * the order of codes in the 2955 request.
     */
    private ArrayList<StockPosition> mSettingStocks;
    private SetListViewAdapter mSetListAdapter;
    private HistoryListViewAdapter mNewListAdapter;
    /**
     * History records of the selected portfolio. During an import they are appended index for
     * index with mSettingStocks, which sortDataAndDeleteOverTen relies on when it swaps both lists
     * together.
     */
    private ArrayList<PortfolioEntry> mHistoryRecordList;
    /**
     * Key that scopes every database row to the account, the current form's stock code and its
     * mode; for example account id A1, code 600000 and normal mode give "A1_600000_1".
     */
    private String mAccountId = null;
    private Button mSetOne;
    private Button mSetTwo;
    private Button mSetThree;
    /**
     * Selected portfolio, "1", "2" or "3". onActivityResult briefly sets it to "" so the same-tab
     * guard in onClick does not skip the reload.
     */
    private String mTabSetting = "1";
    private TextView mChangePos;
    private TextView mChangePosHistory;
    private TextView mTvSettingName;

    //账户数据
    private TextView mTvAccountZyk;
    private TextView mTvAccountSyl;
    //组合数据
    private TextView mTvSettingZyk;
    private TextView mTvSettingSyl;
    //组合总资产，资产余额
    private String mSettingZzc;
    /**
     * Cash left in the portfolio: mSettingZzc minus the summed getCost × getProfit of all stocks.
     * It is set by calculateSettingZzcAndYe and reused when quote replies rebuild mSettingZzc.
     */
    private String mSettingYe;
    //账户总资产
    private String mZzc;
    //账户总盈亏
    private String mZYk;


    /**
     * A new thread object is created on each initData, but it is started only while
     * isDestroyHqTask is true.
     */
    private HqHeartThread mHqheartThread;
    /**
     * Latest quote request; its user data records the tab it was sent for, so replies for an
     * earlier tab can be dropped.
     */
    private ProtocolPacket mSettingListHq;
    /**
     * handleResponse matches replies by identity with this field, so only the reply to the most
     * recent holdings request is processed.
     */
    private RequestPacket holdingRequest;
    /**
     * Starts true so the first initData starts the thread; onDestroy sets it back to true, which
     * makes the thread's loop end.
     */
    private boolean isDestroyHqTask = true;//是否销毁线程
    /**
     * While true the thread sends nothing and 2955 replies are ignored; onStop sets it and
     * onResume clears it.
     */
    private boolean isStopHqTask = true;
    private RequestPacket request_captial = null;//资产请求包
    /**
     * Percent format with at most two decimals, e.g. 0.1234 prints as 12.34%.
     */
    private NumberFormat nf;

    @Override
    public void onStop() {
        // Only pauses the refresh thread; it keeps looping until onDestroy.
        super.onStop();
        isStopHqTask = true;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must exist before listeners and data are set, and initData
        // creates mHqheartThread, which onResume then touches. The closing capital request starts
        // the import-or-quote chain in handleResponse.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.invest_group_fragment, container, false);
        findViews();
        registerListener();
        initData();
        sendCaptial(false);
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh capital request on every resume, then refresh resumes and both counters restart,
        // so the next timed send is a full thirty passes away.
        sendCaptial(false);
        isStopHqTask = false;
        mHqheartThread.stockRefreshTicks = 0;
        mHqheartThread.captialRefreshTicks = 0;
    }

    /**
     * 获取各个控件
     */
    private void findViews() {
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);
        // mTitleView is a field inherited from the base fragment.
        mTitleView = (DzhHeader) mRootView.findViewById(R.id.main_header);
        mTvSettingName = (TextView) mRootView.findViewById(R.id.tv_settingname);
        mTvAccountZyk = (TextView) mRootView.findViewById(R.id.tv_account_zyk);
        mTvAccountSyl = (TextView) mRootView.findViewById(R.id.tv_account_syl);
        mTvSettingZyk = (TextView) mRootView.findViewById(R.id.tv_setting_zyk);
        mTvSettingSyl = (TextView) mRootView.findViewById(R.id.tv_setting_syl);
        mHistoryListView = (NoScrollListView) mRootView.findViewById(R.id.newTransferPos);
        mSetListView = (NoScrollListView) mRootView.findViewById(R.id.posListView);
        mSetOne = (Button) mRootView.findViewById(R.id.setOne);
        mSetTwo = (Button) mRootView.findViewById(R.id.setTwo);
        mSetThree = (Button) mRootView.findViewById(R.id.setThree);
        mChangePos = (TextView) mRootView.findViewById(R.id.changePos);
        mChangePosHistory = (TextView) mRootView.findViewById(R.id.changePosHistory);
    }

    /**
     * 监听器
     */
    private void registerListener() {
        // All five clickable views route to onClick, which tells them apart by id.
        mSetOne.setOnClickListener(this);
        mSetTwo.setOnClickListener(this);
        mSetThree.setOnClickListener(this);
        mChangePos.setOnClickListener(this);
        mChangePosHistory.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        TradeFormData formData = AccountManager.getInstance().getCurrentForm();
        // Account key; it is computed once here and used for every read and write in this
        // fragment.
        mAccountId = TradeHelper.getAccountId() + "_" + formData.getStockCode() + "_" + (formData.isNormalMode() ? "1" : "0");
        nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        // The tab is "1" on creation, so portfolio 1 is loaded first.
        if (mTabSetting.equals("1")) {
            mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "1");
            mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "1");
        }
        // Tab buttons are shown according to history records: records in portfolio 3 reveal
        // buttons 2 and 3, records only in 2 reveal button 2, and none hides both.
        ArrayList<PortfolioEntry> setList2 = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "2");
        ArrayList<PortfolioEntry> setList3 = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "3");
        if (setList3 != null && setList3.size() > 0) {
            mSetTwo.setVisibility(View.VISIBLE);
            mSetThree.setVisibility(View.VISIBLE);
        } else if (setList2 != null && setList2.size() > 0) {
            mSetTwo.setVisibility(View.VISIBLE);
            mSetThree.setVisibility(View.INVISIBLE);
        } else {
            mSetTwo.setVisibility(View.INVISIBLE);
            mSetThree.setVisibility(View.INVISIBLE);
        }
        // Tab 1 gets the selected style and tabs 2 and 3 the plain style.
        mSetOne.setTextColor(getResources().getColor(R.color.captial_stock_blue));
        mSetOne.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
        mSetTwo.setTextColor(getResources().getColor(R.color.captial_stock_gray));
        mSetTwo.setBackgroundResource(R.color.captial_analysis_bg);
        mSetThree.setTextColor(getResources().getColor(R.color.captial_stock_gray));
        mSetThree.setBackgroundResource(R.color.captial_analysis_bg);
        mSetListAdapter = new SetListViewAdapter(getContext());
        mNewListAdapter = new HistoryListViewAdapter(getContext());
        mSetListView.setAdapter(mSetListAdapter);
        mHistoryListView.setAdapter(mNewListAdapter);
        // The adapters receive the same list objects; HistoryListViewAdapter also sorts its list
        // in place by time.
        mSetListAdapter.setListData(mSettingStocks);
        mSetListAdapter.notifyDataSetChanged();
        mNewListAdapter.setListData(mHistoryRecordList);
        mNewListAdapter.notifyDataSetChanged();
        // Builds the header with this fragment as its callback, so createTitleObj and OnChildClick
        // are used.
        mTitleView.create(getActivity(), this);
        // Total and balance must be derived before updateHeaderView, which reads them.
        calculateSettingZzcAndYe();
        updateHeaderView();
        isFirst();
        mHqheartThread = new HqHeartThread();
        // Guards against a second thread while one is already looping.
        if (isDestroyHqTask) {
            mHqheartThread.start();
            isDestroyHqTask = false;
        }
    }

    /**
     * 投资组合 首次引导
     */
    private void isFirst() {
        // The flag lives in the "Investportfolio" preferences under "isfirst" and defaults to
        // true.
        SharedPreferences shareConfigFile = getActivity().getSharedPreferences("Investportfolio", Context.MODE_PRIVATE);
        boolean isfirst = shareConfigFile.getBoolean("isfirst", true);
        if (isfirst) {
            BaseDialog dialog = new BaseDialog();
            dialog.setContent("数据将从你的持仓中导入，生成投资组合，投资组合与实盘仓位无关，单个组合最多添加 10 只个股。");
            dialog.setConfirm("嗯，我知道了", null);
            dialog.setCancelable(false);
            dialog.show(getActivity());
            // The flag is cleared as soon as the dialog is shown, so the guide appears only once
            // per install data.
            shareConfigFile.edit().putBoolean("isfirst", false).commit();
        }
    }

    /**
     * 切换配置表更新当前配置的list
     */
    private void updateSettingList() {
        // Reloads both lists for the selected tab from the database and ends by requesting quotes
        // for the new stock list.
        if (mTabSetting.equals("1")) {
            mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "1");
            mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "1");
        } else if (mTabSetting.equals("2")) {
            mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "2");
            mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "2");
        } else {
            mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "3");
            mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "3");
        }
        ArrayList<StockPosition> set2 = RiskControlDataBase.getInstance().getSettingList(mAccountId, "2");
        ArrayList<StockPosition> set3 = RiskControlDataBase.getInstance().getSettingList(mAccountId, "3");

        if (set2 != null && set2.size() > 0) {
            mSetTwo.setVisibility(View.INVISIBLE);
        } else {
            mSetTwo.setVisibility(View.VISIBLE);
        }
        if (set3 != null && set3.size() > 0) {
            mSetThree.setVisibility(View.INVISIBLE);
        } else {
            mSetThree.setVisibility(View.VISIBLE);
        }
        sendSettingListHq();
    }

    /**
     * 发持仓
     */
    private void sendHoldingStocks(boolean register) {
        // Holdings query; HK accounts use a different function id, and the four fields are sent
        // empty.
        String functionID = "11146";
        if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
            functionID = "12130";
        }
        QueryResult2 query = TradeHelper.createRequest(functionID).
                put("1019", "").
                put("1036", "").
                put("1206", "").
                put("1277", "");
        DelegatePacket[] pac = {new DelegatePacket(query.build())};
        holdingRequest = new RequestPacket(pac);
        // The listener is registered before sending so the reply reaches handleResponse; the
        // register flag is passed on to sendRequest.
        registRequestListener(holdingRequest);// 注册监听
        sendRequest(holdingRequest, register);
    }

    /**
     * 资产
     */
    public void sendCaptial(boolean isClick) {
        // Capital query; HK accounts use a different function id.
        String functionID = "11104";
        if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
            functionID = "12132";
        }
        QueryResult2 query = TradeHelper.createRequest(functionID).
                put("1028", "0").
                put("1234", "0");
        DelegatePacket[] pac = {new DelegatePacket(query.build())};
        this.request_captial = new RequestPacket(pac);
        // Stored as a Boolean so handleResponse can tell whether to replay the change-position
        // click once the total arrives.
        this.request_captial.setUserData(isClick);
        registRequestListener(this.request_captial);// 注册监听
        sendRequest(this.request_captial, false);
    }

    /**
     * 发配置股票实时行情
     */
    public void sendSettingListHq() {
        // An empty portfolio sends nothing, so its header keeps showing "--".
        if (mSettingStocks == null || mSettingStocks.size() == 0) {
            return;
        }
        Vector<String> stocks = new Vector<String>();
        for (StockPosition entry : mSettingStocks) {
            stocks.add(entry.getCode());
        }
        // Writes two header shorts and then the code list; the reply returns entries in the same
        // order, which handleResponse relies on when matching by index.
        PacketWriter pack = new PacketWriter(2955);
        pack.writeShort(107);
        pack.writeShort(0);
        pack.addStringVector(stocks);
        mSettingListHq = new ProtocolPacket(pack);
        registRequestListener(mSettingListHq);
        // Tagging the request with the tab lets handleResponse drop replies that arrive after the
        // user switched tabs.
        mSettingListHq.setUserData(mTabSetting);
        sendRequest(mSettingListHq, false);
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Replies that arrive after the fragment has left its activity are ignored before any view
        // is touched.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        super.handleResponse(request2, response2);
        if (response2 instanceof ResponsePacket2) {
            DelegatePacket packet = ((ResponsePacket2) response2).getDelegatePacket();
            // checkConnected returning false ends handling of this reply.
            if (!DelegatePacket.checkConnected(packet, getActivity())) {
                return;
            }
            if (request2 == holdingRequest) {
                QueryResult2 result = QueryResult2.parse(packet.getBody());
                if (!result.isSuccess()) {
                    return;
                }
                // Holdings are imported only into portfolio 1.
                if (!mTabSetting.equals("1")) {
                    return;
                }
                // The position share divides by the account total, so the import is skipped when
                // the total is missing or zero.
                if (mZzc == null || new BigDecimal(mZzc).floatValue() == 0) {
                    return;
                }
                int size = result.getRowCount();
                //时间记录相关
                Date d1 = new Date(System.currentTimeMillis());
                SimpleDateFormat t1 = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");

                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        String stockCode = Functions.nonNull(result.getString(i, "1036"));
                        String stockName = Functions.nonNull(result.getString(i, "1037"));
                        String market = Functions.nonNull(result.getString(i, "1021"));
                        String holderCount = Functions.nonNull(result.getString(i, "1060"));
                        Functions.nonNull(result.getString(i, "1064"));
                        String stockCount = Functions.nonNull(result.getString(i, "1181"));
                        String currentPrice = Functions.nonNull(result.getString(i, "1062"));
                        // Share of the account: field 1181 × field 1060 ÷ mZzc at four places,
                        // e.g. 10 × 1000 ÷ 100000 = 0.1000.
                        String profitPostion = Functions.divide(Functions.multiply(stockCount, holderCount).toString(), mZzc, 4).toString();
                        // Rows with a zero 1060 or 1062 value are skipped; this also keeps the
                        // next division from dividing by zero.
                        if (new BigDecimal(holderCount).floatValue() == 0 || new BigDecimal(currentPrice).floatValue() == 0) {
                            continue;
                        }
                        // (field 1181 − field 1062) ÷ field 1062 at four places, e.g. (11 − 10) ÷
                        // 10 = 0.1000.
                        String profitSet = Functions.divide(Functions.sub(stockCount, currentPrice).toString(), currentPrice, 4).toString();
                        StockPosition stockPosition = new StockPosition(Functions.getCodeWithMarketCode(stockCode, market),
                                currentPrice, stockName, holderCount, profitPostion, stockCount, profitSet);
                        // Appending to the shared list also updates mSetListAdapter's data.
                        mSettingStocks.add(stockPosition);

                        // The history entry uses the same code and timestamp, so it stays at the
                        // same index as its position.
                        PortfolioEntry entry1 = new PortfolioEntry(Functions.getCodeWithMarketCode(stockCode, market),
                                stockName, t1.format(d1),
                                profitPostion, "0", stockCount);
                        mHistoryRecordList.add(entry1);
                    }
                    // Keeps only the ten positions with the largest shares before anything is
                    // saved.
                    sortDataAndDeleteOverTen();
                    //数据库保存
                    for (int i = mSettingStocks.size() - 1; i >= 0; --i) {
                        // The trimmed lists are written under tab "1".
                        RiskControlDataBase.getInstance().insertSetting(mAccountId, "1", mSettingStocks.get(i).getCode(),
                                mSettingStocks.get(i).getMarket(), mSettingStocks.get(i).getCost(), mSettingStocks.get(i).getName(),
                                mSettingStocks.get(i).getVolume(), mSettingStocks.get(i).getProfit());
                    }
                    for (int i = mHistoryRecordList.size() - 1; i >= 0; --i) {
                        RiskControlDataBase.getInstance().insertHistoryRecord(mAccountId, "1", mHistoryRecordList.get(i).getCode(),
                                mHistoryRecordList.get(i).getName(), "0", mHistoryRecordList.get(i).getAmount(),
                                mHistoryRecordList.get(i).getRemark(), t1.format(d1));
                    }
                    // Total and balance are rebuilt from the new rows, then the header is updated
                    // and live prices are requested.
                    calculateSettingZzcAndYe();
                    updateHeaderView();
                    sendSettingListHq();
                }
                // The lists are notified even when the reply had no rows.
                mSetListAdapter.notifyDataSetChanged();
                mNewListAdapter.notifyDataSetChanged();
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            } else if (request2 == this.request_captial) {
                QueryResult2 result = QueryResult2.parse(packet.getBody());
                // An empty portfolio 1 triggers a holdings import; any other case just refreshes
                // quotes.
                if (mTabSetting.equals("1") && (mSettingStocks == null || mSettingStocks.size() == 0) && (mHistoryRecordList == null || mHistoryRecordList.size() == 0)) {
                    sendHoldingStocks(true);
                } else {
                    // The counter is reset because a quote request goes out right now.
                    mHqheartThread.stockRefreshTicks = 0;
                    sendSettingListHq();
                }
                // The lists are notified before the success check, so they refresh even when the
                // capital query failed.
                mSetListAdapter.notifyDataSetChanged();
                mNewListAdapter.notifyDataSetChanged();

                if (!result.isSuccess()) {
                    return;
                }
                int rowCount = result.getRowCount();
                if (rowCount > 0) {
                    // Uses the first row whose 1415 field is "1" and falls back to row 0; rows
                    // with 1415 values "2" and "1" select row 1.
                    int position = 0;
                    for (int i = 0; i < rowCount; i++) {
                        String currencyType = result.getString(i, "1415");
                        if (currencyType != null && currencyType.equals("1")) {
                            position = i;
                            break;
                        }
                    }
                    mZzc = Functions.nonNull(result.getString(position, "1087"));
                    mZYk = Functions.nonNull(result.getString(position, "1064"));

                    // Account return = 1064 ÷ 1087, e.g. 5000 ÷ 100000 = 0.05, shown as 5%.
                    if (!mZzc.equals("") && new BigDecimal(mZzc).floatValue() != 0) {
                        float profitLost = Functions.divide(mZYk, mZzc, 4).floatValue();
                        mTvAccountSyl.setText(nf.format(profitLost));
                    } else {
                        mTvAccountSyl.setText("--");
                    }
                    mTvAccountZyk.setText(mZYk);
                }
                // A click that found no account total asked for capital with true, so the click is
                // replayed now that mZzc is set.
                if ((Boolean) this.request_captial.getUserData()) {
                    mChangePos.performClick();
                }
            }
        } else if (response2 instanceof ResponsePacket) {
            // Raw protocol replies; only protocol 2955 with a body is handled here.
            ResponsePacket.ResponseData data = ((ResponsePacket) response2).getResponseData();
            if (data != null) {
                byte[] pa = data.data;
                if (data.protocolId == 2955 && pa != null) {
                    // Drops replies requested for a tab that is no longer selected.
                    if (!((String) mSettingListHq.getUserData()).equals(mTabSetting)) {
                        return;
                    }
                    // Drops replies while the fragment is stopped.
                    if (isStopHqTask) {
                        return;
                    }
                    // Three leading shorts are skipped, then a short gives the number of entries.
                    PacketReader stream = new PacketReader(pa);
                    stream.readShort();
                    stream.readShort();
                    stream.readShort();
                    int count = stream.readShort();
                    // Each entry holds code, market, a decimal-count byte, another byte and six
                    // ints, of which only the third int, the raw latest price, is used.
                    for (int i = 0; i < count; i++) {
                        String code = stream.readString();
                        String market = stream.readString();
                        int decimal = stream.readByte();
                        stream.readByte();
                        stream.readInt();
                        stream.readInt();
                        int notZoomPrice = stream.readInt();//最新
                        stream.readInt();
                        stream.readInt();
                        stream.readInt();
                        // Entries are matched to mSettingStocks by position i, following the
                        // request order; contains checks that the stored code includes the
                        // returned one.
                        if (mSettingStocks.get(i).getCode().contains(code)) {
                            // A zero price leaves the stock's earlier values as they were.
                            if (notZoomPrice == 0) {
                                continue;
                            }
                            mSettingStocks.get(i).setMarket(market);
                            mSettingStocks.get(i).setProfit(PortfolioUtil.formatDecimal(notZoomPrice, decimal));
                            // Change against getName: (latest − getName) ÷ getName at four places,
                            // e.g. latest 11 against 10 gives 0.1000.
                            String profitLoss = Functions.divide(Functions.sub(PortfolioUtil.formatDecimal(notZoomPrice, decimal), mSettingStocks.get(i).getName()).toString(), mSettingStocks.get(i).getName(), 4).toString();
                            mSettingStocks.get(i).setCurrency(profitLoss);
                        }
                    }
                    stream.close();

                    // The new total is mSettingYe plus the summed getCost × getProfit; with a
                    // balance of 70000 and holdings worth 33000 the total is 103000.
                    String settingZzc2 = "0";
                    for (int i = 0; i < mSettingStocks.size(); i++) {
                        settingZzc2 = Functions.add(Functions.multiply(mSettingStocks.get(i).getCost(), mSettingStocks.get(i).getProfit()).toString(), settingZzc2).toString();
                    }

                    mSettingZzc = Functions.add(mSettingYe, settingZzc2).toString();
                    for (int i = 0; i < mSettingStocks.size(); i++) {
                        String settingPos = Functions.multiply(mSettingStocks.get(i).getCost(), mSettingStocks.get(i).getProfit()).toString();
                        // Each share becomes value ÷ total, e.g. 11000 ÷ 103000 ≈ 0.1068, and is
                        // saved under the current tab with the new price.
                        mSettingStocks.get(i).setVolume(Functions.divide(settingPos, mSettingZzc, 4).toString());
                        RiskControlDataBase.getInstance().insertSetting(mAccountId, mTabSetting, mSettingStocks.get(i).getCode(),
                                mSettingStocks.get(i).getMarket(), mSettingStocks.get(i).getCost(), mSettingStocks.get(i).getName(),
                                mSettingStocks.get(i).getVolume(), mSettingStocks.get(i).getProfit());
                    }
                    mSetListAdapter.notifyDataSetChanged();
                    updateHeaderView();
                }
            }
        }
    }

    /**
     * 计算数据
     */
    private void calculateSettingZzcAndYe() {
        // Leaves the previous total and balance unchanged when the portfolio is empty.
        if (mSettingStocks == null || mSettingStocks.size() == 0) {
            return;
        }
        // The total is recovered from the first stock alone: getCost × getProfit ÷ getVolume with
        // scale 0, e.g. 1000 × 10 ÷ 0.1 = 100000.
        mSettingZzc = (Functions.divide(Functions.multiply(mSettingStocks.get(0).getCost(), mSettingStocks.get(0).getProfit()).
                toString(), mSettingStocks.get(0).getVolume(), 0).toString());
        String setZyk = mSettingZzc;
        // The balance is the total minus every stock's value; with stocks worth 30000 in all it is
        // 70000.
        for (int i = 0; i < mSettingStocks.size(); i++) {
            setZyk = Functions.sub(setZyk, Functions.multiply(mSettingStocks.get(i).getProfit(), mSettingStocks.get(i).getCost()).toString()).toString();
        }
        mSettingYe = setZyk;
    }

    /**
     * 更新头部数据
     */
    private void updateHeaderView() {
        // Label of the selected portfolio.
        if (mTabSetting.equals("1")) {
            mTvSettingName.setText("配置一");
        } else if (mTabSetting.equals("2")) {
            mTvSettingName.setText("配置二");
        } else {
            mTvSettingName.setText("配置三");
        }

        // Shows dashes until there are stocks and both values have been computed.
        if (mSettingStocks == null || mSettingStocks.size() == 0 || mSettingZzc == null || mSettingYe == null) {
            mTvSettingZyk.setText("--");
            mTvSettingSyl.setText("--");
            return;
        }

        // Portfolio P/L sums (getProfit − getName) × getCost, e.g. (11 − 10) × 1000 = 1000; the
        // rate is P/L ÷ mSettingZzc, so 1000 ÷ 100000 shows as 1%.
        String settingZyk = "0";
        for (int i = 0; i < mSettingStocks.size(); i++) {
            String currencyNew = Functions.sub(mSettingStocks.get(i).getProfit(), mSettingStocks.get(i).getName()).toString();
            settingZyk = Functions.add(settingZyk, Functions.multiply(currencyNew, mSettingStocks.get(i).getCost()).toString()).toString();
        }
        // The int cast truncates toward zero, e.g. 1234.9 shows as 1234 and −3.7 as −3.
        mTvSettingZyk.setText(((int) (new BigDecimal(settingZyk).floatValue())) + "");
        float settingSyl = Functions.divide(settingZyk, mSettingZzc, 4).floatValue();
        mTvSettingSyl.setText(nf.format(settingSyl));
    }

    /**
     * Subtracting "0" turns the string into a number; positive gives red, zero gray and negative
     * blue.
     */
    private int getColor(String volueChange) {
        float chg = Functions.sub(volueChange, "0").floatValue();
        int color;
        if (chg > 0) {
            color = R.color.single_stock_diagosis_red;
            return getResources().getColor(color);
        } else if (chg == 0) {
            color = R.color.captial_stock_gray;
            return getResources().getColor(color);
        } else {
            color = R.color.single_stock_diagosis_blue;
            return getResources().getColor(color);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.changePos:
                // No capital reply yet: the query is sent with true, and its reply clicks this
                // view again.
                if (mZzc == null) {
                    sendCaptial(true);
                } else if (new BigDecimal(mZzc).floatValue() == 0) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setContent("为了数据的准确性，组合配置采用的是实盘的总资金，当前数额为零，故无法进行股票买卖。");
                    dialog.setConfirm("嗯，我知道了", null);
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                } else {
                    // Passes the tab and the account total; onActivityResult acts only when the
                    // screen returns result code 2.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChangePosScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("seting_key", mTabSetting);
                    bundle.putString("captial_key", mZzc);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.changePosHistory:
                // The history screen gets only the tab and returns no result.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("seting_key", mTabSetting);
                intent.setClass(getActivity(), ChangePosHisScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.setOne:
                // Each tab case returns early on the selected tab, restyles the three buttons,
                // reloads both lists from the database, hands them to the adapters, rebuilds the
                // header and requests quotes.
                if (mTabSetting.equals("1")) {
                    return;
                }
                mTabSetting = "1";
                mSetOne.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mSetOne.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mSetTwo.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetTwo.setBackgroundResource(R.color.captial_analysis_bg);
                mSetThree.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetThree.setBackgroundResource(R.color.captial_analysis_bg);
                mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "1");
                mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "1");
                mSetListAdapter.setListData(mSettingStocks);
                mSetListAdapter.notifyDataSetChanged();
                mNewListAdapter.setListData(mHistoryRecordList);
                mNewListAdapter.notifyDataSetChanged();
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                calculateSettingZzcAndYe();
                updateHeaderView();
                sendSettingListHq();
                // The counter restarts because a quote request has just been sent.
                mHqheartThread.stockRefreshTicks = 0;
                break;
            case R.id.setTwo:
                if (mTabSetting.equals("2")) {
                    return;
                }
                mTabSetting = "2";
                mSetOne.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetOne.setBackgroundResource(R.color.captial_analysis_bg);
                mSetTwo.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mSetTwo.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mSetThree.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetThree.setBackgroundResource(R.color.captial_analysis_bg);
                mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "2");
                mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "2");
                mSetListAdapter.setListData(mSettingStocks);
                mSetListAdapter.notifyDataSetChanged();
                mNewListAdapter.setListData(mHistoryRecordList);
                mNewListAdapter.notifyDataSetChanged();
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                calculateSettingZzcAndYe();
                updateHeaderView();
                sendSettingListHq();
                mHqheartThread.stockRefreshTicks = 0;
                break;
            case R.id.setThree:
                if (mTabSetting.equals("3")) {
                    return;
                }
                mTabSetting = "3";
                mSetOne.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetOne.setBackgroundResource(R.color.captial_analysis_bg);
                mSetTwo.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mSetTwo.setBackgroundResource(R.color.captial_analysis_bg);
                mSetThree.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mSetThree.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                mSettingStocks = RiskControlDataBase.getInstance().getSettingList(mAccountId, "3");
                mHistoryRecordList = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "3");
                mSetListAdapter.setListData(mSettingStocks);
                mSetListAdapter.notifyDataSetChanged();
                mNewListAdapter.setListData(mHistoryRecordList);
                mNewListAdapter.notifyDataSetChanged();
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                calculateSettingZzcAndYe();
                updateHeaderView();
                sendSettingListHq();
                mHqheartThread.stockRefreshTicks = 0;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from ChangePosScreen refreshes the screen.
        if (resultCode != 2) {
            return;
        }
        // Same visibility rule as initData, since the edit may have created portfolio 2 or 3.
        ArrayList<PortfolioEntry> setList2 = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "2");
        ArrayList<PortfolioEntry> setList3 = RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "3");
        if (setList3 != null && setList3.size() > 0) {
            mSetTwo.setVisibility(View.VISIBLE);
            mSetThree.setVisibility(View.VISIBLE);
        } else if (setList2 != null && setList2.size() > 0) {
            mSetTwo.setVisibility(View.VISIBLE);
            mSetThree.setVisibility(View.INVISIBLE);
        } else {
            mSetTwo.setVisibility(View.INVISIBLE);
            mSetThree.setVisibility(View.INVISIBLE);
        }
        // Without extras the button visibility is still refreshed, but the lists are not reloaded.
        Bundle mBundle = data.getExtras();
        if (mBundle == null) {
            return;
        }
        String tabSetting = mBundle.getString("seting_key");
        // Clearing the tab makes the performClick below reload even if the same tab comes back.
        mTabSetting = "";
        // Tab 2 or 3 is reselected only when its button is visible; every other case falls back to
        // tab 1.
        if (tabSetting.equals("2") && mSetTwo.getVisibility() == View.VISIBLE) {
            mSetTwo.performClick();
        } else if (tabSetting.equals("3") && mSetThree.getVisibility() == View.VISIBLE) {
            mSetThree.performClick();
        } else {
            mSetOne.performClick();
        }
    }

    /**
     * 按时间排序；旧数据中超过20个时间点的记录从数据库删除
     */
    class HistoryListViewAdapter extends BaseAdapter {
        /**
         * Holds the list last given to setListData, which is the fragment's own list.
         */
        private ArrayList<PortfolioEntry> mListData = new ArrayList<>();
        private LayoutInflater mInflater;
        private NumberFormat nf;

        public HistoryListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(2);
        }

        /**
         * The new list is sorted in place. The entries being replaced are walked in their stored
         * order, counting runs of equal time; for example times T1, T1, T2 count as two points,
         * and every entry from the 21st point onward is deleted from the database for the current
         * tab.
         */
        public void setListData(ArrayList<PortfolioEntry> list) {
            Collections.sort(list, PortfolioUtil.TIME_ORDER);
            ArrayList<PortfolioEntry> oldList = (ArrayList<PortfolioEntry>) mListData.clone();
            String time = "";
            int n = 0;
            for (int i = 0; i < oldList.size(); i++) {
                if (!oldList.get(i).getTime().equals(time)) {
                    time = oldList.get(i).getTime();
                    n++;
                }
                if (n > 20) {
                    RiskControlDataBase.getInstance().deleteHistoryList(mAccountId, mTabSetting, oldList.get(i).getCode(),
                            oldList.get(i).getTime());
                }
            }
            mListData = list;
        }

        class HistoryListViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView codeView;
            TextView oldScaleView;
            TextView nowScaleView;
        }

        @Override
        public int getCount() {
            // At most two rows are shown, however many records exist.
            return Math.min(mListData.size(), 2);
        }

        @Override
        public Object getItem(int i) {
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryListViewHolder holder;
            if (convertView == null) {
                holder = new HistoryListViewHolder();
                convertView = mInflater.inflate(R.layout.investgroup_item1, null);
                convertView.setTag(holder);
            } else {
                holder = (HistoryListViewHolder) convertView.getTag();
            }
            // Child views are looked up again on every bind, so the holder only carries the
            // references.
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.stockName);
            holder.codeView = (TextView) convertView.findViewById(R.id.stockCode);
            holder.oldScaleView = (TextView) convertView.findViewById(R.id.oldScale);
            holder.nowScaleView = (TextView) convertView.findViewById(R.id.nowScale);

            holder.nameView.setText(mListData.get(position).getName());
            holder.codeView.setText(mListData.get(position).getCode());
            // Both values are shown as percentages.
            holder.oldScaleView.setText(nf.format(new BigDecimal(mListData.get(position).getPrice()).floatValue()));
            holder.nowScaleView.setText(nf.format(new BigDecimal(mListData.get(position).getAmount()).floatValue()));
            // The buy icon appears when getAmount is at least getPrice, otherwise the sell icon.
            if (Functions.sub(mListData.get(position).getAmount(), mListData.get(position).getPrice()).floatValue() >= 0) {
                holder.iconView.setImageResource(R.drawable.icon_buy);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_sell);
            }
            return convertView;
        }
    }

    /**
     * Rows of the selected portfolio. The adapter keeps the list reference it is given, so the
     * fragment's in-place changes show after notifyDataSetChanged.
     */
    class SetListViewAdapter extends BaseAdapter {
        private ArrayList<StockPosition> mListData = new ArrayList<>();

        private LayoutInflater mInflater;
        private NumberFormat nf;

        public SetListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(2);
        }

        public void setListData(ArrayList<StockPosition> list) {
            mListData = list;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int i) {
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SetListViewHolder holder;
            if (convertView == null) {
                holder = new SetListViewHolder();
                convertView = mInflater.inflate(R.layout.investgroup_item2, null);
                convertView.setTag(holder);
            } else {
                holder = (SetListViewHolder) convertView.getTag();
            }
            holder.stockNameView = (TextView) convertView.findViewById(R.id.stockName);
            holder.stockCodeView = (TextView) convertView.findViewById(R.id.stockCode);
            holder.costPriceView = (TextView) convertView.findViewById(R.id.costPrice);
            holder.newPriceView = (TextView) convertView.findViewById(R.id.newPrice);
            holder.profitLossView = (TextView) convertView.findViewById(R.id.profitLoss);
            holder.posView = (TextView) convertView.findViewById(R.id.pos);

            // Text comes from the getters as they are named: getMarket fills the name view,
            // getName the cost view and getProfit the latest-price view.
            holder.stockNameView.setText(Functions.nonNull(mListData.get(position).getMarket()));
            holder.stockCodeView.setText(Functions.nonNull(mListData.get(position).getCode()));
            holder.costPriceView.setText(Functions.nonNull(mListData.get(position).getName()));
            holder.newPriceView.setText(Functions.nonNull(mListData.get(position).getProfit()));
            // An empty value leaves the P/L cell blank; otherwise it is shown as a percentage.
            if (!Functions.nonNull(mListData.get(position).getCurrency()).equals("")) {
                holder.profitLossView.setText(nf.format(new BigDecimal(Functions.nonNull(mListData.get(position).getCurrency()).toString())));
            } else {
                holder.profitLossView.setText("");
            }
            // The share of the portfolio is shown as a percentage.
            holder.posView.setText(nf.format(new BigDecimal(Functions.nonNull(mListData.get(position).getVolume()).toString())));
            if (mListData.get(position).getCurrency() != null && !mListData.get(position).getCurrency().equals("")) {
                // Colour follows the sign of the value, using getColor.
                holder.profitLossView.setTextColor(getColor(mListData.get(position).getCurrency()));
            }
            return convertView;
        }

        class SetListViewHolder {
            TextView stockNameView;
            TextView stockCodeView;
            TextView costPriceView;
            TextView newPriceView;
            TextView profitLossView;
            TextView posView;
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header tag 0 closes the activity, and tag 3 clears every row in RiskControlDataBase; any
        // other tag does nothing, yet the click is still reported as handled.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                getActivity().finish();
                break;
            case 3:
                RiskControlDataBase.getInstance().deleteAll();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context obj, DzhHeader.TitleConfig config) {
        // Fixed header style with the title and a right-side text; the fragment receives the
        // header clicks.
        config.style = 16424;
        config.rightText = "报告";
        config.title = "投资组合";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader titleView) {
    }

    /**
     * 按仓位排序，删除多余数据，最多保留10条记录
     */
    private void sortDataAndDeleteOverTen() {
        // Both lists must be non-empty and of equal length so the paired swaps stay aligned;
        // otherwise nothing is sorted or trimmed.
        if (mSettingStocks.size() == 0 || mHistoryRecordList.size() == 0 ||
                mSettingStocks.size() != mHistoryRecordList.size()) {
            return;
        }

        // Sorts by getVolume in ascending order, swapping the matching history entry each time a
        // position moves.
        for (int j = 0; j < mSettingStocks.size(); j++) {
            for (int i = j; i < mSettingStocks.size(); i++) {
                String valume1 = mSettingStocks.get(j).getVolume();
                String volume2 = mSettingStocks.get(i).getVolume();
                if (Functions.sub(valume1, volume2).floatValue() > 0) {
                    StockPosition temp = mSettingStocks.get(j);
                    mSettingStocks.set(j, mSettingStocks.get(i));
                    mSettingStocks.set(i, temp);
                    PortfolioEntry tempEntry = mHistoryRecordList.get(j);
                    mHistoryRecordList.set(j, mHistoryRecordList.get(i));
                    mHistoryRecordList.set(i, tempEntry);
                }
            }
        }
        // Removing from the front drops the smallest shares; with twelve positions the two
        // smallest go and ten remain.
        while (mSettingStocks.size() > 10) {
            mSettingStocks.remove(0);
        }
        while (mHistoryRecordList.size() > 10) {
            mHistoryRecordList.remove(0);
        }
    }

    @Override
    public void onDestroy() {
        // The thread's loop sees the flag within one 500 ms sleep and ends; the reference is
        // dropped here.
        super.onDestroy();
        isDestroyHqTask = true;
        mHqheartThread = null;
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts get only the base fragment's handling.
        super.handleTimeout(request);
    }

    /**
     * 改变皮肤
     */
    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Only the header is restyled, and only for BLACK and WHITE.
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 持仓-配置实时行情线程
     */
    class HqHeartThread extends Thread {

        /**
         * Counted up once per 500 ms pass while not paused; the UI sets them to 0 after sending on
         * its own, which delays the next timed send.
         */
        public int stockRefreshTicks = 0;
        public int captialRefreshTicks = 0;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Sends quotes and capital once a counter reaches 30, about every 15 seconds, then
            // sleeps 500 ms. An interrupt only shortens a sleep; the loop ends only through
            // isDestroyHqTask.
            while (!isDestroyHqTask) {
                if (!isStopHqTask) {
                    if (stockRefreshTicks >= 30) {
                        sendSettingListHq();
                        stockRefreshTicks = 0;
                    }
                    if (captialRefreshTicks >= 30) {
                        sendCaptial(false);
                        captialRefreshTicks = 0;
                    }
                    stockRefreshTicks++;
                    captialRefreshTicks++;
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
