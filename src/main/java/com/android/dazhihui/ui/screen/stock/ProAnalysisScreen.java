/*
 * Shows a stock analysis screen for one StockVo read from the launching intent, with a bottom
 * fragment chosen per tab. Header, price, volume, cursor, stats and detail views all use this
 * activity as their holder, so they read the shared data model, display mode and cursor index back
 * through the StockChartView methods. How many tabs there are depends on whether the stock counts
 * as Shenzhen (three tabs or two). The short-thread right decides whether each tab is a native
 * fragment or a browser page. Network callbacks pass to a RequestHelper that follows resume, pause
 * and destroy. A fast-deal panel and its confirmation popup place buy or sell orders, in some
 * cases after an appropriateness check.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.RequestHelper;
import com.android.dazhihui.ui.screen.stock.chartview.StockChartView;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.AnalysisTabIndicator;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ProAnalysisBaseView;
import com.android.dazhihui.ui.widget.ProAnalysisDetailView;
import com.android.dazhihui.ui.widget.ProAnalysisMoveView;
import com.android.dazhihui.ui.widget.ProAnalysisStatsView;
import com.android.dazhihui.ui.widget.ProAnalysisTradeVolumnView;
import com.android.dazhihui.ui.widget.ProAnalysisTreadPriceView;
import com.android.dazhihui.ui.widget.StockHeaderView;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专业分析页
 */

public class ProAnalysisScreen extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, LoginListener, ApproriatenessManager.ApproriatenessListener, StockChartView, AnalysisTabIndicator.TabListener, AnalysisTabIndicator.TabBuilder,
        ProAnalysisMoveView.ItemClickListener, ProAnalysisStatsView.OnChangeListener {

    /**
     * Labels for stocks that isShenZhenStock rejects. Their index order must match the
     * non-Shenzhen switches in getFragment and getCountId.
     */
    private static final String[] DEFAULT_TITLE = {"逐笔还原", "成交分布"}; //非深圳股票的tab名称
    /**
     * Labels for Shenzhen stocks. Index 0 is the extra tab, so the tick-restore tab and the
     * distribution tab each move up by one compared with DEFAULT_TITLE.
     */
    private static final String[] SHENZHEN_TITLE = {"千档", "逐笔还原", "成交分布"}; //深圳股票的tab名称

    /**
     * Public and static, and set back to false on every onPause of this screen.
     */
    public static boolean startNextActivityTag = false;

    private View mHeaderLayout;
    private View mHeaderdiv;
    private StockHeaderView mHeaderView;
    private AnalysisTabIndicator mBottomIndicator;
    /**
     * The fragment shown in the bottom container right now. onTabChange hides it before a swap,
     * and displayButton, needShowStatsView, onChange, onCancel and onClick choose what to do by
     * its runtime type.
     */
    private BaseFragment fragment; //tab切换的相关Fragment
    private ProAnalysisTreadPriceView mTreadPriceView;
    private ProAnalysisTradeVolumnView mTradeVolumnView;
    private ProAnalysisMoveView mMinChartMoveView; //移动view
    private ProAnalysisStatsView mStatsView; //统计view
    private ProAnalysisDetailView mDetailView; //详情view

    private StockVo dataModel;

    /**
     * Returned to child views by getDisplayModel. It is CURSOR while the move view is shown, STATS
     * while the stats view is shown, and NORMAL otherwise.
     */
    private StockChartView.DisplayMode mDisplayModel = DisplayMode.NORMAL;
    private RequestHelper requestHelper;
    /**
     * Always stored after setScreenIndex has clamped it to the points the chart can show.
     */
    private int screenIndex; //当前十字光标指向点的index
    /**
     * Written by setMoveStaus; nothing in this class reads it.
     */
    private boolean moveStaus;
    private ImageView mStockchartBackImg;

    private ImageView mStockchartSearchBtn;
    private ImageView switchImage;
    private View mRootLayout;

    /**
     * Created lazily by showFastDealConfirmPop and reused; its content view is replaced on each
     * show.
     */
    private PopupWindow mPopupWindow;
    private FastDealsView mFastDealsView;

    /**
     * Puts the stock under the "stock_vo" extra, which parseFromIntent reads back in init.
     */
    public static void startActivity(@NonNull Context context, @NonNull StockVo stockVo) {
        Intent intent = new Intent(context, ProAnalysisScreen.class);
        intent.putExtra("stock_vo", stockVo);
        // On Android P and above, or for any non-activity context, the new-task flag is added, so a
        // non-activity context can start this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_analysis);
        // This must run before getTabCount is called below, because the tab count depends on
        // dataModel. If the extra is missing, dataModel stays null, isShenZhenStock returns false
        // and two tabs are built.
        parseFromIntent(getIntent());

        mHeaderLayout = findViewById(R.id.header_layout);
        mHeaderdiv = findViewById(R.id.div);
        mRootLayout = findViewById(R.id.root_layout);
        mHeaderView = (StockHeaderView) findViewById(R.id.header_view);
        mBottomIndicator = (AnalysisTabIndicator) findViewById(R.id.bottom_indicator);
        mStockchartBackImg = (ImageView) findViewById(R.id.stockchart_back_img);
        switchImage = (ImageView) findViewById(R.id.switch_btn);
        mStockchartSearchBtn = (ImageView) findViewById(R.id.stockchart_search_btn);
        mTreadPriceView = (ProAnalysisTreadPriceView) findViewById(R.id.tread_price_view);
        mTradeVolumnView = (ProAnalysisTradeVolumnView) findViewById(R.id.trade_volumn_view);
        mMinChartMoveView = (ProAnalysisMoveView) findViewById(R.id.move_view);
        mStatsView = (ProAnalysisStatsView) findViewById(R.id.stats_view);
        mDetailView = (ProAnalysisDetailView) findViewById(R.id.detail_view);
        mFastDealsView = (FastDealsView) findViewById(R.id.fastdeals_id);
        // The fast-deal panel calls back into this activity, which then drives the trade and
        // confirmation flow.
        mFastDealsView.setHolder(this);

        //底部导航栏切换所选取的字体大小与非选取的字体大小不一样
        mBottomIndicator.setChangeSelectedTextSize(true);
        //设置底部tab 个数
        mBottomIndicator.setTabDisplayNumber(getTabCount());
        // The indicator asks this activity for labels and the tab count as its builder, and
        // reports each selection to onTabChange.
        mBottomIndicator.setOnTabListener(this);
        mBottomIndicator.setTabBuilder(this);

        mStockchartBackImg.setOnClickListener(this);

        mStockchartSearchBtn.setOnClickListener(this);

        // Only the price view has a long-click handler; it is the way into cursor mode.
        mTreadPriceView.setOnLongClickListener(this);

        // Each child view gets this activity as its holder, so every view reads the same
        // dataModel, display mode and screen index.
        mHeaderView.setHolder(this);
        mTreadPriceView.setHolder(this);
        mTradeVolumnView.setHolder(this);
        mMinChartMoveView.setHolder(this);
        mDetailView.setHolder(this);
        mStatsView.setHolder(this);
        mStatsView.setOnChangeListener(this);
        mMinChartMoveView.setClickListener(this);
        requestHelper = new RequestHelper(this);
        switchImage.setOnClickListener(this);
        // Removed again in onDestroy. While it is registered, loginStatusChange rebuilds the
        // current tab after each login.
        UserManager.getInstance().addLoginListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request handling is resumed and paused in step with the activity's visible lifecycle.
        requestHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        requestHelper.onPause();
        startNextActivityTag = false;
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before super.onDestroy so that no request outlives the activity.
        requestHelper.destroy();
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Every network callback for this screen is handed to the helper that was built with this
        // activity.
        requestHelper.handleResponse(request, response);
    }

    @Override
    public void handleTimeout(Request2 request) {
        requestHelper.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        requestHelper.netException(request, e);
    }

    @Override
    @NonNull
    public String getLabel(int index) {
        //根据股票分类,划定tab有几个
        if (isShenZhenStock()) {
            // The index is not checked; an index at or beyond getTabCount throws
            // ArrayIndexOutOfBoundsException.
            return SHENZHEN_TITLE[index];
        } else {
            return DEFAULT_TITLE[index];
        }
    }

    @Override
    public int getDefaultSelectIndex() {
        // The first tab opens first: the extra Shenzhen tab for Shenzhen stocks, and the
        // tick-restore tab for all others.
        return 0;
    }

    @Override
    public int getTabCount() {
        if (isShenZhenStock()) {
            return SHENZHEN_TITLE.length;
        } else {
            return DEFAULT_TITLE.length;
        }
    }

    /**
     * Reports a tab-click event itself and then returns 0. The JSON holds the stock code and a
     * level2limit flag, 1 if the short-thread right is held and 0 if not. The event id follows the
     * tab label, not the index: tick restore reports 21183 both at Shenzhen index 1 and at
     * non-Shenzhen index 0. An index outside the switch reports nothing. A JSONException is only
     * printed, and the event is still sent with the fields put so far.
     */
    private int getCountId(int index) {
        if (isShenZhenStock()) {
            switch (index) {
                case 0: {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", dataModel.getCode());
                        if (ShortThreadSettings.hasShortThreadRight()) {
                            jsonObject.put("level2limit", 1);
                        } else {
                            jsonObject.put("level2limit", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 21180);
                }
                break;
                case 1: {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", dataModel.getCode());
                        if (ShortThreadSettings.hasShortThreadRight()) {
                            jsonObject.put("level2limit", 1);
                        } else {
                            jsonObject.put("level2limit", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 21183);
                }
                break;
                case 2: {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", dataModel.getCode());
                        if (ShortThreadSettings.hasShortThreadRight()) {
                            jsonObject.put("level2limit", 1);
                        } else {
                            jsonObject.put("level2limit", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 21186);
                }
                break;
            }
        } else {
            switch (index) {
                case 0: {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", dataModel.getCode());
                        if (ShortThreadSettings.hasShortThreadRight()) {
                            jsonObject.put("level2limit", 1);
                        } else {
                            jsonObject.put("level2limit", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 21183);
                }
                break;
                case 1: {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", dataModel.getCode());
                        if (ShortThreadSettings.hasShortThreadRight()) {
                            jsonObject.put("level2limit", 1);
                        } else {
                            jsonObject.put("level2limit", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(), 21186);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Builds a new fragment for a tab. Without the short-thread right, every tab is a
     * BrowserFragment whose URL is picked by stock kind and index. With the right, a native
     * fragment is built instead. With the right, an index outside the switch returns null. Without
     * it, the same index still yields a browser page on the default URL.
     */
    private BaseFragment getFragment(int index) {
        BaseFragment fragment = null;
        boolean isSZ = isShenZhenStock();//表明是深圳
        // This stays the URL when the index matches no case.
        String shortunit = NetworkConfig.proAnalysisDefaultUrl;//快线跳转的url
        if (!ShortThreadSettings.hasShortThreadRight()) {
            if (isSZ) {
                switch (index) {
                    case 0:
                        shortunit = NetworkConfig.thousandsTradeUrl;
                        break;
                    case 1:
                        shortunit = NetworkConfig.tickRestoreUrl;
                        break;
                    case 2:
                        shortunit = NetworkConfig.dealDistributionUrl;
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        shortunit = NetworkConfig.tickRestoreUrl;
                        break;
                    case 1:
                        shortunit = NetworkConfig.dealDistributionUrl;
                        break;
                }
            }
            // The browser fragment is told to hide its own title and, just below, to turn off
            // pull-to-refresh, because it is embedded under this screen's tab bar.
            Bundle urlBundle = new Bundle();
            urlBundle.putString("nexturl", shortunit);
            urlBundle.putBoolean("ISSHOWTITLE", false);
            fragment = BrowserFragment.newInstance(urlBundle);
            ((BrowserFragment) fragment).setNeedPullRefesh(false);
        } else if (isSZ) {
            switch (index) {
                case 0:
                    fragment = new ThousandsTradeQueueFragment();
                    break;
                case 1:
                    fragment = new ZBHYFragment();
                    break;
                case 2:
                    fragment = new CJFBFragment();
                    ((CJFBFragment) fragment).setStatsHolder(this);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    fragment = new ZBHYFragment();
                    break;
                case 1:
                    fragment = new CJFBFragment();
                    ((CJFBFragment) fragment).setStatsHolder(this);
                    break;
            }
        }
        return fragment;
    }

    /**
     * Swaps the bottom fragment to the selected tab. A preIndex of -1 marks the first selection,
     * which sends no click event. The tag holds the index plus "yes" or "no" for the short-thread
     * right. For example, tab 1 with the right gives "ProAnalysisScreen:1yes", so a fragment built
     * under the other login state is never reused.
     */
    @Override
    public void onTabChange(int preIndex, int curIndex) {
        //点击tab跳转统计
        if (preIndex != -1 && curIndex >= 0) {
            Functions.statisticsUserAction("", getCountId(curIndex));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        //fragment加载的时候根据index的不同添加相关的tab标志
        String tag = "ProAnalysisScreen:" + curIndex + (ShortThreadSettings.hasShortThreadRight() ? "yes" : "no");
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (baseFragment == null) {
            baseFragment = getFragment(curIndex);
        }
        // The selected fragment is already on screen, so there is nothing to do.
        if (baseFragment == fragment) {
            return;
        }
        // getFragment found no fragment for this index, so the current tab stays as it is.
        if (baseFragment == null) {
            return;
        }

        // The old fragment is hidden, not removed, so its state survives switching back. A
        // fragment seen before is re-shown. A new one is added under the tag so that
        // findFragmentByTag finds it next time. commitAllowingStateLoss lets this also run from
        // callbacks such as a login change that may arrive after state is saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            fragment.beforeHidden();
            ft.hide(fragment);
        }

        fragment = baseFragment;
        if (fragment.isAdded()) {
            ft.show(fragment);
            fragment.show();
        } else {
            //根据tab的不同加载不同的fragment 将该fragment添加到给定容器视图id的活动中
            ft.add(R.id.bottom_container, fragment, tag); //根据不同的tab 展示不同的fragment
        }
        ft.commitAllowingStateLoss();
        // Runs after the swap so that the stats view and cursor view match the new fragment.
        updateWhenTabChange();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Records the click for analytics before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.stockchart_back_img:
                finish();
                break;
            case R.id.stockchart_search_btn: //跳转问题
                Intent sintent = new Intent(this, BrowserActivity.class);
                Bundle bd = new Bundle();
                bd.putString("nexturl", NetworkConfig.proAnalysisHelpUrl);
                sintent.putExtras(bd);
                startActivity(sintent);
                break;
            case R.id.switch_btn:
                // Toggles the detail panel. The icon shows the direction of the next toggle: left
                // once the panel is hidden, right once it is shown.
                if (mDetailView.getVisibility() == View.VISIBLE) {
                    mDetailView.setVisibility(View.GONE);
                    switchImage.setImageResource(R.drawable.white_mode_left);
                } else {
                    mDetailView.setVisibility(View.VISIBLE);
                    switchImage.setImageResource(R.drawable.white_mode_right);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tread_price_view:
                setMoveViewVisible(true);
                ((ProAnalysisBaseView) v).changePosition();
                break;
        }
        return true;
    }

    @Override
    public DisplayMode getDisplayModel() {
        return mDisplayModel;
    }

    /**
     * Clamps the cursor index to points that actually exist, then redraws the cursor view if it is
     * shown. Example: with getMinLength 200, getMinTotalPoint 241 and an extra count of 30, index
     * 220 becomes 199. Index 260 stays 260 only while the extension applies, because the cap is
     * then 271; without it, 260 becomes 199. Negative indexes are not clamped.
     */
    @Override
    public void setScreenIndex(int index) {
        // 科创板且开关开启时，额外的分时点也可被选中
        boolean isTradeTime = (!Functions.isKeChuang(dataModel.getStockExtendedStatus()) || !AppSettings.getInstance().isKeChuangExtendEnabled()) ? false : true;
        int pointCount = dataModel.getMinLength();
        if (index >= pointCount) {
            if (index < dataModel.getMinTotalPoint()) {
                index = pointCount - 1;//索引是从0 开始的 所以总价数要减1
            } else {
                // The 3301 object is read only when the index reaches past the full session count.
                int moreCount = dataModel.getStock3301Vo().getCount();
                if (isTradeTime && moreCount > 0) {
                    pointCount = dataModel.getMinTotalPoint() + moreCount;
                }
                if (index >= pointCount) {
                    index = pointCount - 1;
                }
            }
        }
        screenIndex = index;
        if (mMinChartMoveView.getVisibility() == View.VISIBLE) {
            mMinChartMoveView.invalidate();
        }
    }

    @Override
    public void setMoveStaus(boolean status) {
        moveStaus = status;
    }

    @Override
    public void setMoveViewVisible(boolean visable) {
        if (visable) {
            mMinChartMoveView.setVisibility(View.VISIBLE);
            mDisplayModel = StockChartView.DisplayMode.CURSOR;
        } else {
            mMinChartMoveView.setVisibility(View.GONE);
            mStatsView.setVisibility(View.GONE);
            mDisplayModel = StockChartView.DisplayMode.NORMAL;
        }
    }

    @Override
    public int getScreenIndex() {
        return screenIndex;
    }

    @Override
    public void updateStatsView(boolean show, boolean reset) {
        if (show) {
            setMoveViewVisible(false);
            mDisplayModel = StockChartView.DisplayMode.STATS;
            mStatsView.setVisibility(View.VISIBLE);
        } else {
            mStatsView.setVisibility(View.GONE);
            if (mDisplayModel == StockChartView.DisplayMode.STATS) {
                mDisplayModel = StockChartView.DisplayMode.NORMAL;
            }
        }

        if (reset) {
            mStatsView.resetPhaseStats();
        }
    }

    /**
     * True only when the distribution tab is current and its filter is active. updateWhenTabChange
     * uses this to keep the stats view tied to that tab.
     */
    public boolean needShowStatsView() {
        boolean needShow = false;
        if (fragment instanceof CJFBFragment) {
            needShow = ((CJFBFragment) fragment).isIsfilterStatus();
        }
        return needShow;
    }

    /**
     * Nothing is done when the check's request dialog is dismissed.
     */
    @Override
    public void approriatenessDismissRequestDialog() {

    }

    @Override
    public void approriatenessFailByNetwork() {

    }

    @Override
    public void approriatenessFailByError(String result) {
        //适当性匹配失败时提示错误信息
        if (result != null) {
            promptTrade(result);
        }
    }

    @Override
    public void approriatenessSuccess(String context) {
        //快速交易 适当性匹配返回成功，挂单并隐藏快速交易
        OfflineCapitalManager.getInstance().placeOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 0, dataModel.getCode().substring(2, dataModel.getCode().length()), context);
        mFastDealsView.clearData();
        mFastDealsView.setVisibility(View.GONE);
        mFastDealsView.setKeyViewVisibility(View.GONE);
    }

    @Override
    public void approriatenessShowRequestDialog() {

    }

    @Override
    public boolean displayButton() {
        //逐笔还原的fragment 时显示按钮
        boolean needDisplay = false;
        if (fragment instanceof ZBHYFragment) {
            needDisplay = true;
        }

        return needDisplay;
    }

    @Override
    public ProAnalysisTreadPriceView getTreadPriceView() {
        return mTreadPriceView;
    }

    @Override
    public StockVo getDataModel() {
        return dataModel;
    }

    public StockHeaderView getHeaderView() {
        return mHeaderView;
    }

    public ProAnalysisTradeVolumnView getTradeVolumnView() {
        return mTradeVolumnView;
    }

    public ProAnalysisDetailView getDetailView() {
        return mDetailView;
    }

    private boolean isShenZhenStock() {
        // A null dataModel counts as not Shenzhen. Otherwise the type must be 1 or 16 and the
        // market type 1.
        if (dataModel != null && (dataModel.getType() == 1 || dataModel.getType() == 16) && dataModel.getMarketType() == 1) {//表明是深圳
            return true;
        }
        return false;
    }

    /**
     * A null intent leaves dataModel null.
     */
    private void parseFromIntent(Intent intent) {
        if (intent != null) {
            dataModel = intent.getParcelableExtra("stock_vo");
        }
    }

    /**
     * Shows or hides the stats view to match the new tab without resetting its phase stats, and
     * redraws the cursor view if it is visible.
     */
    private void updateWhenTabChange() {
        if (mStatsView != null) {
            updateStatsView(needShowStatsView(), false);
        }
        if (mMinChartMoveView != null && mMinChartMoveView.getVisibility() == View.VISIBLE) {
            mMinChartMoveView.postInvalidate();
        }
    }

    /**
     * The stats view reports a start and end time. Both are turned into timestamps by
     * MarketTimeUtil.getMinTimestmap and passed as the distribution tab's filter. On other tabs
     * the change is only logged.
     */
    @Override
    public void onChange(int start, int end) {
        Functions.Log("ProAnalysisScreen", "onChange startTime:" + start + ",endTime:" + end);
        if (fragment instanceof CJFBFragment) {
            ((CJFBFragment) fragment).changeFilter(MarketTimeUtil.getMinTimestmap(start), MarketTimeUtil.getMinTimestmap(end));
        }
    }

    @Override
    public void onCancel(boolean isFilter) {
        if (fragment instanceof CJFBFragment) {
            ((CJFBFragment) fragment).resetFilter();
        }
        Functions.Log("ProAnalysisScreen", "onChange onCancel:" + isFilter);

    }

    @Override
    public void onClick(int time, int index) {
        if (fragment instanceof ZBHYFragment) {
            ((ZBHYFragment) fragment).lookPointByTime(MarketTimeUtil.getMinTimestmap(time));
        }
        Functions.Log("ProAnalysisScreen", "onClick time:" + time + ",screenIndex:" + index);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        if (colorScheme == null) {
            return;
        }
        if (mHeaderView != null) {
            mHeaderView.changeLookFace();
        }
        switch (colorScheme) {
            case BLACK: {
                mHeaderLayout.setBackgroundResource(R.color.theme_black_header_bg);
                mStockchartBackImg.setImageResource(R.drawable.back_arrow_black);
                mStockchartSearchBtn.setImageResource(R.drawable.icon_pro_analysiz_question);
                mHeaderdiv.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            }
            break;
            case WHITE: {
                int textCol = getResources().getColor(R.color.white_style_text_black);
                mHeaderLayout.setBackgroundColor(0xFFFFFFFF);
                Drawable d = getResources().getDrawable(R.drawable.back_arrow);
                DrawableCompat.setTint(d, textCol);
                mStockchartBackImg.setImageDrawable(d);
                mStockchartSearchBtn.setImageResource(R.drawable.icon_pro_analysiz_question_w);
                mHeaderdiv.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color_white));
            }
            break;
        }

    }

    /**
     * Sets the buy or sell side before showing the panel so that updataView draws that side.
     */
    public void showQuickMenu(FastDealsView.DealSide dealSide) {
        mFastDealsView.setDealsType(dealSide);
        mFastDealsView.setVisibility(View.VISIBLE);
        mFastDealsView.updataView();
    }

    /**
     * Acts only if the panel exists and is visible. It hides and clears the panel, but unlike the
     * order paths it leaves the key view's visibility alone.
     */
    public void hiddQuickMenu() {
        if (mFastDealsView != null && mFastDealsView.getVisibility() == View.VISIBLE) {
            mFastDealsView.setVisibility(View.GONE);
            mFastDealsView.clearData();
        }
    }

    /**
     * Returns early without a data model. Otherwise it strips the first two characters from the
     * stock code and passes the result, the given code, the stock's unit and num to the capital
     * manager.
     */
    public void sendCountInfo(String code, int num) {
        if (dataModel == null) return;
        String stockCode = dataModel.getCode();
        String codeStr = stockCode.substring(2, stockCode.length());
        int unit = dataModel != null ? dataModel.getUnit() : 100;
        OfflineCapitalManager.getInstance().sendCountInfo(codeStr, code, unit, num);
    }

    /**
     * Builds new popup content on every call and reuses the one PopupWindow. The popup spans the
     * root width and the screen height over a half-transparent background, shown at the bottom, so
     * it dims the whole screen behind the dialog.
     */
    public void showFastDealConfirmPop(final FastDealsView.DealSide type) {
        if (mPopupWindow == null) {
            initPopupWindow();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.fastdeal_confirm_pop, null);
        View popRoot = view.findViewById(R.id.fast_pop_root);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popRoot.getLayoutParams();
        // The dialog body is two thirds of the root width; a 1080-pixel root gives 720.
        layoutParams.width = mRootLayout.getWidth() * 2 / 3;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        TextView popTipTv = (TextView) view.findViewById(R.id.fast_pop_tips);
        TextView popUserInfo = (TextView) view.findViewById(R.id.fastdeal_pop_userinfo_id);
        TextView popName = (TextView) view.findViewById(R.id.fastdeal_pop_name);
        TextView popCode = (TextView) view.findViewById(R.id.fastdeal_pop_code);
        TextView popCount = (TextView) view.findViewById(R.id.fastdeal_pop_count);
        TextView popPrice = (TextView) view.findViewById(R.id.fastdeal_pop_price);
        TextView popCancel = (TextView) view.findViewById(R.id.fastdeal_pop_cancel);
        TextView popConfirm = (TextView) view.findViewById(R.id.fastdeal_pop_confirm);
        //代码
        popCode.setText("代码： " + dataModel.getCode());
        popName.setText("名称： " + dataModel.getName());
        TradeFormData account = AccountManager.getInstance().getCurrentAccount();
        //第一行显示账户信息
        if (account != null) {
            // The account line is filled only when a current account exists; otherwise the
            // layout's own text stays.
            popUserInfo.setText("账户： " + account.getPrice() + " " + account.getStockCode());
        }

        SpannableString priceSpan = new SpannableString("价格： " + mFastDealsView.getDealPrice());
        // The span starts at index 3, the space after the three-character label, and covers the
        // value to the end. So only the label stays in its default color.
        priceSpan.setSpan(new ForegroundColorSpan(Color.RED), 3, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popPrice.setText(priceSpan);

        SpannableString countSpan = new SpannableString("数量： " + mFastDealsView.getDealCount());
        countSpan.setSpan(new ForegroundColorSpan(Color.RED), 3, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popCount.setText(countSpan);

        popCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mPopupWindow.dismiss();
            }
        });
        if (type == FastDealsView.DealSide.Buyer) {
            popConfirm.setText("确认买入");
            popConfirm.setBackgroundColor(getResources().getColor(R.color.red));

        } else {
            popConfirm.setText("确认卖出");
            popConfirm.setBackgroundColor(getResources().getColor(R.color.fastdeal_buyer_bg));
        }
        // Confirm places the order for the chosen side, 0 for buy and 1 for sell. HK stocks use
        // placeHKOrder. A non-HK buy with appropriateness enabled starts the check instead, leaves
        // the panel filled and lets approriatenessSuccess place the order later. The popup is
        // dismissed in every branch, and the panel is cleared and hidden only when an order was
        // placed here.
        popConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                boolean needClearData = false;
                //买入处理
                if (type == FastDealsView.DealSide.Buyer) {
                    if (Functions.isHKStock(dataModel.getType(), dataModel.getMarketType())) { //港股
                        OfflineCapitalManager.getInstance().placeHKOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 0, dataModel.getCode().substring(2, dataModel.getCode().length()));
                        needClearData = true;
                    } else {
                        //适当性匹配
                        if (TradeHelper.isAppropriatenessEnabled()) {
                            ApproriatenessManager.getInstance().reset();
                            // The check starts from a reset state, with the stripped code and the
                            // capital manager's two price limits.
                            ApproriatenessManager.getInstance().startCheck(ProAnalysisScreen.this, ProAnalysisScreen.this, dataModel.getCode().substring(2, dataModel.getCode().length()), OfflineCapitalManager.getInstance().getPriceLimits()[0], OfflineCapitalManager.getInstance().getPriceLimits()[1], "1", "1", "0");
                            needClearData = false;
                        } else {
                            OfflineCapitalManager.getInstance().placeOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 0, dataModel.getCode().substring(2, dataModel.getCode().length()), null);
                            needClearData = true;
                        }
                    }
                } else {
                    //卖出处理
                    if (Functions.isHKStock(dataModel.getType(), dataModel.getMarketType())) { //港股
                        OfflineCapitalManager.getInstance().placeHKOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 1, dataModel.getCode().substring(2, dataModel.getCode().length()));
                    } else {
                        OfflineCapitalManager.getInstance().placeOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 1, dataModel.getCode().substring(2, dataModel.getCode().length()), null);
                    }
                    needClearData = true;
                }
                mPopupWindow.dismiss();
                if (needClearData) {
                    mFastDealsView.clearData();
                    mFastDealsView.setVisibility(View.GONE);
                    mFastDealsView.setKeyViewVisibility(View.GONE);
                }
            }
        });

        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(mRootLayout.getWidth());
        mPopupWindow.setHeight(AppSettings2.getInstance().getScreenHeight());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
        //背景背半透明
        mPopupWindow.showAtLocation(mRootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Focusable and outside-touchable, so a tap outside the popup dismisses it. The background set
     * here is replaced with a half-transparent one each time it is shown.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows a one-button warning dialog with the given text; the button has no extra action.
     */
    public void promptTrade(String prompt) {
        BaseDialog promptDialog = new BaseDialog();
        promptDialog.setTitle(getString(R.string.warn));
        promptDialog.setContent(prompt);
        promptDialog.setConfirm("确定", null);
        promptDialog.show(this);
    }

    /**
     * The HK test here takes the market from the code through Functions.getMarket, while the
     * confirm popup uses dataModel.getMarketType. For HK, a logged-in account that is not
     * TYPE_NORMAL is logged out and the trade flow starts with mode 20. A logged-in TYPE_NORMAL
     * account gets the sell panel, and no login starts the trade flow. For other stocks, the roles
     * swap: TYPE_NORMAL is logged out and restarted with mode 1, and only TYPE_QUICK gets the
     * panel. Every start of the trade flow reports event 1405.
     */
    public void tradeSell() {
        if (Functions.isHKStock(dataModel.getType(), Functions.getMarket(dataModel.getCode()))) { //卖出
            if (TradeHelper.isLoggedIn() && TradeHelper.accountType != TradeHelper.TYPE_NORMAL) {
                TradeHelper.logout();
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 20);
                Functions.statisticsUserAction(dataModel.getCode(), 1405);
            } else if (TradeHelper.isLoggedIn()) {
                showQuickMenu(FastDealsView.DealSide.SELLER);
            } else {
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 20);
                Functions.statisticsUserAction(dataModel.getCode(), 1405);
            }
        } else {
            if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                TradeHelper.logout();
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 1);
                Functions.statisticsUserAction(dataModel.getCode(), 1405);
            } else if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_QUICK) {
                showQuickMenu(FastDealsView.DealSide.SELLER);
            } else {
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 1);
                Functions.statisticsUserAction(dataModel.getCode(), 1405);
            }
        }
    }

    /**
     * Mirrors tradeSell for buying. The modes are 19 for HK and 0 otherwise, the buy panel is
     * shown instead of the sell panel, and each start of the trade flow reports event 1404.
     */
    public void tradeBuy() {
        if (Functions.isHKStock(dataModel.getType(), Functions.getMarket(dataModel.getCode()))) { //港股市场  买入
            if (TradeHelper.isLoggedIn() && TradeHelper.accountType != TradeHelper.TYPE_NORMAL) {
                TradeHelper.logout();
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 19);
                Functions.statisticsUserAction(dataModel.getCode(), 1404);
            } else if (TradeHelper.isLoggedIn()) {
                showQuickMenu(FastDealsView.DealSide.Buyer);
            } else {
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 19);
                Functions.statisticsUserAction(dataModel.getCode(), 1404);
            }
        } else {
            if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                TradeHelper.logout();
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 0);
                Functions.statisticsUserAction(dataModel.getCode(), 1404);
            } else if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_QUICK) {
                showQuickMenu(FastDealsView.DealSide.Buyer);
            } else {
                TradeHelper.startTrade(this, dataModel.getType(), dataModel.getCode(), null, 0);
                Functions.statisticsUserAction(dataModel.getCode(), 1404);
            }
        }
    }

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        if (loginStatus == LoginStatus.END_LOGIN) {
            onTabChange(0,mBottomIndicator.getmSelectedTabIndex());
        }
    }
}
