package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.CallbackManager;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.EmojiInputView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryGroup;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.ExtraParamPopup;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartLineView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.ZhiBiao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, CallbackManager.ResultCallback
        , FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener
        , PullToRefreshBase.e {

    public enum StockType {INDEX, STOCK, OTHERS, NONE, FUND, STOCKH, STOCK_HK, STOCK_US, STOCK_GOLD, SELF_INDEX,HLT}

    private enum ResumeStopState {RESUME, STOP}

    private StockRefreshViewPager refreshStockChartPager;

    private View mRootView;

    private View mHkfuseView;
    private ProtocolPacket mRequest3017;

    private View mTitle;
    private ImageView mSearchBtn;

    private ImageView mRefreshBtn;

    private View mStockLandTitleLayout;

    /** 左三角按钮 */
    private View leftTriangleLayout;

    private TriangleView leftTriangleView;

    /** 右三角按钮 */
    private View rightTriangleLayout;

    private TriangleView rightTriangleView;

    private StockLandTitle mStockLandTitle;

    /** 三角按钮以下的分割线 */
    private View mStockLandTitleBottomLine;

    private ImageView mStockLandClose;

    private KChartPhaseStatsDetailLandView mKChartPhaseStatsDetailLandView;

    private StockChartHeaderTitleView mStockTitle;

    private StockChartPager mViewPager;

    private StockLandView mStockLandView;

    private StockChartContainer mCurrentContainer;

    private ListView mNameListView;

    private ImageView mBackBtn;

    private int mCurrentPage = 0;

    private Vector<StockVo> stockVos;

    private StockVo mStockVo;

    private int mNameListDividerColor = 0xFF3A3A3B;

    private FastDealsView mFastDealsView;

    private FastDealMenu mFastDealsMenu;

    private IndexStockChartBottomWidget mDpIndexWidget;

    private HistoryMinChartView history_minchart_view;

    private EmojiInputView emoji_input_view;

    private FixedPopupWindow zhiBiaoPopupWindow;

    private ExtraParamPopup sortWindow;

    private StockChartStyle style = StockChartStyle.getDefaultStyle();

    private View mStockDelstockLL; //删除自选股按钮浮层View

    private PopupMenu mTipsDelStockView; //删除自选股按钮浮层

    private Button mDelStockBtn;

    private Button mDelCancelBtn;

    private Handler mRequestHandler = new RequestHandler(this);

    int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Replaces the shared stock list held by ConfigController with just this one stock and resets
     * the shared index to 0, so any other screen reading that list also sees a single-entry list
     * afterwards.
     */
    public static StockChartFragment getInstance(StockVo vo, String bbs,String groupId) {

        ArrayList<StockVo> list = new ArrayList<>();
        list.add(vo);
        Vector<StockVo> stockVos = ConfigController.getInstance().getStockVos();
        stockVos.clear();
        stockVos.addAll(list);
        ConfigController.getInstance().setCurrentIndex(0);

        StockChartFragment fragment = new StockChartFragment();
        fragment.setAlwaysWhiteLookFace(true);
        Bundle bundle = new Bundle();
        // The chat style set here is read back in onCreate; if the key string changes in one place
        // only, the fragment silently falls back to the default style.
        bundle.putParcelable("StockChartStyle", StockChartStyle.getChatStyle());
        bundle.putString("bundle_self_index_owner_name", bbs);
        bundle.putString("bundle_group_id",groupId);
        fragment.setBundle(bundle);
        return fragment;
    }

    private String groupId;
    public String getGroupId(){
        return groupId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no bundle or no "StockChartStyle" parcel is present, the field keeps
        // StockChartStyle.getDefaultStyle(), so style is never null after onCreate.
        Bundle bundle = getBundle( );
        if (bundle != null) {
            StockChartStyle style = bundle.getParcelable("StockChartStyle");
            if (style != null) {
                this.style = style;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Orientation is captured once per view creation; the pull-to-refresh scroll setting below
        // depends on it and is not updated unless the view is rebuilt.
        this.mOrientation = getResources().getConfiguration().orientation;

        mRootView = inflater.inflate(R.layout.stock_chart_fragment, container, false);

        mStockLandTitleLayout = mRootView.findViewById(R.id.stock_land_title_layout);
        leftTriangleLayout = mRootView.findViewById(R.id.left_triangle_layout);
        rightTriangleLayout = mRootView.findViewById(R.id.right_triangle_layout);
        leftTriangleView = (TriangleView) mRootView.findViewById(R.id.left_triangle);
        rightTriangleView = (TriangleView) mRootView.findViewById(R.id.right_triangle);
        mStockLandClose = (ImageView) mRootView.findViewById(R.id.stock_land_title_close);

        mStockLandClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        mStockLandTitle = (StockLandTitle) mRootView.findViewById(R.id.stock_land_title);

        mStockLandTitle.setOnClickCallback(new StockLandTitle.Callback2() {
            @Override
            public void onTitleClick() {
                // The name list only opens when there is more than one stock to switch between; a
                // null or single-entry list makes the title tap do nothing.
                if (stockVos != null && stockVos.size() > 1) {
                    showStockNameList();
                }
            }
        });

        mStockLandTitleBottomLine = mRootView.findViewById(R.id.stock_land_title_bottom_line);

        mKChartPhaseStatsDetailLandView = (KChartPhaseStatsDetailLandView) mRootView.findViewById(R.id.stock_land_phasestats);
        mKChartPhaseStatsDetailLandView.setHolder(this);

        mStockTitle = (StockChartHeaderTitleView) mRootView.findViewById(R.id.stockchart_info);
        mStockTitle.setOnClickListener(this);

        mHkfuseView = mRootView.findViewById(R.id.hk_fuse_id);

        mNameListView = (ListView) mRootView.findViewById(R.id.namelist);

        mNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Tapping the row of the page already shown is ignored, so the current chart is
                // not reloaded.
                if (position != mCurrentPage) {
                    changeToStock(position);
                }
            }
        });

        leftTriangleView.setType(TriangleView.TriangleType.LEFT_TOP, false);
        leftTriangleLayout.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            // The index may become -1 here, or size() on the right button; any bounds handling is
            // left to changeToStock.
            changeToStock(mCurrentPage - 1);
            resetSwitchType();
        });

        rightTriangleLayout.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            changeToStock(mCurrentPage + 1);
            resetSwitchType();
        });

        mNameListView.setDivider(new ColorDrawable(mNameListDividerColor));

        mNameListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));

        mNameListView.setAdapter(NameListAdapter);

        refreshStockChartPager = (StockRefreshViewPager) mRootView.findViewById(R.id.srvp_stock_chart);

        refreshStockChartPager.setScrollingWhileRefreshingEnabled(true);
        // In portrait both pull-down refresh and pull-up loading are allowed; in landscape
        // scrolling is turned off so chart gestures are not taken by the refresh view.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {//横屏后不能上滑加载，下滑刷新；竖屏则都可
            refreshStockChartPager.setCanScrool(true);
        } else {
            refreshStockChartPager.setCanScrool(false);
        }
        // This only turns refresh off when the style asks for it; otherwise the view keeps
        // whatever mode its layout gives it.
        if (!style.pullDownRefresh) {//可否下拉刷新
            refreshStockChartPager.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The pager is the refreshable child of the pull-to-refresh wrapper, so mViewPager is
        // always the view inside refreshStockChartPager.
        mViewPager = refreshStockChartPager.getRefreshableView();

        mViewPager.setSupportOverScroll(style.supportOverScroll);

        mTitle = mRootView.findViewById(R.id.titleLayout);
        if (!style.showHeaderLayout) //是否显示顶部刷新搜索返回
            mTitle.setVisibility(View.GONE);

        mStockLandView = (StockLandView) mRootView.findViewById(R.id.stock_land_bottom);
        mStockLandView.setHolder(this);

        mRefreshBtn = (ImageView) mRootView.findViewById(R.id.stockchart_refresh_btn);

        mSearchBtn = (ImageView) mRootView.findViewById(R.id.stockchart_search_btn);

        mBackBtn = (ImageView) mRootView.findViewById(R.id.stockchart_back_img);

        //闪电交易
        mFastDealsView = (FastDealsView) mRootView.findViewById(R.id.fastdeals_id);
        mFastDealsMenu = (FastDealMenu) mRootView.findViewById(R.id.fastdeal_menu_view);
        mFastDealsMenu.setHolder(this);
        mFastDealsView.setHolder(this);
        mHkfuseView.setVisibility(View.GONE);

        mTipsDelStockView = (PopupMenu) mRootView.findViewById(R.id.stock_delstock_id);
        mTipsDelStockView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mStockDelstockLL = mRootView.findViewById(R.id.stock_delstock_ll);
        // Returning false lets the popup carry on with its own close handling after it is hidden
        // here.
        mTipsDelStockView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mTipsDelStockView.setVisibility(View.GONE);
                return false;
            }
        });
        mDelStockBtn = (Button) mRootView.findViewById(R.id.stock_del_btn_id);
        mDelCancelBtn = (Button) mRootView.findViewById(R.id.stock_cancel_btn_id);

        mDelStockBtn.setOnClickListener(this);
        mDelCancelBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mHkfuseView.setOnClickListener(this);

        mStockLandView.setOnChildListener(new StockLandView.TabListener() {
            @Override
            public void onTabSelected(int type) {
                // Tab indexes map as 0 minute chart, 1 five-day, 2 day K, 3 week K, 4 month K, 5
                // period picker, 6 cost view, 7 add or remove watchlist; any other value does
                // nothing.
                switch (type) {
                    case 0:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.MIN_CHART);
                        break;
                    case 1:
                        mCurrentContainer.showFiveDay(0);
                        break;
                    case 2:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        // The K-line container can be null even right after changeTab, so the
                        // period is set only when it exists; false is passed through unchanged as
                        // the second argument.
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_DAY, false);
                        }
                        break;
                    case 3:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_WEEK, false);
                        }
                        break;
                    case 4:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_MONTH, false);
                        }
                        break;
                    case 5:
                        openPeriodKindPop();
                        break;
                    case 6:
                        if (mCurrentContainer.getKChartContainer() != null) {
                            // Signed-in users toggle the cost view between shown and hidden;
                            // others are asked to sign in first.
                            if (AppSettings.getInstance().isLoggedIn()) {
                                if (getCurrentContainer().getKChartContainer().getCostLandView().getVisibility() == View.VISIBLE) {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.GONE);
                                } else {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.VISIBLE);
                                }
                            } else {

                                // If ensureLogin(true) returns true, the cost view is shown on
                                // both the K-line and the minute chart; if not, a browser page
                                // with COST_VIEW_URL under "nexturl" is opened instead.
                                if (AppSettings.getInstance().ensureLogin(true)) {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.VISIBLE);
                                    getCurrentContainer().getMinChartContainer().changeCostViewVisiblity(View.VISIBLE, true);
                                } else {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("nexturl", NetworkConfig.COST_VIEW_URL);
                                    intent.putExtras(bundle);
                                    intent.setClass(getActivity(), BrowserActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                        break;

                    case 7:
                        addOrDelFreeStock();
                        break;
                    default:
                        break;
                }
            }

        });

        mViewPager.setHolder(this);

        // Marks the pager's first container as current before anything else is attached that reads
        // it.
        mViewPager.getCurrentContainer().setIsCurrentContainer(true);

        mDpIndexWidget = (IndexStockChartBottomWidget) mRootView.findViewById(R.id.dp_index_view_minute);
        mDpIndexWidget.setHolder(this);
        // The bottom widget is registered with DecisionManager as an observer; it stays registered
        // until something removes it, so it must be removed when the view goes away.
        DecisionManager.getInstance().addObserver(mDpIndexWidget);


        history_minchart_view = (HistoryMinChartView) mRootView.findViewById(R.id.history_minchart_view);//多日分时图
        history_minchart_view.setHolder(this);
        emoji_input_view = (EmojiInputView) mRootView.findViewById(R.id.emoji_input_view);

        addAdvToScreen();

        refreshStockChartPager.setOnRefreshListener(this);

        initAdvert260();

        return mRootView;
    }

    private Runnable dismissWindowRunnable = new Runnable() {

        @Override
        public void run() {
            // The popup is dismissed only while the activity is still alive, since dismissing a
            // window of a finishing activity can throw. The indicator reset below still runs
            // either way.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
                    zhiBiaoPopupWindow.dismiss();
                }
            }
            // 双图
            boolean isShow = ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU);
            if (isShow) {
                // Clearing permit on the double-chart indicator for the current stock, then
                // redrawing the visible chart, makes the locked state show without waiting for new
                // data.
                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.SHUANGTU);
                if (item != null) {
                    item.permit = false;
                }
                StockChartContainer.ChartType switchType = null;
                if (getCurrentContainer() != null) {
                    switchType = getCurrentContainer().getSwitchType();
                }
                // Only the visible chart type is redrawn. For the K-line chart the multi-day
                // minute history group is also refreshed, since it shows the same indicator.
                if (switchType == StockChartContainer.ChartType.MIN_CHART) {
                    MinChartTreadPrice treadPrice = null;
                    if (getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null) {
                        treadPrice = getCurrentContainer().getMinChartContainer().getTreadPriceView();
                    }
                    if (treadPrice != null) {
                        treadPrice.postInvalidate();
                    }
                } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
                    KChartLineView lineView = null;
                    if (getCurrentContainer() != null && getCurrentContainer().getKChartContainer() != null) {
                        lineView = getCurrentContainer().getKChartContainer().getKlineView();
                    }
                    if (lineView != null) {
                        lineView.postInvalidate();
                    }
                    HistoryGroup historyContainer = null;
                        if (history_minchart_view != null) {
                            historyContainer = history_minchart_view.getHistoryContainer();
                        }
                    if (historyContainer != null) {
                        historyContainer.refresh();
                    }

                }
            }

            //微盘动能
            boolean ismicro = ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG);
            if(ismicro){
                // Same reset for the micro-momentum indicator. It only takes effect on the minute
                // chart.
                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo,ZhiBiao.WEIPANDONGNENG);
                if(item != null){
                    item.permit = false;
                }
                StockChartContainer.ChartType switchType = null;
                if(getCurrentContainer() != null){
                    switchType = getCurrentContainer().getSwitchType();
                }
                if(switchType == StockChartContainer.ChartType.MIN_CHART){
                    MinChartTreadPrice treadPrice = null;
                    if(getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null){
                        treadPrice = getCurrentContainer().getMinChartContainer().getTreadPriceView();
                    }
                    if(treadPrice != null){
                        treadPrice.postInvalidate();
                    }
                    if(getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null){
                        // The advert is reset only when the index switch view's last point is not
                        // at position 0.
                        if(getCurrentContainer().getMinChartContainer().getIndexSwitchView().getLastPoint().position != 0){
                            getCurrentContainer().getMinChartContainer().resetWPDNAdv();
                        }
                    }
                }
            }
        }
    };

    private boolean isGotoStockBBS = false;

    private Runnable delayRequest3017Runnable = new Runnable() {
        @Override
        public void run() {
            if (mRootView != null) {
                // Removing itself first stops the 3017 request from being sent twice if the
                // runnable was posted more than once.
                mRootView.removeCallbacks(this);
                if (mStockVo != null) {
                    // A new 3017 request is built from the current stock each time, so a stock
                    // switch before the delay ends sends the request for the new stock.
                    mRequest3017 = mStockVo.getStock3017Vo().getRequest();
                    registRequestListener(mRequest3017);
                    sendRequest(mRequest3017);
                }
            }
        }
    };

    private boolean showEditParamDialog = false;

    private Runnable showEditParamDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs at most once per showEditParamDialog flag. The flag is cleared even when
            // the fragment is no longer attached, so the dialog is not shown later.
            mRequestHandler.removeCallbacks(this);
            if (showEditParamDialog) {
                // The popup needs a live, attached host, so a detached or activity-less fragment
                // skips showing it.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    sortWindow = new ExtraParamPopup(StockChartFragment.this, 0, true);
                    sortWindow.show();
                }
                showEditParamDialog = false;
            }
        }
    };

    /**
     * These helpers are created with this fragment at field setup, before onCreate, so their
     * constructors must not rely on views or the bundle.
     */
    private DdeRequestUtil ddeRequestUtil = new DdeRequestUtil(this);

    private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);

    private StockChartRequests minIndexRequestUtil = new StockChartRequests(this);
}
