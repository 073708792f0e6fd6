/*
 * Drives the asset-analysis screen: on creation it asks the server for the data update state, asks
 * for an update when one is needed, and then loads one period's figures through a chain of trade
 * requests. Each request is built with TradeRequestBuilder and wrapped in a TradePacketCodec.
 * handleResponse finds the matching branch by comparing the response's request against the field
 * that holds the last request of each kind. A period change runs updateData, which computes the
 * start and end dates, shows any cached return-rate list from StockRankCache and sends the
 * period-yield request. That response starts a chain: the selected my-capital request, then the
 * stock ranking, then the account analysis, each going on while its Boolean tag is true. The
 * static StockRankCache lists and the TradeRequestBuilder.updated flag live outside this fragment,
 * and the scroll position decides whether the host title shows the period dates.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.CaptialAnalMainScreen;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.EmptyStockActivity;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.CapitalDataItem;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankCache;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankItem;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankRecord;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialAnalPeriodMyCaptial;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialAnalPeriodOperation;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialAnalPeriodStock;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialAnalPeriodTrend;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialPeriodSelector;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.NormalScrollView;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.UpdateHeaderView;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 资产分析
 */
public class CaptialAnalFragment extends NewTradeBaseFragment implements CaptialAnalPeriodMyCaptial.MyCaptialModeListener,
        CaptialAnalPeriodStock.StockRankingTypeListener, CaptialAnalPeriodStock.StockListener,
        CaptialPeriodSelector.PeriodSelectorListener, NormalScrollView.ScrollViewListener,
        UpdateHeaderView.RefreshListener {
    // 按动画进度收起更新头部
    class SelfTranslateAnimation extends TranslateAnimation {
        /**
         * The deltas go to TranslateAnimation, but applyTransformation below never calls super, so
         * they produce no translation matrix of their own.
         */
        public SelfTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        /**
         * Each frame sets the header's top margin to minus the header height times
         * interpolatedTime; with a 120 px header at time 0.25 the margin is -30 px, and at 1.0 the
         * header is pushed fully above its parent.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The cast requires the update header's parent to be a LinearLayout; the layout params
            // are changed in place and set again so a new layout pass runs.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mUpdateHeaderView.getLayoutParams();
            p.setMargins(0, -(int) (getResources().getDimensionPixelOffset(R.dimen.cheader_height) * interpolatedTime), 0, 0);
            mUpdateHeaderView.setLayoutParams(p);
        }
    }

    /**
     * Stays null until onCreateView inflates the layout; show() and onRefreshListener check it
     * before touching views.
     */
    private View mRootView = null;
    private NormalScrollView mScrollView;
    private UpdateHeaderView mUpdateHeaderView;
    /**
     * Built in initData as a SelfTranslateAnimation and started from onRefreshListener.
     */
    private Animation mHiddenAction;
    private CaptialPeriodSelector mCaptialPeriodSelector;
    private CaptialAnalPeriodTrend mCaptialAnalPeriodTrend;
    private CaptialAnalPeriodMyCaptial mCaptialAnalPeriodMyCaptial;
    private CaptialAnalPeriodStock mCaptialAnalPeriodStock;
    private CaptialAnalPeriodOperation mCaptialAnalPeriodOperation;
    private TextView mEmptyStock;

    /**
     * Values 0 to 4 pick the period length and the StockRankCache list in updateData; any other
     * value leaves mStartData as it was and shows no cached list.
     */
    private int mDataType = 0; // 区间数据类型
    /**
     * Sent with the stock-ranking request and replaced by stockRankingTypeListener.
     */
    private int mStockRankType; // 个股排行排序方式
    /**
     * 0, 1 and 2 choose which my-capital request runs; any other value makes the chain skip
     * straight to the stock ranking.
     */
    private int mMyCaptialType = 0; // 我的资金图形类型
    /**
     * Written by updateData with the SimpleDateFormat there; updateTitle reads its characters 4 to
     * 6 and everything from 6 on, so it needs at least six characters when the title dates are
     * shown.
     */
    private String mStartData; //开始时间
    private String mEndData; // 结束时间

    /**
     * Refilled from the period-yield response, copied into the StockRankCache list for the current
     * period, and handed to the trend view.
     */
    private List<StockRankRecord> mReturnRate = new ArrayList<StockRankRecord>(); // 区间收益率
    private List<CapitalDataItem> mMyCaptialLjykRate = new ArrayList<CapitalDataItem>(); // 累计盈亏走势
    /**
     * Filled from the total-asset response in the same way the list above is filled from the
     * cumulative profit-and-loss response.
     */
    private List<CapitalDataItem> mMyCaptialZzcRate = new ArrayList<CapitalDataItem>();
    /**
     * Rows from each stock-ranking response are appended here; only updateData and a change of
     * ranking type clear it.
     */
    private List<StockRankItem> mStockRank = new ArrayList<StockRankItem>(); // 个股排行

    public static final String ZCFX_TITLE_HZ = "";
    /**
     * Set by onScrollChanged; when true, updateTitle puts the period dates in the host title.
     */
    private boolean isTitleDateShow = false;

    // Request
    private TradeRequest request_update = null;
    /**
     * Each field holds only the most recently sent request of its kind, and handleResponse matches
     * by reference. A late response to an earlier request of the same kind matches no branch and
     * is ignored here.
     */
    private TradeRequest request_updatestate = null;
    private TradeRequest request_periodsyl = null;
    private TradeRequest request_mycaptialzctj = null;
    private TradeRequest request_mycaptialljyk = null;
    private TradeRequest request_mycaptialzzc = null;
    private TradeRequest request_stockrank = null;
    private TradeRequest request_zhanal = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class's returned view is discarded; this fragment returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.captial_analsis_layout, container, false);
        // findViews must run before registerListener and initData, because both use the view
        // fields it sets.
        findViews();
        registerListener();
        initData();
        // The header shows its updating state until an update or update-state response calls
        // showUpdatedDone.
        mUpdateHeaderView.showUpdating();
        // The first request of the screen; its response, network failure or timeout leads either
        // to updateData or to sendUpdate.
        sendUpdateState();
        return mRootView;
    }

    @Override
    public void show() {
        // Re-applies the title whenever the fragment is shown again, but only once the view
        // exists.
        super.show();
        if (mRootView != null) {
            updateTitle();
        }
    }

    /**
     * Each cast assumes the view type declared in the layout for that id.
     */
    private void findViews() {
        mScrollView = (NormalScrollView) mRootView.findViewById(R.id.scrollView);
        mUpdateHeaderView = (UpdateHeaderView) mRootView.findViewById(R.id.update_header);
        mCaptialPeriodSelector = (CaptialPeriodSelector) mRootView.findViewById(R.id.period_selector);
        mCaptialAnalPeriodTrend = (CaptialAnalPeriodTrend) mRootView.findViewById(R.id.periodtrend);
        mCaptialAnalPeriodMyCaptial = (CaptialAnalPeriodMyCaptial) mRootView.findViewById(R.id.periodmycaptial);
        mCaptialAnalPeriodStock = (CaptialAnalPeriodStock) mRootView.findViewById(R.id.periodstock);
        mCaptialAnalPeriodOperation = (CaptialAnalPeriodOperation) mRootView.findViewById(R.id.periodoperation);
        mEmptyStock = (TextView) mRootView.findViewById(R.id.emptyStock);
    }

    private void registerListener() {
        mScrollView.setScrollViewListener(this);
        mUpdateHeaderView.setRefreshListener(this);
        mCaptialPeriodSelector.setCaptialPeriodSelectorListener(this);
        mCaptialAnalPeriodStock.setStockRankingTypeListener(this);
        // The same stock widget also reports clicks for jumping to the stock-analysis page and to
        // trade details, handled by the two goto methods below.
        mCaptialAnalPeriodStock.setGotoStockAnalysisFragmentListenr(this);
        mCaptialAnalPeriodMyCaptial.setMyCaptialModeSelectedListener(this);
        mEmptyStock.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                startActivity(EmptyStockActivity.class);
            }
        });
    }

    private void initData() {
        // The empty-stock link starts hidden; nothing in this class shows it again.
        mEmptyStock.setVisibility(View.GONE);
        mCaptialAnalPeriodTrend.setDataType(mDataType);
        mCaptialAnalPeriodStock.setDataType(mDataType);

        // The Y delta equals the header height, but the visible motion comes from the margin
        // change in applyTransformation.
        mHiddenAction = new SelfTranslateAnimation(0, 0, 0, -getResources().getDimensionPixelOffset(R.dimen.cheader_height));
        mHiddenAction.setDuration(500);
        // fillAfter keeps the end state, so the header stays hidden after the 500 ms run.
        mHiddenAction.setFillAfter(true);
        mCaptialAnalPeriodTrend.setParentScroll(mScrollView);
        mCaptialAnalPeriodMyCaptial.setParentScroll(mScrollView);
        mScrollView.setView(mCaptialAnalPeriodTrend.getTrendView());
    }

    private void updateData() {
        // All result lists start empty, so the responses this call triggers build them from
        // scratch.
        mReturnRate.clear();
        mStockRank.clear();
        mMyCaptialLjykRate.clear();
        mMyCaptialZzcRate.clear();

        List<StockRankRecord> data = null;

        SimpleDateFormat format = new SimpleDateFormat("");
        Calendar mStartCalendar = Calendar.getInstance();
        Calendar mEndCalendar = Calendar.getInstance();
        // The current date must hold a four-digit year, then a two-digit month and day in its
        // first eight characters; the month is lowered by one because Calendar months count from
        // zero.
        String date = TradeHelper.getCurrentDate();

        mStartCalendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        mStartCalendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
        mStartCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));

        mEndCalendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        mEndCalendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
        mEndCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));

        // Each period starts on the first of a month counted back from the current one. If the
        // current month is March, type 1 starts on February 1, type 3 five months back on October
        // 1 of the previous year, and type 4 eleven months back on April 1 of the previous year.
        // Calendar.add carries the year over.
        switch (mDataType) {
            case 0:
                // 获取当前月的第一天
                mStartCalendar.add(Calendar.MONTH, 0);
                mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(mStartCalendar.getTime());
                data = StockRankCache.profitRank;// 从缓存中去取收益数据
                break;
            case 1:
                mStartCalendar.add(Calendar.MONTH, -1);
                mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(mStartCalendar.getTime());
                data = StockRankCache.lossRank;// 从缓存中去取收益数据
                break;
            case 2:
                mStartCalendar.add(Calendar.MONTH, -2);
                mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(mStartCalendar.getTime());
                data = StockRankCache.fundRank;// 从缓存中去取收益数据
                break;
            case 3:
                mStartCalendar.add(Calendar.MONTH, -5);
                mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(mStartCalendar.getTime());
                data = StockRankCache.tradeRank;// 从缓存中去取收益数据
                break;
            case 4:
                mStartCalendar.add(Calendar.MONTH, -11);
                mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(mStartCalendar.getTime());
                data = StockRankCache.holdRank;// 从缓存中去取收益数据
                break;
        }
        // 获取当前月的最后一天
        mEndCalendar.set(Calendar.DAY_OF_MONTH, mEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mEndData = format.format(mEndCalendar.getTime());

        // The title is refreshed before the requests go out, so a visible date title shows the new
        // start date at once.
        updateTitle();

        // sendPeriodSyl blanks the trend view first; the cached copy set below then stays on
        // screen until the period-yield response replaces it.
        sendPeriodSyl();
        if (data != null && data.size() > 0) {
            // The trend view gets a separate list rather than the cache list itself, so the cache
            // can be swapped without touching the view's list.
            List<StockRankRecord> dataPerson = new ArrayList<StockRankRecord>();
            for (StockRankRecord person : data) {
                dataPerson.add(person);
            }
            mCaptialAnalPeriodTrend.setReturnRate(dataPerson, false);
        }
    }

    /**
     * The update request carries the current trade account; its response marks the data as updated
     * and reloads the period.
     */
    public void sendUpdate() {
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", TradeAccountInfo.currentAccount);
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        // 更新
        request_update = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_update);
        sendRequest(request_update, false);
    }

    /**
     * Carries no parameters beyond its function; the response says whether server data is current.
     */
    public void sendUpdateState() {
        QueryResult2 builder = TradeRequestBuilder.create("");
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        // 更新状态
        request_updatestate = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_updatestate);
        sendRequest(request_updatestate, false);
    }

    /**
     * Clears the trend chart before sending; the response starts the my-capital, stock-ranking and
     * account-analysis chain. This request gets no tag, and its branch never reads one.
     */
    public void sendPeriodSyl() {
        mCaptialAnalPeriodTrend.setReturnRate(new ArrayList<StockRankRecord>(), false);
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        builder.put("", "");
        builder.put("", "");
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_periodsyl = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_periodsyl);
        sendRequest(request_periodsyl, false);
    }

    /**
     * enableCascade is stored as the request tag; when the response reads true, the stock ranking
     * is requested next. The null arguments blank the widget's asset figures until the response
     * arrives.
     */
    public void sendMyCaptialZctj(boolean enableCascade) {
        mCaptialAnalPeriodMyCaptial.setZctjData(null, null, null, null, null, null);
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_mycaptialzctj = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_mycaptialzctj);
        request_mycaptialzctj.setTag(Boolean.valueOf(enableCascade));
        sendRequest(request_mycaptialzctj, false);
    }

    /**
     * Same pattern as sendMyCaptialZctj, but for the cumulative profit-and-loss series; an empty
     * list blanks the chart first.
     */
    public void sendMyCaptialLjyk(boolean enableCascade) {
        mCaptialAnalPeriodMyCaptial.setLjykData(new ArrayList<CapitalDataItem>());
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        builder.put("", "");
        builder.put("", "");
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_mycaptialljyk = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_mycaptialljyk);
        request_mycaptialljyk.setTag(Boolean.valueOf(enableCascade));
        sendRequest(request_mycaptialljyk, false);
    }

    /**
     * Same pattern as sendMyCaptialZctj, for the total-asset series.
     */
    public void sendMyCaptialZzc(boolean enableCascade) {
        mCaptialAnalPeriodMyCaptial.setZzcData(new ArrayList<CapitalDataItem>());
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        builder.put("", "");
        builder.put("", "");
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_mycaptialzzc = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_mycaptialzzc);
        request_mycaptialzzc.setTag(Boolean.valueOf(enableCascade));
        sendRequest(request_mycaptialzzc, false);
    }

    /**
     * The null clears the ranking list on screen; the chosen sort mode travels with the dates. A
     * true tag makes the response go on to sendZhAnal.
     */
    public void sendStockRank(boolean enableCascade) {
        mCaptialAnalPeriodStock.setStockRank(null);
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        builder.put("", mStockRankType);
        builder.put("", "");
        builder.put("", "");
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_stockrank = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_stockrank);
        request_stockrank.setTag(Boolean.valueOf(enableCascade));
        sendRequest(request_stockrank, false);
    }

    /**
     * The last link of the chain, so no tag is set; the operation widget is reset to zeros until
     * the response arrives.
     */
    public void sendZhAnal() {
        mCaptialAnalPeriodOperation.setData(0, 0, 0);
        QueryResult2 builder = TradeRequestBuilder.create("");
        builder.put("", mStartData);
        builder.put("", mEndData);
        TradePacketCodec packet = new TradePacketCodec(builder.build());
        request_zhanal = new TradeRequest(new TradePacketCodec[]{packet});
        registRequestListener(request_zhanal);
        sendRequest(request_zhanal, false);
    }

    @Override
    public void handleResponse(Request2 baseRequest, Response2 baseResponse) {
        // The base class sees every response first; if toastIfNull returns false, nothing below
        // runs.
        super.handleResponse(baseRequest, baseResponse);
        TradePacketCodec response = ((TradeResponse) baseResponse).getTradePacket();
        if (!TradePacketCodec.toastIfNull(response, getActivity())) {
            return;
        }
        DataBuffer.decodeGbk(response.getPayload());
        QueryResult2 builder = QueryResult2.parse(response.getPayload());
        String msg;
        // 更新
        if (baseRequest == request_update) {
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
            } else {
                msg = builder.getString("");
            }
            TradeRequestBuilder.updated = true;
            mUpdateHeaderView.showUpdatedDone(msg);
            updateData();
        } else if (baseRequest == request_updatestate) {
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                return;
            }

            String state = builder.getString("");
            String newDate = builder.getString("");
            // This state means the data is current: the flag is set, the header shows the trimmed
            // date or an empty string if none came back, and the period is loaded.
            if (state != null && state.equals("")) {
                TradeRequestBuilder.updated = true;
                if (newDate != null) {
                    newDate = newDate.trim();
                } else {
                    newDate = "";
                }
                mUpdateHeaderView.showUpdatedDone(newDate);
                updateData();
            } else if (state != null && state.equals("") && newDate != null && newDate.trim().equals("")) {
                sendUpdate();
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setContent("");
                baseDialog.setConfirm("", null);
                baseDialog.show(getActivity());

            } else {
                // Any other state asks the server to update; that response then reloads the
                // period.
                sendUpdate();
            }
        } else if (baseRequest == request_periodsyl) {
            // On failure the my-capital step is skipped and the chain jumps to the stock ranking
            // with cascading on.
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                sendStockRank(true);
                return;
            }
            StockRankRecord record;
            int rowCount = builder.getRowCount();
            // One StockRankRecord is built per row, and each is appended to mReturnRate, which
            // updateData cleared.
            for (int i = 0; i < rowCount; i++) {
                record = new StockRankRecord();
                record.stockCode = builder.getString(i, "");
                record.stockName = builder.getString(i, "");
                record.profitAmount = builder.getString(i, "");
                record.tradeFee = builder.getString(i, "");
                record.holdDays = builder.getString(i, "");
                record.profitRatio = builder.getString(i, "");
                mReturnRate.add(record);
            }
            boolean initReturnRate = false;
            // The cache list for the current period is replaced by a new list of the same records,
            // so the next updateData for this period can show them before the server answers.
            switch (mDataType) {
                case 0:
                    if (StockRankCache.profitRank == null) {
                        initReturnRate = true;
                    } else {
                        initReturnRate = false;
                    }
                    StockRankCache.profitRank = new ArrayList<StockRankRecord>();
                    for (StockRankRecord person : mReturnRate) {
                        StockRankCache.profitRank.add(person);
                    }
                    break;
                case 1:
                    if (StockRankCache.lossRank == null) {
                        initReturnRate = true;
                    } else {
                        initReturnRate = false;
                    }
                    StockRankCache.lossRank = new ArrayList<StockRankRecord>();
                    for (StockRankRecord person : mReturnRate) {
                        StockRankCache.lossRank.add(person);
                    }
                    break;
                case 2:
                    if (StockRankCache.fundRank == null) {
                        initReturnRate = true;
                    } else {
                        initReturnRate = false;
                    }
                    StockRankCache.fundRank = new ArrayList<StockRankRecord>();
                    for (StockRankRecord person : mReturnRate) {
                        StockRankCache.fundRank.add(person);
                    }
                    break;
                case 3:
                    if (StockRankCache.tradeRank == null) {
                        initReturnRate = true;
                    } else {
                        initReturnRate = false;
                    }
                    StockRankCache.tradeRank = new ArrayList<StockRankRecord>();
                    for (StockRankRecord person : mReturnRate) {
                        StockRankCache.tradeRank.add(person);
                    }
                    break;
                case 4:
                    if (StockRankCache.holdRank == null) {
                        initReturnRate = true;
                    } else {
                        initReturnRate = false;
                    }
                    StockRankCache.holdRank = new ArrayList<StockRankRecord>();
                    for (StockRankRecord person : mReturnRate) {
                        StockRankCache.holdRank.add(person);
                    }
                    break;
                default:
                    initReturnRate = true;
                    break;
            }
            // The trend view gets mReturnRate itself, not a copy.
            mCaptialAnalPeriodTrend.setReturnRate(mReturnRate, false);

            // The chart mode picks the next request; every path passes true, so the chain always
            // goes on to the stock ranking.
            if (mMyCaptialType == 0) {
                sendMyCaptialZctj(true);
            } else if (mMyCaptialType == 1) {
                sendMyCaptialLjyk(true);
            } else if (mMyCaptialType == 2) {
                sendMyCaptialZzc(true);
            } else {
                sendStockRank(true);
            }
        } else if (baseRequest == request_mycaptialzctj) {
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                // The Boolean cast relies on the tag set in sendMyCaptialZctj; a failure still
                // moves the chain on when cascading.
                if ((Boolean) baseRequest.getTag()) {
                    sendStockRank(true);
                }
                return;
            }
            // Only row 0 is read; with no rows the widget keeps the null figures set when the
            // request went out.
            if (builder.getRowCount() > 0) {
                String totalCaptial = builder.getString(0, "");
                String captialNum = builder.getString(0, "");
                String totalIncome = builder.getString(0, "");
                String stockCaptial = builder.getString(0, "");
                String zczh = builder.getString(0, "");
                String simple_rate = builder.getString(0, "");
                mCaptialAnalPeriodMyCaptial.setZctjData(totalCaptial, captialNum, stockCaptial, totalIncome, simple_rate, zczh);
            }
            if ((Boolean) baseRequest.getTag()) {
                sendStockRank(true);
            }
        } else if (baseRequest == request_mycaptialljyk) {
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                if ((Boolean) baseRequest.getTag()) {
                    sendStockRank(true);
                }
                return;
            }
            // With zero rows the widget keeps the empty list it got in sendMyCaptialLjyk, because
            // setLjykData below is skipped.
            mMyCaptialLjykRate.clear();
            CapitalDataItem item;
            if (builder.getRowCount() > 0) {
                for (int i = 0; i < builder.getRowCount(); i++) {
                    item = new CapitalDataItem();
                    item.date = builder.getString(i, "");
                    item.mainValue = builder.getString(i, "");
                    item.subValue = builder.getString(i, "");
                    mMyCaptialLjykRate.add(item);
                }
                mCaptialAnalPeriodMyCaptial.setLjykData(mMyCaptialLjykRate);
            }
            if ((Boolean) baseRequest.getTag()) {
                sendStockRank(true);
            }
        } else if (baseRequest == request_mycaptialzzc) {
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                if ((Boolean) baseRequest.getTag()) {
                    sendStockRank(true);
                }
                return;
            }
            // Same handling as the profit-and-loss series: clear, fill one item per row, and push
            // only when rows exist.
            mMyCaptialZzcRate.clear();
            CapitalDataItem item;
            if (builder.getRowCount() > 0) {
                for (int i = 0; i < builder.getRowCount(); i++) {
                    item = new CapitalDataItem();
                    item.date = builder.getString(i, "");
                    item.mainValue = builder.getString(i, "");
                    item.subValue = builder.getString(i, "");
                    mMyCaptialZzcRate.add(item);
                }
                mCaptialAnalPeriodMyCaptial.setZzcData(mMyCaptialZzcRate);
            }
            if ((Boolean) baseRequest.getTag()) {
                sendStockRank(true);
            }
        } else if (baseRequest == request_stockrank) {
            // A failed ranking still leads to the account analysis when the request was part of
            // the chain.
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                if ((Boolean) baseRequest.getTag()) {
                    sendZhAnal();
                }
                return;
            }
            StockRankItem item;
            int rowCount = builder.getRowCount();
            // Rows are appended; a ranking request from stockRankingTypeListener starts from a
            // cleared list, and one from the chain starts from the list updateData cleared.
            for (int i = 0; i < rowCount; i++) {
                item = new StockRankItem();
                item.stockCode = builder.getString(i, "");
                // A missing stock name becomes an empty string, and profitRatio passes through
                // Functions.nonNull.
                if (builder.getString(i, "") == null) {
                    item.stockName = "";
                } else {
                    item.stockName = builder.getString(i, "");
                }
                item.profitAmount = builder.getString(i, "");
                item.tradeFee = builder.getString(i, "");
                item.profitRatio = Functions.nonNull(builder.getString(i, ""));
                mStockRank.add(item);
            }
            mCaptialAnalPeriodStock.setStockRank(mStockRank);
            if ((Boolean) baseRequest.getTag()) {
                sendZhAnal();
            }
        } else if (baseRequest == request_zhanal) {
            // The end of the chain, so a failure only shows a toast.
            if (!builder.isSuccess()) {
                msg = builder.getMessage();
                showShortToast(msg);
                return;
            }
            String sdjz = "";
            String simple_rate = "";
            String ccbs = "";
            // Each missing value in row 0 becomes an empty string before Functions.parseFloat
            // turns the three into the widget's numbers.
            if (builder.getString(0, "") == null) {
                sdjz = "";
            } else {
                sdjz = builder.getString(0, "");
            }
            if (builder.getString(0, "") == null) {
                simple_rate = "";
            } else {
                simple_rate = builder.getString(0, "");
            }
            if (builder.getString(0, "") == null) {
                ccbs = "";
            } else {
                ccbs = builder.getString(0, "");
            }
            mCaptialAnalPeriodOperation.setData(Functions.parseFloat(sdjz), Functions.parseFloat(simple_rate),
                    Functions.parseFloat(ccbs));
        }
    }

    @Override
    public void netException(Request2 baseRequest, Exception e) {
        // Only a failed update-state query gets special handling: the update is requested directly
        // instead. Other failures are left to the base class.
        super.netException(baseRequest, e);
        if (request_updatestate == baseRequest) {
            sendUpdate();
        }
    }

    @Override
    public void handleTimeout(Request2 baseRequest) {
        // A timed-out update-state query falls back to requesting the update, as in netException.
        super.handleTimeout(baseRequest);
        if (request_updatestate == baseRequest) {
            sendUpdate();
        }
    }

    @Override
    public void onRefreshListener() {
        // 刷新
        if (mRootView != null) {
            // The animation is started on the root view, but its applyTransformation moves only
            // the update header, through its margin.
            mRootView.startAnimation(mHiddenAction);
        }
    }

    @Override
    public void periodSelectorListener(int id) {
        // 区间数据类型变化
        if (mDataType == id) {
            return;
        }
        mDataType = id;
        mCaptialAnalPeriodTrend.setDataType(mDataType);
        mCaptialAnalPeriodStock.setDataType(mDataType);
        // All three period widgets get the new type before updateData recomputes the dates and
        // sends the requests.
        mCaptialAnalPeriodMyCaptial.setDataType(mDataType);

        updateData();
    }

    @Override
    public void onMyCaptialModeSelectedListener(int id) {
        // 我的资金模块展示图形的类型
        if (id == mMyCaptialType) {
            return;
        }
        mMyCaptialType = id;
        switch (mMyCaptialType) {
            case 0:
                // Cascading is off, so changing the chart reloads only that chart and not the
                // ranking or analysis.
                sendMyCaptialZctj(false);
                break;
            case 1:
                sendMyCaptialLjyk(false);
                break;
            case 2:
                sendMyCaptialZzc(false);
                break;
        }
    }

    @Override
    public void stockRankingTypeListener(int mode) {
        // 交易股票排行排序方式
        mStockRankType = mode;
        mStockRank.clear();
        sendStockRank(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the title after a configuration change.
        super.onConfigurationChanged(newConfig);
        updateTitle();
    }

    private void updateTitle() {
        // Both branches cast the host activity to CaptialAnalMainScreen. The date title is built
        // from the month and day characters of mStartData and of the current date.
        if (isTitleDateShow) {
            String date = TradeHelper.getCurrentDate();
            String title = mStartData.substring(4, 6) + "" + mStartData.substring(6) + ""
                    + date.substring(4, 6) + "" + date.substring(6) + "";
            ((CaptialAnalMainScreen) getActivity()).changeTitle(ZCFX_TITLE_HZ, title);
        } else {
            ((CaptialAnalMainScreen) getActivity()).changeTitle(ZCFX_TITLE_HZ, null);
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // A hidden fragment ignores scrolling so it does not overwrite the shared host title.
        if (isHidden()) {
            return;
        }
        // Past the dip200 offset, and only once mStartData holds at least eight characters, the
        // title switches to the period dates; any smaller offset switches back. This is rechecked
        // on every scroll event.
        if (y > getResources().getDimensionPixelOffset(R.dimen.dip200) && mStartData != null && mStartData.length() >= 8) {
            if (getActivity() instanceof CaptialAnalMainScreen) {
                isTitleDateShow = true;
                updateTitle();
            }
        } else {
            if (getActivity() instanceof CaptialAnalMainScreen) {
                isTitleDateShow = false;
                updateTitle();
            }
        }
    }

    @Override
    public void gotoStockAnalysisFragmentListenr() {
        ((CaptialAnalMainFragment) CaptialAnalFragment.this.getParentFragment()).gotoPage(1);
    }

    @Override
    public void gotoStockTradeDetailsListenr(StockRankItem person, int position) {
        ((CaptialAnalMainFragment) CaptialAnalFragment.this.getParentFragment()).gotoStockTradeDetailsScreen(person, position, mDataType);
    }

    @Override
    public void connect0SucessedListener() {
        // The updated flag is static. If no update has been recorded yet, one is requested and its
        // response reloads the data; otherwise the period is reloaded straight away.
        if (!TradeRequestBuilder.updated) {
            sendUpdate();
        } else {
            updateData();
        }
    }
}
