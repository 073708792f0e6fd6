package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.OnRefreshListener {
    private KChartMiddleLayout.KLinePeriodType currentPeriod;
    private HistoryMinChartView history_minchart_view;
    private ProtocolPacket mAuto2940Req;
    private ProtocolPacket mAutoKChartReq;
    private ProtocolPacket mAutoLevel2Req;
    private ProtocolPacket mAutoMinChartReq;
    private StockChartContainer mCurrentContainer;
    private IndexStockChartBottomWidget mDpIndexWidget;
    private ProtocolPacket mDynamicReq;
    private FastDealMenu mFastDealsMenu;
    private FastDealsView mFastDealsView;
    private View mHkfuseView;
    private HttpRequest2 mLivepolQueryRequest;
    private ProtocolPacket mPastKReq;
    private ProtocolPacket mRegist2915Req;
    private ProtocolPacket mReq2206;
    private ProtocolPacket mReq2918;
    private ProtocolPacket mReq2919;
    private ProtocolPacket mReq2920;
    private ProtocolPacket mReq2928;
    private ProtocolPacket mReq2939;
    private ProtocolPacket mReq2955Attr;
    private ProtocolPacket mReq2958;
    private ProtocolPacket mReq3020Sub101;
    private ProtocolPacket mReq3020Sub102;
    private ProtocolPacket mReqExtend;
    private ProtocolPacket mRequest3015Sub1001;
    private ProtocolPacket mRequest3015Sub1001FSDD;
    private ProtocolPacket mRequest3020Sub100;
    private ProtocolPacket mRequest3020Sub101Min;
    private ProtocolPacket mRequest3020Sub103;
    private ProtocolPacket mRequest3329;
    private StockLandTitle mStockLandTitle;
    private HttpRequest2 mStockPollInfoRequest;
    private StockChartHeaderTitleView mStockTitle;
    private StockVo mStockVo;
    private PopupMenu mTipsDelStockView;
    private StockChartPager mViewPager;
    private StockRefreshViewPager refreshStockChartPager;
    private Vector<StockVo> stockVos;
    private int mCurrentPage = 0;
    private SimpleDateFormat mStockPollFormat = new SimpleDateFormat("yyyyMMddHHmm");
    private boolean isAddData = false;
    private ResumeStopState mFmtStatus = ResumeStopState.RESUME;
    private boolean firstStaticRequest = false;
    private Handler mRequestHandler = new RequestHandler(this);
    private Map<ProtocolPacket, String> requestCodeMap = new WeakHashMap<>();
    private StockChartContainer.ChartType mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
    private StockIndicatorRequester ddeRequestUtil = new StockIndicatorRequester(this);
    private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);
    private StockChartRequests minIndexRequestUtil = new StockChartRequests(this);

    private enum ResumeStopState {
        RESUME,
        STOP
    }

    /**
     * Builds and sends one combined K-line packet for the current stock, then re-arms itself
     * through message 2 at the configured refresh interval.
     */
    private void requestAutoKChartData() {
        // Auto K-line refresh is skipped entirely for HK and US stocks and when no stock is
        // selected; in that case no new timer is queued either.
        if (mStockVo != null && !Functions.isHKOrUSStock(mStockVo.getType(), mStockVo.getMarketType())) {
            // Any pending auto-refresh (message 2) is removed first, so repeated calls never stack
            // more than one timer.
            this.mRequestHandler.removeMessages(2);
            if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                if (this.mCurrentContainer.getKChartContainer() != null) {
                    this.mAutoKChartReq = new ProtocolPacket();
                    this.mAutoKChartReq.setLabel("mAutoKChartReq");
                    addKeChuangWrap(this.mAutoKChartReq);
                    if (needRequest3303()) {
                        PacketWriter packet = new PacketWriter(3303);
                        packet.writeShortString(this.mStockVo.getCode());
                        packet.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        packet.writeIntBytes(this.mStockVo.getStock3303Vo().getTime());
                        // Asks for at most 150 bars, starting from the time held in the stock's
                        // 3303 data.
                        packet.writeShortBytes(150);
                        int exRights = StockVo.getExRights();
                        // StockVo.getExRights() maps to the wire byte as 1 -> 1, 0 -> 2, any other
                        // value -> 0; the same mapping is repeated for 3313 and 2944, so a change
                        // to one must be made to all three.
                        packet.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mAutoKChartReq.addMessage(packet);
                        Functions.Log("KeChuang", "request 3303");
                    }
                    if (needRequest3313()) {
                        PacketWriter packet2 = new PacketWriter(3313);
                        packet2.writeShortString(this.mStockVo.getCode());
                        packet2.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        packet2.writeIntBytes(this.mStockVo.getStock3313Vo().getTime());
                        packet2.writeShortBytes(150);
                        int exRights2 = StockVo.getExRights();
                        packet2.writeByte(exRights2 == 1 ? 1 : exRights2 == 0 ? 2 : 0);
                        this.mAutoKChartReq.addMessage(packet2);
                        Functions.Log("ChuangYeBan", "request 3313");
                    }
                    PacketWriter packet3 = new PacketWriter(2944);
                    // Records which stock code this packet was built for; the map has weak keys,
                    // so the entry disappears once the packet is no longer referenced.
                    this.requestCodeMap.put(this.mAutoKChartReq, this.mStockVo.getCode());
                    packet3.writeShortString(this.mStockVo.getCode());
                    packet3.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                    // The 2944 request always starts from time 0, unlike 3303 and 3313, which
                    // start from their stored time.
                    packet3.writeIntBytes(0);
                    packet3.writeShortBytes(150);
                    // The ex-rights byte is appended only when the K-line container asks for it,
                    // so the 2944 packet length varies with that flag.
                    if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                        int exRights3 = StockVo.getExRights();
                        packet3.writeByte(exRights3 == 1 ? 1 : exRights3 == 0 ? 2 : 0);
                    }
                    this.mAutoKChartReq.addMessage(packet3);
                    registRequestListener(this.mAutoKChartReq);
                    sendRequest(this.mAutoKChartReq);
                    requestJiuZhuan();
                    requestBoDuanWang();
                    requestGC();
                    request2955AttrData();
                }
                requestVirtualVolumeData();
                // The next refresh is queued only while the fragment is not stopped; with an
                // interval of 5 seconds the delay is 5 * 1000 = 5000 ms.
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(2, (long) (ConfigController.getInstance().getRefreshInterval() * 1000));
                }
            }
        }
    }

    /**
     * Requests 2940 for the current stock unless the minute chart is showing; this request never
     * shows a screen state.
     */
    public void requestAuto2940() {
        if (mStockVo != null) {
            this.mRequestHandler.removeMessages(4);
            StockChartContainer.ChartType type = this.mCurrentContainer.getSwitchType();
            // Both operands compare against MIN_CHART, so this condition only excludes the minute
            // chart.
            if (type != StockChartContainer.ChartType.MIN_CHART && type != StockChartContainer.ChartType.MIN_CHART) {
                this.mAuto2940Req = new ProtocolPacket();
                if (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) {
                    addKeChuangWrap(this.mAuto2940Req);
                }
                this.mAuto2940Req.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
                this.mAuto2940Req.setLabel("mAuto2940Req");
                PacketWriter packet = new PacketWriter(2940);
                packet.writeShortString(mStockVo.getCode());
                this.mAuto2940Req.addMessage(packet);
                registRequestListener(this.mAuto2940Req);
                sendRequest(this.mAuto2940Req);
            }
        }
    }

    public void requestExRight2958() {
        if (mStockVo != null && this.mCurrentContainer.getKChartContainer() != null) {
            int level = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue();
            // Only K-line period values 7, 8 and 9 trigger the 2958 request; other periods send
            // nothing.
            if (level == 7 || level == 8 || level == 9) {
                this.mReq2958 = new ProtocolPacket();
                this.mReq2958.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
                PacketWriter packet = new PacketWriter(2958);
                packet.writeShortString(this.mStockVo.getCode());
                // Here the byte is 1 only when ex-rights is 1, otherwise 0, a different mapping
                // from the K-line requests.
                packet.writeByte(StockVo.getExRights() != 1 ? 0 : 1);
                this.mReq2958.addMessage(packet);
                registRequestListener(this.mReq2958);
                sendRequest(this.mReq2958);
            }
        }
    }

    /**
     * These builders keep the previous request field when the builder returns null, so an older
     * packet stays referenced until initData clears it.
     */
    private void requestKDDX2918(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddxRequest(resetParams);
        if (request != null) {
            this.mReq2918 = request;
        }
    }

    private void requestKDDY2919(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddyRequest(resetParams);
        if (request != null) {
            this.mReq2919 = request;
        }
    }

    private void requestKDDZ2920(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddzRequest(resetParams);
        if (request != null) {
            this.mReq2920 = request;
        }
    }

    private void requestKSupl2928(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildSuplRequest(resetParams);
        if (request != null) {
            this.mReq2928 = request;
        }
    }

    private void requestDZJYJD3320Sub101(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildDzjyjdRequest(resetParams);
        if (request != null) {
            this.mReq3020Sub101 = request;
        }
    }

    private void requestZLJME3320Sub102(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildZljmeRequest(resetParams);
        if (request != null) {
            this.mReq3020Sub102 = request;
        }
    }

    public void requestQCXF(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildQcxfRequest(resetParams);
        if (request != null) {
            this.mRequest3015Sub1001 = request;
        }
    }

    /**
     * Unlike the builders above, these clear their field when the builder returns null.
     */
    public void requestFSDD() {
        ProtocolPacket request = this.minIndexRequestUtil.buildFsddRequest();
        if (request != null) {
            this.mRequest3015Sub1001FSDD = request;
        } else {
            this.mRequest3015Sub1001FSDD = null;
        }
    }

    public void requestZLLC_ZLZJ() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl103Request();
        if (request != null) {
            this.mRequest3020Sub103 = request;
        } else {
            this.mRequest3020Sub103 = null;
        }
    }

    public void requestDRZJDXSJ() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl100Request();
        if (request != null) {
            this.mRequest3020Sub100 = request;
        } else {
            this.mRequest3020Sub100 = null;
        }
    }

    public void requestDZJRD() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl101Request();
        if (request != null) {
            this.mRequest3020Sub101Min = request;
        } else {
            this.mRequest3020Sub101Min = null;
        }
    }

    private void requestStockPollInfor() {
        if (mStockVo != null) {
            String time = this.mStockPollFormat.format(new Date(System.currentTimeMillis()));
            String code = mStockVo.getCode();
            // Codes shorter than two characters are skipped because the path uses the first two
            // and last two characters.
            if (code.length() >= 2) {
                // For code "SH600000" the path is "SH/00/600000/fs_" plus the suffix, followed by
                // keytime in yyyyMMddHHmm form, e.g. 202001011530.
                String url = new StringBuilder(NetworkConfig.STOCK_POLL_URL).append(code.substring(0, 2)).append("/").append(code.substring(code.length() - 2)).append("/").append(code.substring(2)).append("/fs_").append(NetworkConfig.STOCK_POLL_SUFFIX).append("?").append("keytime=").append(time).toString();
                this.mStockPollInfoRequest = new HttpRequest2();
                this.mStockPollInfoRequest.setHost(url);
                registRequestListener(this.mStockPollInfoRequest);
                sendRequest(this.mStockPollInfoRequest);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StockChartContainer.ChartType type = this.mCurrentContainer.getSwitchType();
        // Chart pages reload their quotes; other tabs delegate the pull-to-refresh to their own
        // fragment.
        if (type != StockChartContainer.ChartType.MIN_CHART && type != StockChartContainer.ChartType.KLINE_CHART) {
            BaseFragment fragment = this.mCurrentContainer.getCurrentFragment();
            if (fragment instanceof FragmentBBS) {
                ((FragmentBBS) fragment).clearDataAndRequest(true);
            } else if ((fragment instanceof NewsListFragment) || (fragment instanceof BrowserFragment) || (fragment instanceof NewsStockTabFragment)) {
                fragment.onPulledrefresh(true);
            } else if ((fragment instanceof PlateLinkageFragment) || (fragment instanceof FragmentTechTab) || (fragment instanceof FragmentDataTab) || (fragment instanceof PlateListFragment) || (fragment instanceof ContributeFragment)) {
                fragment.onPulledrefresh(true);
                this.refreshStockChartPager.onRefreshComplete();
            }
        } else {
            refresh(true);
        }
    }

    @Override
    public String getDealCount() {
        this.mFastDealsView.upCountValue();
        return OfflineCapitalManager.getInstance().getDealCount();
    }

    @Override
    public void updateMinPrice() {
        this.mFastDealsView.updateMinPrice();
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the same page does nothing; the rest runs only on an actual page change.
        if (this.mCurrentPage != position) {
            if (this.mCurrentContainer != null) {
                this.mCurrentContainer.hideLottieView(0);
                this.mCurrentContainer.stopMinuteChartTableLayoutGroupRequest();
                if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                    // Usage time is recorded for the page being left, with a code that depends on
                    // which chart was showing.
                    this.mCurrentContainer.addUserTime(20137);
                } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                    this.mCurrentContainer.addUserTime(20138);
                } else {
                    this.mCurrentContainer.setUserStartTime();
                }
            }
            this.mCurrentContainer = this.mViewPager.getCurrentContainer();
            if (this.mCurrentContainer != null) {
                // Carries the last chosen K-line period over to the new page without triggering a
                // reload (false).
                if (this.currentPeriod != null) {
                    KChartContainer kLineGroup = this.mCurrentContainer.getKChartContainer();
                    if (kLineGroup != null) {
                        kLineGroup.setKLinePeriodValue(this.currentPeriod, false);
                    }
                }
                setRefreshListenerForMinChartDetailSwtichView();
                this.mCurrentPage = position;
                // Assumes stockVos has an entry at every pager position; a shorter list would
                // throw here.
                this.mStockVo = this.stockVos.get(this.mCurrentPage);
                if (this.mStockVo != null) {
                    // Listeners are set on each page change and check for a null container, since
                    // data can arrive after the page has been torn down.
                    this.mStockVo.setWPDNDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getWPDNRightView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.getShuangTuData();
                    if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                        this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                    }
                    this.cloudRequestUtil.requestCloudData();
                    this.cloudRequestUtil.requestCloudIndex();
                    this.cloudRequestUtil.requestCloudSignal();
                    this.cloudRequestUtil.requestCloudRank();
                    this.cloudRequestUtil.requestCloudTags();
                }
                // A nameless stock takes a saved name, falling back to its own code when nothing
                // is stored.
                if (this.mStockVo != null && TextUtils.isEmpty(this.mStockVo.getName()) && !TextUtils.isEmpty(this.mStockVo.getCode())) {
                    this.mStockVo.setName(AppPreferences.getInstance().getString("keyboard_selfstock_name", this.mStockVo.getCode()));
                }
                if (this.NameListAdapter != null) {
                    this.NameListAdapter.notifyDataSetChanged();
                }
                StockVo dataModelVo = this.mCurrentContainer.getDataModel();
                // The previous stock's data is cleared only when the container held a different
                // object, so reselecting the same StockVo keeps its data.
                if (dataModelVo != null && this.mStockVo != dataModelVo) {
                    dataModelVo.cleanData();
                }
                if (this.mStockVo != null && !Functions.isHsStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                    this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
                }
                this.mCurrentContainer.setDataModel(this.mStockVo);
                this.mCurrentContainer.setUserStartTime();
                this.mCurrentContainer.setTabToDefault();
                this.mDpIndexWidget.updateButtonsByStockType();
                // Deferred until the pager's next layout pass so the bottom widget switches after
                // the new page is attached.
                this.mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        StockChartFragment.this.mCurrentContainer.switchIndexBottomWidget();
                        StockChartFragment.this.mCurrentContainer.advertExposureStatistics();
                    }
                });
                if (this.mStockVo != null) {
                    this.mStockTitle.setHasRong(this.mStockVo.getLoanable());
                    this.mStockTitle.setNameCode(this.mStockVo.getName(), this.mStockVo.getCode());
                    this.mStockTitle.setStockVo(this.mStockVo);
                    this.mStockLandTitle.setHasRong(this.mStockVo.getLoanable());
                }
                // 8 is View.GONE; deal and fuse views are hidden until the new stock's data
                // decides whether to show them.
                this.mFastDealsView.setVisibility(8);
                this.mFastDealsMenu.setVisibility(8);
                this.mHkfuseView.setVisibility(8);
                this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                this.mFastDealsView.clearData();
                this.mCurrentContainer.updateShortTHreadView();
                // initData must follow setDataModel, because its requests read mStockVo and the
                // container's new data model.
                initData();
                resetTitleView();
                initTriangleView();
                this.mTipsDelStockView.setVisibility(8);
                this.mRequestHandler.removeMessages(100);
                this.mCurrentContainer.setOnChangeTabListener(new AdvertVisibilityListener());
            }
        }
    }

    public void resetTitleView() {
        this.mViewPager.resetTitleView();
    }

    private void initData() {
        initData(false);
    }

    /**
     * Resets all per-stock request state, then issues the first round of requests; this order
     * keeps stale replies for the previous stock from being kept.
     */
    private void initData(boolean showToast) {
        this.isAddData = false;
        this.mReq2939 = null;
        this.mReqExtend = null;
        this.mDynamicReq = null;
        this.mPastKReq = null;
        this.mReq2918 = null;
        this.mReq2919 = null;
        this.mReq2920 = null;
        this.mReq2928 = null;
        this.mReq2958 = null;
        this.mReq2206 = null;
        this.mAutoLevel2Req = null;
        this.mRegist2915Req = null;
        this.mRequest3329 = null;
        this.mAutoMinChartReq = null;
        this.mReq2955Attr = null;
        this.mAutoKChartReq = null;
        this.mStockPollInfoRequest = null;
        this.mLivepolQueryRequest = null;
        clearRequest();
        // Every periodic timer is cancelled before any new request is sent; message 130 is then
        // posted again right away as a fresh start.
        this.mRequestHandler.removeMessages(0);
        this.mRequestHandler.removeMessages(6);
        this.mRequestHandler.removeMessages(1);
        this.mRequestHandler.removeMessages(5);
        this.mRequestHandler.removeMessages(2);
        this.mRequestHandler.removeMessages(7);
        this.mRequestHandler.removeMessages(301);
        this.mRequestHandler.removeMessages(302);
        this.mRequestHandler.removeMessages(303);
        this.mRequestHandler.removeMessages(129);
        this.mRequestHandler.removeMessages(130);
        this.mRequestHandler.sendEmptyMessage(130);
        this.firstStaticRequest = true;
        request2939StaticData();
        request3321();
        request3017(showToast);
        // The first flag is true only for KeChuang stocks; the call also handles a null stock,
        // since isChuangYeBan receives mStockVo either way.
        if (this.mStockVo == null || !Functions.isKeChuang(this.mStockVo.getStockExtendedStatus())) {
            requestDynamicData(false, Functions.isChuangYeBan(this.mStockVo));
        } else {
            requestDynamicData(true, Functions.isChuangYeBan(this.mStockVo));
        }
        if (this.history_minchart_view != null) {
            // 0 is View.VISIBLE; the history minute chart polls only while it is shown.
            if (this.history_minchart_view.getVisibility() == 0) {
                this.history_minchart_view.startAutoRequestIfNeeded();
            }
        }
        sendStockGroupRequest(false);
        requestVirtualVolumeData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.mCurrentContainer != null) {
            BaseFragment mCurrentFragment = this.mCurrentContainer.getCurrentFragment();
            // Hides the keyboard of a BBS tab as soon as the pager starts moving.
            if (mCurrentFragment instanceof FragmentBBS) {
                ((FragmentBBS) mCurrentFragment).hideSoftInput();
            }
        }
    }
}
