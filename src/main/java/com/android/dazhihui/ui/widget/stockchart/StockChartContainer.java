package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.FragmentBBS;
import com.android.dazhihui.ui.screen.stock.FragmentDataTab;
import com.android.dazhihui.ui.screen.stock.FragmentTechTab;
import com.android.dazhihui.ui.screen.stock.MinuteNewsFragment;
import com.android.dazhihui.ui.screen.stock.NewsStockTabFragment;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.adv.SSPImgAdvert;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LivePolManager;

import java.util.List;

/**
 * 个股页: the page of one stock in the stock chart pager. On top the quote details and the
 * price; under them the tab bar (分时, K线 and the information tabs) and the chart or page that
 * the chosen tab shows: the minute chart (or the five-day chart), the K-line chart. The page asks
 * its holder, the stock chart screen, for the data that the charts need.
 */
public class StockChartContainer extends LinearLayout implements View.OnClickListener {

    /** The tabs of the page, in the order of the tab bar. */
    public enum ChartType {
        MIN_CHART,
        KLINE_CHART,
        TAB1,
        TAB2,
        TAB3,
        TAB4,
        TAB,
        MORE
    }

    /** The chart tabs under the names some screens use. */
    public interface SwitchType {
        ChartType MIN_CHART = ChartType.MIN_CHART;
        ChartType KLINE_CHART = ChartType.KLINE_CHART;
    }

    public interface ChartTypeListener {
        void onChartTypeChanged(ChartType type);
    }

    private StockChartFragment mHolder;
    private StockVo mStockVo;
    private StockChartFragment.StockType mStockType = StockChartFragment.StockType.NONE;
    private ChartType mSwitchType = ChartType.MIN_CHART;
    private ChartTypeListener mChartTypeListener;
    private boolean mIsCurrentContainer;
    // the stock whose news lit the news tab: a later restyle of the tabs (a 2939 reply) keeps its dot
    private StockVo mNewsStock;
    private boolean mFiveDayShowing;
    private long mUserStartTime;

    public ScrollView mStockLayout;
    public RelativeLayout mTopRelativeLayout;
    public MinChartContainer mStockMinChartLayout;
    public KChartContainer mStockKLineLayout;
    public SSPImgAdvert advert271;

    private LinearLayout mContent;
    private StockChartDetaisView mDetailView;
    private StockChartPriceView mPriceView;
    private StockTabLayout mTabLayout;
    private FiveDayChartContainer mFiveDayChartLayout;
    private FrameLayout mTabContent;
    private TextView mTabContentHint;
    private TextView mDealButton;
    private CircleImageView mLivepolView;
    private BaseFragment mCurrentFragment;
    // the 资讯 page shown last: held, as it keeps its lists on the activity's fragment manager under names of their place
    private NewsStockTabFragment mNewsFragment;

    public StockChartContainer(Context context) {
        super(context);
        init(context);
    }

    public StockChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mStockLayout = new ScrollView(context);
        mStockLayout.setFillViewport(true);
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        mStockLayout.addView(mContent, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mStockLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopRelativeLayout = new RelativeLayout(context);
        mPriceView = new StockChartPriceView(context);
        mPriceView.setId(View.generateViewId());
        mPriceView.setHolder(this);
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(dp(130), dp(80));
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTopRelativeLayout.addView(mPriceView, priceParams);
        mDetailView = new StockChartDetaisView(context);
        mDetailView.setHolder(this);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(80));
        detailParams.addRule(RelativeLayout.RIGHT_OF, mPriceView.getId());
        mTopRelativeLayout.addView(mDetailView, detailParams);
        mTopRelativeLayout.setOnClickListener(this);
        mContent.addView(mTopRelativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTabLayout = new StockTabLayout(context);
        mTabLayout.init(this);
        mContent.addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        mStockMinChartLayout = new MinChartContainer(context);
        mStockMinChartLayout.setHolder(this);
        mContent.addView(mStockMinChartLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // the live room pointer: its host's picture at the minute chart's top left (over the auction's strip), a tap
        // opens the room's link
        mLivepolView = new CircleImageView(context);
        mLivepolView.setContentDescription("正在直播");
        mLivepolView.setVisibility(GONE);
        mLivepolView.setOnClickListener(this);
        FrameLayout.LayoutParams livepolParams = new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.TOP | Gravity.LEFT);
        livepolParams.setMargins(dp(2), dp(30), 0, 0);
        mStockMinChartLayout.addView(mLivepolView, livepolParams);

        mFiveDayChartLayout = new FiveDayChartContainer(context);
        mFiveDayChartLayout.setHolder(this);
        mFiveDayChartLayout.setVisibility(GONE);
        mContent.addView(mFiveDayChartLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(320)));

        mStockKLineLayout = new KChartContainer(context);
        mStockKLineLayout.setVisibility(GONE);
        mContent.addView(mStockKLineLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0)); // its height: onMeasure
        // the K chart's own scroll (its sub-charts past the second, its news) takes the drags first, the page the rest
        mStockKLineLayout.getmScrollView().setNestedScrollingEnabled(true);

        mTabContent = new FrameLayout(context);
        mTabContent.setId(View.generateViewId());
        mTabContentHint = new TextView(context);
        mTabContentHint.setPadding(dp(16), dp(24), dp(16), dp(24));
        mTabContent.addView(mTabContentHint);
        mTabContent.setVisibility(GONE);
        mContent.addView(mTabContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        advert271 = new SSPImgAdvert(context);
        mContent.addView(advert271, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDealButton = new TextView(context);
        mDealButton.setText("交易");
        mDealButton.setPadding(dp(16), dp(10), dp(16), dp(10));
        mDealButton.setVisibility(GONE);
        mContent.addView(mDealButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the K chart takes the page less its tabs, as KChartContainer sizes its parts (the screen less the title, the
        // bottom widget and the tabs): the first screen shows it with two sub-charts, the page's scroll and its own the rest
        int height = MeasureSpec.getSize(heightMeasureSpec) - (mTabLayout.getVisibility() == GONE ? 0 : mTabLayout.getLayoutParams().height);
        if (height > 0) mStockKLineLayout.getLayoutParams().height = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- holder and stock ----

    public void setHolder(StockChartFragment holder) {
        mHolder = holder;
        // the K-line chart puts its adverts on the fragment's screen, so it joins once there is one
        if (holder != null) {
            mStockKLineLayout.setHolder(this);
            // a tap on the figures opens the fragment's detail popup (its onClick takes StockChartDetaisView)
            mDetailView.setOnClickListener(holder);
        }
    }

    public StockChartFragment getHolder() {
        return mHolder;
    }

    public void setIsCurrentContainer(boolean current) {
        mIsCurrentContainer = current;
    }

    /** The stock shown, and the data that the charts draw. */
    public void setDataModel(StockVo stockVo) {
        mStockVo = stockVo;
        mDetailView.setDataModel(stockVo);
        mPriceView.setDataModel(stockVo);
        updateTitle();
    }

    public StockVo getDataModel() {
        return mStockVo;
    }

    public void setStockVo(StockVo stockVo) {
        mStockVo = stockVo;
    }

    /** The page's stock, or the holder's while the page has none yet. */
    public StockVo getStockVo() {
        if (mStockVo != null) return mStockVo;
        return mHolder == null ? null : mHolder.getStockVo();
    }

    public StockVo getCurrentStockVo() {
        return getStockVo();
    }

    public void setStockType(StockChartFragment.StockType stockType, boolean refresh, boolean isFirstInit) {
        mStockType = stockType;
        if (isFirstInit) {
            changeTab(mHolder != null ? mHolder.getDefaultTab() : ChartType.MIN_CHART);
        }
        mTabLayout.updataTabStyle(mStockVo, mSwitchType, mHolder, stockType, this);
        if (mNewsStock != null && mNewsStock == mStockVo) showNewsRedDot(1);
        mStockMinChartLayout.updateBoforeTradeViewAccordingToStockType();
        if (refresh) updateTitle();
    }

    public StockChartFragment.StockType getStockType() {
        return mStockType;
    }

    // ---- tabs ----

    @Override
    public void onClick(View v) {
        if (v == mTopRelativeLayout) {
            mDetailView.setDetailPopShow(true);
            return;
        }
        if (v == mLivepolView) {
            if (mHolder != null && LivePolManager.isClickAllow()) mHolder.livepolLinkRequest();
            return;
        }
        ChartType type = mTabLayout.getSwitchType(v);
        if (type != null) changeTab(type);
    }

    public void setOnChangeTabListener(ChartTypeListener listener) {
        mChartTypeListener = listener;
    }

    public ChartType getSwitchType() {
        return mSwitchType;
    }

    public void setmSwitchType(ChartType type) {
        mSwitchType = type;
    }

    /** Shows the chart or page of the tab, tells the listener and, on a change, has the page ask for the tab's data. */
    public void changeTab(ChartType type) {
        if (type == null) return;
        boolean changed = type != mSwitchType;
        mSwitchType = type;
        mTabLayout.doChangeTab(type);
        boolean min = type == ChartType.MIN_CHART;
        boolean kline = type == ChartType.KLINE_CHART;
        mStockMinChartLayout.setVisibility(min && !mFiveDayShowing ? VISIBLE : GONE);
        mFiveDayChartLayout.setVisibility(min && mFiveDayShowing ? VISIBLE : GONE);
        mStockKLineLayout.setVisibility(kline ? VISIBLE : GONE);
        mTabContent.setVisibility(min || kline ? GONE : VISIBLE);
        if (!min && !kline) {
            StockVo vo = getStockVo();
            if (vo != null && vo.getStockTabModel() == null && mHolder != null) {
                vo.buildStockTabModel(mHolder);
            }
            String label = vo != null ? vo.getStockTabModel().findLabel(type) : null;
            mTabContentHint.setText(label == null ? "" : label);
            showTabFragment(label);
        }
        if (mChartTypeListener != null) mChartTypeListener.onChartTypeChanged(type);
        if (changed && mHolder != null && mStockVo != null) mHolder.changeTab();
    }

    /**
     * The page of a tab: 资讯 the stock's news, announcements and reports, 公告 its announcements, F10
     * its profile page, 图谱 its technical page, 股吧 its discussion; other tabs keep their label.
     */
    private void showTabFragment(String label) {
        StockVo vo = getStockVo();
        if (mHolder == null || vo == null || !mHolder.isAdded()) {
            return;
        }
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("code", vo.getCode());
        if ("资讯".equals(label)) {
            if (mNewsFragment != null && mNewsFragment.getFragmentManager() != null
                    && vo.getCode().equals(mNewsFragment.getArguments().getString("stockCode"))) {
                fragment = mNewsFragment;
            } else {
                dropNews();
                fragment = mNewsFragment = NewsStockTabFragment.newInstance(vo.getCode(), vo.getType(), vo.getCode());
            }
        } else if ("公告".equals(label)) {
            fragment = new MinuteNewsFragment();
            bundle.putString(MinuteNewsFragment.URL_SUFFIX, "gsgg/1.json");
        } else if ("F10".equals(label)) {
            fragment = FragmentDataTab.newInstance(vo.getCode(), vo.getName());
        } else if ("图谱".equals(label)) {
            fragment = FragmentTechTab.newInstance(vo.getCode(), vo.getName());
        } else if ("股吧".equals(label)) {
            fragment = FragmentBBS.newInstance(vo.getCode(), vo.getName(), vo.getType(), false);
        }
        if (fragment == null) {
            return;
        }
        fragment.setBundle(bundle);
        mTabContentHint.setText("");
        // the page shown before goes, the held 资讯 page is only hidden
        FragmentTransaction transaction = mHolder.getChildFragmentManager().beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != fragment && mCurrentFragment.getFragmentManager() != null) {
            if (mCurrentFragment == mNewsFragment) transaction.hide(mCurrentFragment);
            else transaction.remove(mCurrentFragment);
        }
        if (fragment.getFragmentManager() != null) transaction.show(fragment);
        else transaction.add(mTabContent.getId(), fragment);
        mCurrentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    /** Removes the holder's 资讯 pages (one per page of the pager at most), and with them the lists they hold. */
    private void dropNews() {
        FragmentTransaction transaction = mHolder.getChildFragmentManager().beginTransaction();
        for (Fragment page : mHolder.getChildFragmentManager().getFragments()) {
            if (page instanceof NewsStockTabFragment) transaction.remove(page);
        }
        transaction.commitAllowingStateLoss();
        if (mCurrentFragment == mNewsFragment) mCurrentFragment = null;
        mNewsFragment = null;
    }

    /** On a new stock, the same tab if the stock has it, else the minute chart. */
    public void changeTabOnStockChanage(ChartType type) {
        changeTab(type == null ? ChartType.MIN_CHART : type);
    }

    public void setTabToDefault() {
        mFiveDayShowing = false;
        changeTab(mHolder != null ? mHolder.getDefaultTab() : ChartType.MIN_CHART);
    }

    /** Shows (VISIBLE) the five-day chart in place of the minute chart, asking for its days, or hides it (GONE). */
    public void showFiveDay(int visibility) {
        mFiveDayShowing = visibility == VISIBLE;
        if (mFiveDayShowing) {
            changeTab(ChartType.MIN_CHART);
            mFiveDayChartLayout.resetView();
            if (mHolder != null) mHolder.requestFiveDayData(true);
        } else {
            mFiveDayChartLayout.setVisibility(GONE);
            mStockMinChartLayout.setVisibility(mSwitchType == ChartType.MIN_CHART ? VISIBLE : GONE);
        }
    }

    public boolean isFiveDayShowing() {
        return mFiveDayShowing && mSwitchType == ChartType.MIN_CHART;
    }

    /** Opens the index's contributions (指数贡献, ZSGXActivity) with its code and name. */
    public void switchContributeFragment() {
        if (mStockVo == null || mHolder == null || mHolder.getActivity() == null) return;
        mHolder.startActivity(new android.content.Intent(mHolder.getActivity(), com.android.dazhihui.ui.screen.stock.ZSGXActivity.class)
                .putExtra("code", mStockVo.getCode()).putExtra("name", mStockVo.getName()));
    }

    /** The note on the Hong Kong connect (港股通) data of the minute chart. */
    public void popWindowHg() {
        android.app.Activity activity = mHolder == null ? null : mHolder.getActivity();
        if (activity == null) return;
        com.android.dazhihui.ui.widget.BaseDialog dialog = new com.android.dazhihui.ui.widget.BaseDialog();
        dialog.setTitle("提示");
        dialog.setContent("港股通额度及资金数据来自交易所，仅供参考。");
        dialog.setConfirm("确定", null);
        dialog.show(activity);
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public boolean isShowGuBa() {
        return mStockVo != null && mStockVo.getStockTabModel() != null
                && mStockVo.getStockTabModel().getTabList().contains("股吧");
    }

    /** A red dot on the news tab while there is unread news. */
    public void showNewsRedDot(int newsLength) {
        mNewsStock = newsLength > 0 ? mStockVo : null;
        for (com.android.dazhihui.ui.widget.TabTextView tab : mTabLayout.getTabTextViewList()) {
            if ("资讯".equals(String.valueOf(tab.getText()))) {
                tab.setRedHot(newsLength > 0 ? 1 : 0);
            }
        }
    }

    // ---- child views ----

    public MinChartContainer getMinChartContainer() {
        return mStockMinChartLayout;
    }

    public KChartContainer getKChartContainer() {
        return mStockKLineLayout;
    }

    public FiveDayChartContainer getFiveDayChartLayout() {
        return mFiveDayChartLayout;
    }

    public StockChartDetaisView getmDetailView() {
        return mDetailView;
    }

    public StockChartPriceView getmPriceView() {
        return mPriceView;
    }

    public StockTabLayout getmTabLayout() {
        return mTabLayout;
    }

    public View getDealButton() {
        return mDealButton;
    }

    /** The view the trade drawer slides over: the charts. */
    public View getTradeView() {
        return mSwitchType == ChartType.KLINE_CHART ? mStockKLineLayout : mStockMinChartLayout;
    }

    public View getScroolView() {
        return mStockLayout;
    }

    public int getTopHeaderHeight() {
        return mTopRelativeLayout.getHeight() + mTabLayout.getHeight();
    }

    public ColorScheme getCurrentLookFace() {
        return AppSettings2.getInstance().getLookFace();
    }

    public void updateTitle() {
        mDetailView.postInvalidate();
        mPriceView.postInvalidate();
        // the stock's kind is known with its figures: the minute chart's index strip offers its indicators
        mStockMinChartLayout.updateTabText();
    }

    public boolean isShowDeal() {
        return mDealButton.getVisibility() == VISIBLE;
    }

    // ---- charts, handed on to the holder ----

    public void requestPastKData(boolean isDayKLine) {
        if (mHolder != null) mHolder.requestPastKData(isDayKLine);
    }

    public void requestStockCost(int keepCount, int count, int time, ChartType switchType) {
        if (mHolder != null) mHolder.requestStockCost(keepCount, count, time, switchType);
    }

    public void needChangeKLineData() {
        if (mHolder != null) mHolder.needChangeKLineData();
    }

    public void changeExRightsType() {
        if (mHolder != null) mHolder.needChangeKLineData();
    }

    public void onPeriodChange(KChartMiddleLayout.KLinePeriodType type) {
        if (mHolder != null) mHolder.onPeriodChange(type);
    }

    public KChartMiddleLayout.KLinePeriodType getDefaultPeriod() {
        return mHolder == null ? null : mHolder.getDefaultPeriod();
    }

    public void showHistoryMinChartView() {
        if (mHolder != null) mHolder.showHistoryMinChartView();
    }

    public void hideHistoryMinChartView() {
        if (mHolder != null) mHolder.hideHistoryMinChartView();
    }

    public boolean isHistoryMinChartViewVisiable() {
        return mHolder != null && mHolder.isHistoryMinChartViewVisiable();
    }

    /** The minute chart of the K-line day under the cursor. */
    public void requestHistoryMinChart() {
        if (mHolder == null || mStockVo == null) return;
        int[][] kData = mStockVo.getKData();
        int index = mStockKLineLayout.getScreenIndex() + mStockVo.getKLineOffset();
        if (kData != null && index >= 0 && index < kData.length) {
            mHolder.requestHistoryMinChart(mStockKLineLayout.getKLinePeriodValue(), mStockVo, kData[index][0]);
        }
    }

    public void updateKChartDetailView() {
        if (mHolder != null) mHolder.updateHistoryDetailView();
    }

    public void refreshPhaseStatsDetailView(int left, int right) {
        if (mHolder != null) mHolder.resetPhaseStatsDetailData(left, right);
    }

    public void showPhaseStatsDetailView(boolean show) {
        if (mHolder != null) mHolder.showPhaseStatsDetailLandView(show);
    }

    /** The K-line's cursor came or went: the header is drawn again (the cursor's day shows in the chart). */
    public void setKChartDetailViewVisible(boolean visible) {
        updateTitle();
    }

    public void moveKchartPrevious() {
        if (mHolder != null) mHolder.moveKchartPrevious();
    }

    public void moveKchartNext() {
        if (mHolder != null) mHolder.moveKchartNext();
    }

    public void updateCostViewHeight() {
        mStockKLineLayout.updateCostViewHeight();
    }

    // ---- lists and panels under the minute chart ----

    /** Shows the list under the minute chart as the given kind, with the stock's rows, and redraws it. */
    public void updataListView(int type) {
        mStockMinChartLayout.getmBottomView().setMinChartListViewStockType(type);
        mStockMinChartLayout.getmBottomView().getmMinChartListViewStub().setVisibility(VISIBLE);
        mStockMinChartLayout.getmBottomView().updataView();
    }

    /** The same, the list's columns named by the labels (CONFIG). */
    public void updataListView(int type, List<String> labels) {
        ((MinChartListView) mStockMinChartLayout.getmBottomView().getmMinChartListViewStub()).setCustomLabels(labels);
        updataListView(type);
    }

    public void updateShortTHreadView() {
        mStockMinChartLayout.getmBottomView().updataView();
        mStockMinChartLayout.getmBottomView().updateShortThreadView();
    }

    public void updateBigOrderView() {
        mStockMinChartLayout.updateMinDealDetailsView();
    }

    public void updatePlateAbnormalChangeDate() {
        mStockMinChartLayout.getIndexSwitchView().postInvalidate();
    }

    public void stopMinuteChartTableLayoutGroupRequest() {
        mStockMinChartLayout.getmBottomView().getmMinChartListViewStub().setVisibility(GONE);
    }

    public void switchIndexBottomWidget() {
        mStockMinChartLayout.updateBoforeTradeViewAccordingToStockType();
    }

    public void hideLottieView(int delay) {
        mStockMinChartLayout.setMoveViewVisibility(INVISIBLE);
    }

    public void showLivepolView(String user) {
        ImageLoaderManager.getInstance().displayImage(LivePolManager.getHeaderImgUrl(user), mLivepolView, R.drawable.menu_user_icon);
        mLivepolView.setVisibility(VISIBLE);
    }

    public void stopLivepolView() {
        mLivepolView.setVisibility(GONE);
    }

    public void showYunYingMessage() {
        showYunYingMessage(true);
    }

    public void showYunYingMessage(boolean show) {
        advert271.setVisibility(show ? VISIBLE : GONE);
    }

    public void advertExposureStatistics() {
        if (advert271.getVisibility() == VISIBLE) advert271.checkAdvert();
    }

    // ---- life ----

    public void onFragmentResume() {
        if (mSwitchType == ChartType.KLINE_CHART) mStockKLineLayout.onResume();
    }

    public void onConfigurationChanged(int orientation) {
        boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mTopRelativeLayout.setVisibility(land ? GONE : VISIBLE);
        mTabLayout.setVisibility(land ? GONE : VISIBLE);
    }

    /** Empties the charts before another stock is shown in this page. */
    public void clearView() {
        mDetailView.clearData();
        mPriceView.clearData();
        mStockMinChartLayout.setMoveViewVisibility(INVISIBLE);
        mStockMinChartLayout.getmBottomView().getmMintueTradeCtrl().clearData();
    }

    /** Lets go of the holder and the stock, so that the page can be dropped. */
    public void clearRelyOnInstance() {
        mHolder = null;
        mStockVo = null;
        mChartTypeListener = null;
        mCurrentFragment = null;
    }

    // ---- usage statistics ----

    public void setUserStartTime() {
        mUserStartTime = System.currentTimeMillis();
    }

    /** Reports a stay on the chart under the given statistics code, when one was started. */
    public void addUserTime(int code) {
        if (mUserStartTime > 0 && mStockVo != null) {
            Functions.statisticsUserAction(mStockVo.getCode(), code);
        }
        mUserStartTime = System.currentTimeMillis();
    }

    public void doAddUserTimeIfNeed() {
        if (mSwitchType == ChartType.MIN_CHART) {
            addUserTime(20137);
        } else if (mSwitchType == ChartType.KLINE_CHART) {
            addUserTime(20138);
        }
    }

    /** The stay on the stock starts now. */
    public void addUserAction(StockVo stockVo) {
        if (mStockVo == null) mStockVo = stockVo;
        setUserStartTime();
    }
}
