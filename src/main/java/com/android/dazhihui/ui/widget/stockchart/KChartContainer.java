/*
 * Builds and drives a scrollable candlestick (K-line) chart screen entirely in code. The tree
 * holds the main line view with its averages header, a period bar, indicator panels, portrait and
 * landscape parameter switchers, cost panels, a cursor overlay, a phase-statistics overlay, three
 * ad rows and a news list. The visible window is kept as a candle width (mKLineWidth), a count
 * that fits the chart (mKLineSize), a first-candle offset stored on the StockVo, and a cursor
 * index (mScreenIndex) relative to that offset. Indicator arrays are computed from the StockVo's K
 * data and read by the child views through getters. setHolder must run before most public methods,
 * since many of them dereference mHolder without a null check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView2;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorType2;
import com.android.dazhihui.ui.widget.kchart.KParamGroup;
import com.android.dazhihui.ui.widget.kchart.KParamSwitchView;
import com.android.dazhihui.ui.widget.kchart.LandscapeSelectParamAdapter;
import com.android.dazhihui.util.BehaviorStatisticsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KChartContainer extends LoadAndRefreshView2 implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The three overlay states. setMoveViewVisibility(VISIBLE) sets CURSOR and closes phase
     * statistics, and showPhaseStatsView(true) hides the cursor first, so cursor and statistics
     * never run together.
     */
    public enum DisplayMode {
        NORMAL, CURSOR, STATS
    }
    private int mTextColor = 0xFFB9D1;// 顶部按键以及其他非坐标轴的文字颜色
    /**
     * The Java initializer only holds until doVolAvg replaces it with the periods from
     * AppSettings; its length is the column count of mAvgVol.
     */
    private int[] mAvgs = new int[]{};// 成交量均线周期
    /**
     * Replaced by doCjeAvg from AppSettings; its length is the column count of mAvgCje.
     */
    private int[] mCjeAvgs = new int[]{5, 10};// 成交金额均价默认周期
    /**
     * Price moving-average periods, reloaded by doAvg on every indicator update; one column of
     * mAvgPrice per period.
     */
    private int[] mMAs = new int[]{};
    /**
     * Ten slots, each one set by readLookFaceColor for both colour schemes, so indexes 0 to 9
     * always hold a colour after init.
     */
    private int[] mAvgsColors = new int[10];// 均价的颜色
    /**
     * Returned by getEneColors according to the app-wide scheme.
     */
    private int[] eneWhiteColors = new int[]{};
    private int[] eneBlackColors = new int[]{};
    /**
     * These initial colours are overwritten by readLookFaceColor, which init calls before any view
     * is built, so changing them here has no visible effect.
     */
    private int mUpColor = -1369560;// 阳线颜色
    private int mDownColor = -11753174;// 阴线颜色
    private int mVOLUpColor = -840230360;// 量柱的涨
    private int mVOLDownColor = -850613974;// 量柱的跌
    private int mDDEUpColor = -1369560;// dde的涨
    private int mDDEDownColor = -11753174;// dde的跌
    private int mKlineRightPartColor = -5127978;// k线面板右边的颜色
    private int mMoveLineColor = 0xffffffff;// 十字光标的颜色
    /**
     * Cached pixel sizes of the dip dimensions: dip12, dip10, dip2 and dip70 are filled in init,
     * while dip20, dip5, dip1 and dip25 are filled in setContent.
     */
    private int dip12;
    private int dip10;
    private int dip2;
    private int dip1;
    private int dip5;
    private int mPopupWindowTextColor = -5395027;
    /**
     * Drawable ids that readLookFaceColor swaps per colour scheme; setContent and the popups read
     * them, so they must be set before the views are built.
     */
    private int mMinPopWindowBgDrawableId = R.drawable.bg_kchart_popup_black;
    private int mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow;
    private int mButtonBackgroundDrawableId = R.drawable.kchart_button_black;
    private int mPhaseStatsBtSelectBgId = R.drawable.stock_chart_phasestate_bt_select_bg;
    private int mPhaseStatsBtNormalBgId = R.drawable.stock_chart_phasestate_bt_normal_bg;
    private int dip70;
    /**
     * No initializer: readLookFaceColor sets both, and updatePhaseStatsBtBg picks one depending on
     * whether the statistics overlay is showing.
     */
    private int mPhaseStatsBtSelectColor;
    private int mPhaseStatsBtNormalColor;
    /**
     * Colour resource for the two dividers around the parameter panels, applied in
     * doChangeLookFaceColor.
     */
    private int dividerColorResId;

    /**
     * Vertical scroll accumulated since resetSendScroll; the scroll listener sends one statistics
     * event once it passes 200 px, guarded by hasSend.
     */
    private int mScrollY;

    private LinearLayout advert257Layout;
    private LinearLayout advert269Layout;
    private LinearLayout advertOthersLayout;
    private AdvertView advertView257;
    private AdvertView advertView269;
    private AdvertView advertViewOthers;
    private View advertTopDivider;
    /**
     * Filled by the ad state listener constructors; checkAndDisplayTopDivider scans it to decide
     * whether the divider above the ads is needed.
     */
    private final List<AdvertView> advertViewList = new ArrayList<AdvertView>();

    private static final int KLINESIZE_MIN = 3;// 手动缩放k线时每屏最小显示的k线数量

    private Context mContext;
    private StockVo mStockVo;
    private ColorScheme mLookFace;
    /**
     * Cursor position counted from the first visible candle, so the absolute data index is
     * mScreenIndex plus the StockVo offset; -1 means no cursor. The setters keep it between -1 and
     * min(mKLineSize, data length) - 1.
     */
    private int mScreenIndex = -1;
    /**
     * Subtracted from the view width in getKChartWidth and passed to the line, move and parameter
     * views.
     */
    private int mRightDistance;// 右边需要显示其他内容的距离
    /**
     * Last size seen by onSizeChanged; layoutAsNeeded returns early while mHeight is still 0.
     */
    private int mWidth;
    private int mHeight;
    /**
     * dip5 in pixels. resetKLineWidth returns to it, and the zoom code keeps mKLineWidth between
     * about 3 px and this value plus 11.
     */
    private int mDefaultKLineWidth;
    private int mKLineWidth;
    /**
     * How many candles fit the chart: getKChartWidth() / mKLineWidth, for example 1000 px / 10 px
     * = 100 candles.
     */
    private int mKLineSize;

    private DisplayMode mDisplayModel = DisplayMode.NORMAL;// 当前显示模式
    /**
     * One shared popup, reused for the ex-rights menu and the indicator list; each show replaces
     * its content view.
     */
    private PopupWindow mPopup;

    /**
     * Indicator results with one row per K data entry. initViewData and cleanData set them to
     * null, and they stay null until updateCurrentIndexData recomputes them, so readers of the
     * getters must handle null.
     */
    private int[][] mKdj;
    private int[][] mRsi;
    private int[] mCci;
    private int[][] mBoll;
    private int[][] mMacd;
    private int[][] mBias;
    private int[][] mWr;
    private int[][] mDma;
    private int[][] mDSignal;

    /**
     * Labels shown for the three ex-rights choices, indexed the same way as mExRightTypeArray,
     * whose values 0, 1 and 2 are what changeExRights stores.
     */
    private String[] mExRightArray = new String[]{"", "", ""};
    private int[] mExRightTypeArray = new int[]{0, 1, 2};

    /* 视图 */
    private StockChartContainer mHolder;
    private CustomScrollView mScrollView;
    private RelativeLayout mParamLandLayout;
    private LinearLayout mKChartLayout;
    private KChartContentLayout mContentLayout;
    private RelativeLayout mKlineViewLayout;
    private KChartAverageView mAvgView;
    private KChartMiddleLayout mMiddleLayout;
    private KParamGroup mParamGroup;
    private KChartMoveLineView mMoveView;
    private KChartLineView mKLineView;
    private KChartPhaseStatsView mPhaseStatsView;
    private TextView mExRightBtn;
    private RelativeLayout mExRightBtnLayout;

    private int ene;
    /**
     * Allocated by doENE with five columns per candle; mAvgPrice uses one column per entry of
     * mMAs.
     */
    private long[][] mEnePrice;
    private long[][] mAvgPrice;
    private long[][] mAvgVol;
    private long[][] mAvgCje;
    /**
     * Height of the portrait switch view; also used as the cost panel's bottom margin so the panel
     * stays above that bar.
     */
    private int mTimeLayoutHeight;
    /**
     * Mode 1 is the vertical list in the landscape side panel, and mode 0 is the bar under the
     * portrait indicator panels.
     */
    private KParamSwitchView landscapeSwitchView;
    private KParamSwitchView portraintSwitchView;
    private ImageView mChangeOrientationView;
    private KChartNewsView mKChartNewsView;
    private View topDivider;

    /**
     * The landscape cost panel, placed in mParamLandLayout beside the switch list; mStockCostView
     * further down is the portrait overlay.
     */
    private StockCostView mStockCostLandView;
    //皮肤
    private int mParamListBackgroundId;
    private int mChangeOrientationImageId = R.drawable.icon_change_orientation_black;
    RelativeLayout mPhaseStatsBtnLayout;
    private TextView mPhaseStatsBtn;
    private RelativeLayout mContentRLLayout;
    private FrameLayout paramViewLayout;
    private View paramSwitchViewBottomDivider;
    /**
     * Height of the averages header and the period bar, also given to the line, move and
     * statistics views as their average-view height.
     */
    private int dip25;

    /**
     * Both constructors share init, so views made in code and views inflated from XML get the same
     * tree.
     */
    public KChartContainer(Context context) {
        super(context);
        this.init(context);
    }

    public KChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        Resources res = this.getResources();
        this.dip12 = res.getDimensionPixelSize(R.dimen.dip12);
        this.dip10 = res.getDimensionPixelSize(R.dimen.dip10);
        this.dip2 = res.getDimensionPixelSize(R.dimen.dip2);
        this.dip70 = res.getDimensionPixelSize(R.dimen.dip70);
        this.mTimeLayoutHeight = res.getDimensionPixelSize(R.dimen.kchart_switch_layout_height);
        // Colours and drawable ids must be loaded before setContent, because the buttons it
        // creates read mButtonBackgroundDrawableId, mPhaseStatsBtNormalBgId and the
        // phase-statistics colours at construction time.
        this.readLookFaceColor(AppSettings2.getInstance().getLookFace());
        this.setContent();
        this.initPopupLayout(context);
        // The singleton holds this container only weakly, so a closed chart screen is not kept.
        final WeakReference<KChartContainer> containerRef = new WeakReference<>(this);
        // On every indicator change the cost panel is repositioned after 100 ms and the cursor
        // overlay height is recalculated, since the panels below the chart change height.
        IndicatorManager.getInstance().addListener((current, previous) -> {
            KChartContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            container.postDelayed(container::displayStockCostView, 100L);
            container.resetMoveViewHeight();
        });
        // Pull-to-refresh stays off and footer loading stays on, so the news list can load more;
        // onConfigurationChanged enables loading only in portrait.
        this.setEnableRefreshingOrLoad(false, true);
        this.setOnFooterLoadListener(this.mKChartNewsView);
        // Runs after setContent, so every child view it may touch already exists.
        this.initContentAdapterView();
    }

    /**
     * Prefers the container's stock and falls back to the fragment's. It refreshes the news list,
     * re-applies the shared ex-rights choice, pushes chart data to IndicatorManager, and lays out
     * without resetting the candle width, so the user's zoom survives a news refresh.
     */
    public void refreshNews() {
        StockVo vo = null;
        if (this.mHolder != null) {
            vo = this.mHolder.getStockVo();
        }

        if (vo == null && this.mHolder != null) {
            StockChartFragment holder = this.mHolder.getHolder();
            if (holder != null) {
                vo = holder.getStockVo();
            }
        }

        if (this.mKChartNewsView != null) {
            this.mKChartNewsView.refresh(vo);
            // mStockVo is only replaced when the news view exists, which setContent guarantees.
            this.mStockVo = vo;
        }
        // StockVo.getExRights is static, so one ex-rights choice is shared by every stock and
        // screen.
        changeExRightsType(StockVo.getExRights());
        IndicatorManager.getInstance().setChartData(this, vo);
        updateParamView();
        this.layoutAsNeeded(false);
    }

    /**
     * In portrait the switch bar and its divider sit under the panels; in landscape they are
     * hidden because mParamLandLayout takes their place.
     */
    public void updateParamView() {
        paramViewLayout.setVisibility(View.VISIBLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraintSwitchView.setVisibility(View.VISIBLE);
            paramSwitchViewBottomDivider.setVisibility(View.VISIBLE);
        } else {
            portraintSwitchView.setVisibility(View.GONE);
            paramSwitchViewBottomDivider.setVisibility(View.GONE);
        }
        mParamGroup.update();
        // Stocks marked self-index get the alternative middle-bar style and a 10-dip gap above the
        // parameter panel; all other stocks get no gap.
        if (mStockVo != null && mStockVo.isSelfIndex()) {
            mMiddleLayout.changeStyle(true);
            updateParamViewLayout(dip10);
        } else {
            mMiddleLayout.changeStyle(false);
            updateParamViewLayout(0);
        }
    }

    /**
     * Weight 0 with WRAP_CONTENT lets the parameter panel's height follow its children instead of
     * sharing leftover space in the vertical LinearLayout.
     */
    private void updateParamViewLayout(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paramViewLayout.getLayoutParams();
        params.topMargin = topMargin;
        params.weight = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramViewLayout.setLayoutParams(params);
    }

    public KChartPhaseStatsView getPhaseStatsView() {
        return mPhaseStatsView;
    }

    /**
     * Full reset for a newly loaded stock. mHolder must be non-null here. Cached arrays and the
     * cursor are cleared first, then chart data, ex-rights button, layout (with width reset),
     * period, settings and indicator arrays are rebuilt in that order.
     */
    public void initViewData() {
        mEnePrice = null;
        mAvgPrice = null;
        mAvgVol = null;
        mAvgCje = null;
        mBoll = null;
        mMacd = null;
        mKdj = null;
        mRsi = null;
        mBias = null;
        mCci = null;
        mWr = null;
        mDma = null;
        mDSignal = null;


        // -1 leaves no cursor, matching the hidden move view set on the next line.
        mScreenIndex = -1;
        setMoveViewVisibility(View.GONE);
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) {
            return;
        }
        IndicatorManager.getInstance().setChartData(this, mStockVo);
        changeExRightsType(StockVo.getExRights());
        updateExRightBtnVisibility();
        layoutAsNeeded();
        KChartMiddleLayout.KLinePeriodType defaultPeriod = mHolder.getDefaultPeriod();
        // When the holder supplies no default period, the period already shown in the middle bar
        // is kept.
        defaultPeriod = defaultPeriod == null ? getKLinePeriod() : defaultPeriod;
        setKLinePeriodValue(defaultPeriod, false);
        // Runs before updateCurrentIndexData so phase-statistics and ex-rights visibility reflect
        // the current settings before the indicators are computed.
        updateParamSettings();
        this.updateCurrentIndexData();
        // The landscape cost panel is only shown here when the screen is already landscape;
        // showCostLandView applies its own stock and setting checks.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.showCostLandView(true);
        }
        doDSignal();
    }

    /**
     * The button needs a loaded stock, an ex-rights-capable stock type, a period of at least a
     * day, and a stock that is not a self-index. Its left margin follows the orientation-specific
     * dimension.
     */
    public void updateExRightBtnVisibility() {
        StockVo stockVo = mHolder.getStockVo();
        if (stockVo != null) {
            // getNeedExRight reads mStockVo, while the null check above uses the holder's stock.
            if (getNeedExRight() && stockVo != null && !stockVo.isSelfIndex()) {
                mExRightBtnLayout.setVisibility(View.VISIBLE);
                RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) mExRightBtnLayout.getLayoutParams();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.stock_chart_landscape_left_margin);
                } else {
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.stock_chart_portrait_left_margin);
                }
                mExRightBtnLayout.setLayoutParams(layoutParams);
            } else {
                mExRightBtnLayout.setVisibility(View.GONE);
            }
        }
        // In landscape with no stock or a self-index stock, IndicatorManager is refreshed so the
        // side list matches.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (stockVo == null || stockVo.isSelfIndex()) {
                refreshLandParamList();
            }
        }
    }

    /**
     * True only with a stock whose type and market allow ex-rights, and a period value at least
     * PERIOD_DAY's, so intraday periods never show the button.
     */
    public boolean getNeedExRight() {
        return this.mStockVo != null && Functions.showExRightBtn(this.mStockVo.getType(), this.mStockVo.getMarketType()) && this.getKLinePeriodValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue();
    }

    /**
     * Layout tree: this view holds mParamLandLayout at the right and mScrollView to its left. The
     * scroll view wraps mKChartLayout, which stacks mContentRLLayout (content, cursor overlay,
     * cost panel), the ad divider, three ad rows and the news list. mContentLayout holds the line
     * view area, period bar, parameter panel, switch bar and dividers.
     */
    private void setContent() {
        Resources res = this.getResources();
        // The default candle width is also the starting width, so resetKLineWidth and initial
        // rendering agree.
        this.mDefaultKLineWidth = res.getDimensionPixelSize(R.dimen.dip5);
        this.dip20 = res.getDimensionPixelSize(R.dimen.dip20);
        this.dip5 = res.getDimensionPixelSize(R.dimen.dip5);
        this.dip1 = res.getDimensionPixelSize(R.dimen.dip1);
        this.mKLineWidth = this.mDefaultKLineWidth;
        int margin = res.getDimensionPixelSize(R.dimen.dip2);
        dip25 = res.getDimensionPixelSize(R.dimen.dip25);
        mRightDistance = res.getDimensionPixelSize(R.dimen.kchart_right_distance);
        mKChartLayout = new LinearLayout(mContext);
        mKChartLayout.setOrientation(LinearLayout.VERTICAL);
        mContentRLLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams rllParamsTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mKChartLayout.addView(mContentRLLayout, rllParamsTemp);
        mParamLandLayout = new RelativeLayout(mContext);
        // Ids taken from hashCode give RelativeLayout rules such as LEFT_OF and BELOW a target id
        // for views that have no XML id.
        mParamLandLayout.setId(mParamLandLayout.hashCode());
        RelativeLayout.LayoutParams landParamsParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip60), ViewGroup.LayoutParams.MATCH_PARENT);
        landscapeSwitchView = new KParamSwitchView(getContext(), 1);
        landscapeSwitchView.setHolder(this);
        mParamLandLayout.addView(landscapeSwitchView, landParamsParams);
        //
        mStockCostLandView = new StockCostView(mContext);
        mStockCostLandView.setTitleHeight(dip25);
        mStockCostLandView.setClickable(true);
        RelativeLayout.LayoutParams costParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip130), ViewGroup.LayoutParams.MATCH_PARENT);
        mStockCostLandView.setVisibility(View.GONE);
        mParamLandLayout.addView(mStockCostLandView, costParams);
        RelativeLayout.LayoutParams rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParamLandLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
        // Starts hidden; layoutAsNeeded shows it in landscape for stocks that are not self-index.
        mParamLandLayout.setVisibility(View.GONE);
        addView(mParamLandLayout, rlParamsTemp);
        // At this point mStockVo is still null, so IndicatorManager receives no stock yet.
        refreshLandParamList();

        mContentLayout = new KChartContentLayout(this.mContext);
        mContentLayout.setId(mContentLayout.hashCode());
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams paramsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRLLayout.addView(mContentLayout, paramsTemp);
        topDivider = new View(getContext());
        LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        mContentLayout.addView(topDivider, topDividerParams);
        mKlineViewLayout = new RelativeLayout(mContext);
        // Initial height from getKChartLineHeight; layoutAsNeeded sets it again once the real size
        // is known.
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKChartLineHeight());
        mContentLayout.addView(mKlineViewLayout, ll1);
        mContentLayout.setHolder(this);
        this.mKLineView = new KChartLineView(this.mContext);
        this.mKLineView.setAverageViewHeight(this.dip25);
        this.mKLineView.setRightDistance(this.mRightDistance);
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mKlineViewLayout.addView(this.mKLineView, rlParamsTemp);
        this.mKLineView.setOnClickListener(this);
        this.mKLineView.setOnLongClickListener(this);
        this.mKLineView.setPadding(this.mLeftPadding, 0, 0, 0);
        this.mKLineView.setHolder(this);
        //
        mChangeOrientationView = new ImageView(mContext);
        mChangeOrientationView.setId(mChangeOrientationView.hashCode());
        mChangeOrientationView.setPadding(dip5, dip5, dip5, dip5);
        mChangeOrientationView.setImageResource(mChangeOrientationImageId);
        mChangeOrientationView.setOnClickListener(this);
        // 30-dip square button pinned bottom-left inside the line view area, 15 dip above the
        // bottom.
        final RelativeLayout.LayoutParams changeLayoutParams = new RelativeLayout.LayoutParams(dip5 * 6, dip5 * 6);
        changeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        changeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        changeLayoutParams.bottomMargin = dip5 * 3;
        changeLayoutParams.leftMargin = dip5;
        changeLayoutParams.alignWithParent = true;
        mKlineViewLayout.addView(mChangeOrientationView, changeLayoutParams);
        mChangeOrientationView.setVisibility(View.GONE);

        //相位统计
        mPhaseStatsView = new KChartPhaseStatsView(mContext);
        mPhaseStatsView.setAverageViewHeight(this.dip25);
        // Fires while the user drags the statistics range. The close button only moves when the
        // right edge changes; the holder's detail view is refreshed on every change.
        mPhaseStatsView.setOnPhaseStatsChangeListener(new KChartPhaseStatsView.OnPhaseStatsChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                if (right != mRightIndex) {
                    updatePhaseStatsCloseBtnLeftMargin(right);
                    mRightIndex = right;
                }

                if (mHolder != null) {
                    mHolder.refreshPhaseStatsDetailView(left, right);
                }
            }
        });
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mKlineViewLayout.addView(mPhaseStatsView, rlParamsTemp);
        mPhaseStatsView.setVisibility(View.GONE);
        this.mPhaseStatsView.setPadding(this.mLeftPadding, 0, 0, 0);
        this.mPhaseStatsView.setHolder(this);
        //相位统计按钮
        mPhaseStatsBtnLayout = new RelativeLayout(mContext);
        mPhaseStatsBtnLayout.setId(mPhaseStatsBtnLayout.hashCode());
        // The button row is 25 dip tall like the header and right-aligned; the averages header
        // below is placed LEFT_OF it so the two do not overlap.
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip25);
        rlParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParamsTemp.rightMargin = margin;
        rlParamsTemp.leftMargin = margin;
        mPhaseStatsBtnLayout.setPadding(0, 0, 0, 0);
        mKlineViewLayout.addView(mPhaseStatsBtnLayout, rlParamsTemp);
        mPhaseStatsBtnLayout.setOnClickListener(this);

        mPhaseStatsBtn = new TextView(mContext);
        mPhaseStatsBtn.setId(mPhaseStatsBtn.hashCode());
        mPhaseStatsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mPhaseStatsBtn.setGravity(Gravity.CENTER);
        mPhaseStatsBtn.setText("");
        mPhaseStatsBtn.setBackgroundResource(mPhaseStatsBtNormalBgId);
        mPhaseStatsBtn.setTextColor(mPhaseStatsBtNormalColor);
        mPhaseStatsBtn.setPadding(margin * 2, 0, margin * 2, 0);
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParamsTemp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mPhaseStatsBtnLayout.addView(mPhaseStatsBtn, rlParamsTemp);
        // 相位统计关闭按钮
        mPhaseStatsCloseBtn = new ImageView(this.mContext);
        mPhaseStatsCloseBtn.setPadding(0, 0, this.dip5, this.dip5);
        mPhaseStatsCloseBtn.setVisibility(View.GONE);
        mPhaseStatsCloseBtn.setImageResource(R.drawable.phasestats_close);
        rlParamsTemp = new RelativeLayout.LayoutParams(6 * dip5, 6 * dip5);
        // The negative top margin pulls the close button up against the statistics button it sits
        // below.
        rlParamsTemp.topMargin = -this.dip5;
        rlParamsTemp.addRule(RelativeLayout.BELOW, mPhaseStatsBtnLayout.getId());
        mKlineViewLayout.addView(mPhaseStatsCloseBtn, rlParamsTemp);
        mPhaseStatsCloseBtn.setOnClickListener(this);
        //
        this.mAvgView = new KChartAverageView(this.mContext);
        int avgViewHeight = this.getResources().getDimensionPixelOffset(R.dimen.dip28);
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, avgViewHeight);
        // The header view is 28 dip tall but told it draws over 25 dip, the same height the chart
        // views reserve for it.
        this.mAvgView.setHeights(this.dip25, avgViewHeight);
        rlParamsTemp.addRule(RelativeLayout.LEFT_OF, mPhaseStatsBtnLayout.getId());
        mKlineViewLayout.addView(this.mAvgView, rlParamsTemp);
        this.mAvgView.setHolder(this);
        mExRightBtnLayout = new RelativeLayout(this.mContext);
        mExRightBtn = new TextView(this.mContext);
        mExRightBtn.setGravity(Gravity.CENTER);
        mExRightBtn.setBackgroundResource(mButtonBackgroundDrawableId);
        mExRightBtn.setTextColor(mTextColor);
        mExRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mExRightBtn.setText(R.string.exright);
        int drawablePadding = dip1 * 3;
        mExRightBtn.setCompoundDrawablePadding(drawablePadding);
        mExRightBtn.setPadding(margin * 2, 0, margin * 2, 0);
        mExRightBtnLayout.setOnClickListener(this);
        mExRightBtnLayout.addView(mExRightBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mExRightBtnLayout.setPadding(0, 0, 0, dip5);
        rlParamsTemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the ex-rights button just below the averages header: 25 dip header plus a 5 dip
        // gap.
        rlParamsTemp.topMargin = dip25 + dip5;
        rlParamsTemp.leftMargin = margin;
        mKlineViewLayout.addView(mExRightBtnLayout, rlParamsTemp);
        // The label is set from the shared ex-rights value before any stock is loaded.
        changeExRightBtnStatus(StockVo.getExRights());
        // The frame fixes the period bar's slot at 25 dip inside the vertical content layout.
        FrameLayout flayoutTemp = new FrameLayout(mContext);
        LinearLayout.LayoutParams llayoutParamsTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip25);

        mContentLayout.addView(flayoutTemp, llayoutParamsTemp);

        this.mMiddleLayout = new KChartMiddleLayout(this.mContext);
        FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip25);
        flayoutTemp.addView(this.mMiddleLayout, rParams);
        this.mMiddleLayout.setHolder(this);
        paramViewLayout = new FrameLayout(this.mContext);
        paramViewLayout.setId(paramViewLayout.hashCode());
        LinearLayout.LayoutParams paramViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentLayout.addView(paramViewLayout, paramViewLayoutParams);
        this.mParamGroup = new KParamGroup(this.mContext);
        this.mParamGroup.setRightDistance(this.mRightDistance);
        FrameLayout.LayoutParams rllParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramViewLayout.addView(this.mParamGroup, rllParams);
        this.mParamGroup.setHolder(this);
        portraintSwitchView = new KParamSwitchView(this.mContext, 0);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTimeLayoutHeight);
        mContentLayout.addView(portraintSwitchView, switchParams);
        portraintSwitchView.setHolder(this);
        paramSwitchViewBottomDivider = new View(getContext());
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        mContentLayout.addView(paramSwitchViewBottomDivider, bottomDividerParams);
        // The cursor overlay spans mContentRLLayout above the chart, period bar and panels. It
        // starts INVISIBLE, and resetMoveViewHeightRunnable later fixes its height.
        this.mMoveView = new KChartMoveLineView(this.mContext);
        this.mMoveView.setVisibility(View.INVISIBLE);
        this.mMoveView.setAverageViewHeight(this.dip25);
        this.mMoveView.setRightDistance(this.mRightDistance);
        RelativeLayout.LayoutParams rlRParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRLLayout.addView(this.mMoveView, rlRParams);
        this.mMoveView.setHolder(this);

        this.mStockCostView = new StockCostView(this.mContext);
        this.mStockCostView.setVisibility(View.GONE);
        this.mStockCostView.setTitleHeight(this.dip25);
        this.mStockCostView.setClickable(true);

        // The portrait cost panel is a third of the screen wide and starts on the left, which
        // showLeft records; displayStockCostView moves it to the side away from the cursor.
        RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(AppSettings2.getInstance().getScreenWidth() / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        oParams.bottomMargin = mTimeLayoutHeight;
        this.showLeft = true;
        mContentRLLayout.addView(this.mStockCostView, oParams);

        FrameLayout.LayoutParams sflayoutTemp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mScrollView = new CustomScrollView(mContext);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setVerticalFadingEdgeEnabled(false);
        mScrollView.setHorizontalFadingEdgeEnabled(false);
        mScrollView.addView(mKChartLayout, sflayoutTemp);
        mScrollView.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
        // The delta t - oldt is accumulated, so scrolling back down and up again still adds toward
        // the 200 px threshold in absolute terms only while moving down.
        mScrollView.setScrollChangedListener(new CustomScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollY += t - oldt;
                // hasSend limits this event to once per resetSendScroll.
                if (!hasSend && mScrollY > 200) {
                    Functions.statisticsUserAction(mStockVo != null ? mStockVo.getCode() : "", 20478);
                    hasSend = true;
                }

            }
        });

        // 5-dip divider shown only when some ad is actually visible; see
        // checkAndDisplayTopDivider.
        advertTopDivider = new View(getContext());
        LinearLayout.LayoutParams advertTopDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dip5));
        mKChartLayout.addView(advertTopDivider, advertTopDividerParams);

        advert257Layout = new LinearLayout(getContext());
        advert257Layout.setOrientation(LinearLayout.HORIZONTAL);
        mKChartLayout.addView(advert257Layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        advert269Layout = new LinearLayout(getContext());
        advert269Layout.setOrientation(LinearLayout.HORIZONTAL);
        mKChartLayout.addView(advert269Layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        advertOthersLayout = new LinearLayout(getContext());
        advertOthersLayout.setOrientation(LinearLayout.HORIZONTAL);
        mKChartLayout.addView(advertOthersLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.mKChartNewsView = new KChartNewsView(this.getContext());
        mKChartLayout.addView(this.mKChartNewsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The ad code numbers are passed as they stand. Each filter lets the ad through only while
        // the holder's active tab is KLINE_CHART and the view reports state 1.
        advertView257 = new AdvertView(getContext());
        advertView257.setAdvCode(257);
        advert257Layout.addView(advertView257, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advertView257.setOnAdvertStateChangeListener(new Advert257StateListener(advertView257, advert257Layout));
        advertView257.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int pcode, AdvertView advertView) {
                return mHolder != null && mHolder.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART
                        && advertView257.getAdvertState() == 1;
            }
        });


        advertView269 = new AdvertView(getContext());
        advert269Layout.addView(advertView269, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advertView269.setOnAdvertStateChangeListener(new AdvertStateListener(advertView269));
        advertView269.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int pcode, AdvertView advertView) {
                return mHolder != null && mHolder.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART
                        && advertView269.getAdvertState() == 1;
            }
        });

        advertViewOthers = new AdvertView(this.getContext());
        advertOthersLayout.addView(advertViewOthers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        advertViewOthers.setOnAdvertStateChangeListener(new AdvertStateListener(advertViewOthers));
        advertViewOthers.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int pcode, AdvertView advertView) {
                return mHolder != null && mHolder.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART
                        && advertViewOthers.getAdvertState() == 1;
            }
        });


        advertView269 = new AdvertView(getContext());
        advert269Layout.addView(advertView269, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advertView269.setOnAdvertStateChangeListener(new AdvertStateListener(advertView269));
        advertView269.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int pcode, AdvertView advertView) {
                return mHolder != null && mHolder.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART
                        && advertView269.getAdvertState() == 1;
            }
        });

        advertViewOthers = new AdvertView(this.getContext());
        advertOthersLayout.addView(advertViewOthers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        advertViewOthers.setOnAdvertStateChangeListener(new AdvertStateListener(advertViewOthers));
        advertViewOthers.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int pcode, AdvertView advertView) {
                return mHolder != null && mHolder.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART
                        && advertViewOthers.getAdvertState() == 1;
            }
        });

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollViewParams.addRule(RelativeLayout.LEFT_OF, mParamLandLayout.getId());
        addView(mScrollView, scrollViewParams);

        // The tree is built in code rather than inflated, so this hook is called directly to run
        // whatever post-inflate setup the superclass does.
        onFinishInflate();

        // Runs once with empty heights; the ad state listeners call it again when ads arrive.
        checkAndDisplayTopDivider();
    }

    /**
     * Only portrait shows the divider, and only when at least one registered ad is VISIBLE with a
     * height above 0. Before the first layout, heights are 0, so the divider stays hidden until a
     * listener triggers a recheck.
     */
    private void checkAndDisplayTopDivider() {
        boolean show = false;
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (AdvertView advertView : advertViewList) {
                if (advertView.getVisibility() == View.VISIBLE && advertView.getHeight() > 0) {
                    show = true;
                    break;
                }
            }
        }
        if (show) {
            advertTopDivider.setVisibility(View.VISIBLE);
        } else {
            advertTopDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a new page view begins: resets the scroll statistics guard and re-evaluates
     * every ad row.
     */
    public void resetSendScroll() {
        this.mScrollY = 0;
        this.hasSend = false;
        initAdvert();
    }

    /**
     * The 257 row is hidden first and only re-shown for a listed stock type in portrait. Because
     * the view was just set GONE, the condition below depends on getAdvertState() == 1 and
     * canShow().
     */
    private void initAdvert() {
        StockVo stockVo = null;
        if (mHolder != null) {
            stockVo = mHolder.getDataModel();
        }

        advert257Layout.setVisibility(GONE);
        advertView257.setVisibility(GONE);
        if (stockVo != null && Functions.isHsStock(stockVo.getType(), stockVo.getMarketType())) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((advertView257.getVisibility() == View.VISIBLE || advertView257.getAdvertState() == 1)
                        && advertView257.canShow()) {
                    advertView257.setVisibility(View.VISIBLE);
                    advert257Layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The 269 view loops without display unless the configured parameter matches the current
        // stock code in portrait.
        advertView269.setVisibility(View.GONE);
        if (stockVo != null && SSPManager.getInstance().shouldShowAd(269) && Functions.isHsStock(stockVo.getType(), stockVo.getMarketType())) {
            advertView269.startLooperShow(false);
        }

        if (SSPManager.getInstance().shouldShowAd(269) && stockVo != null && Functions.isHsStock(stockVo.getType(), stockVo.getMarketType()) && mHolder != null && mHolder.getStockVo() != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                String params269 = SSPManager.getInstance().getParams(269);
                String currentStockCode = mHolder.getStockVo().getCode();
                // The ad is only for the stock whose code equals the value returned by
                // getParams(269); any other stock gets no 269 display.
                if (!TextUtils.isEmpty(params269) && currentStockCode.equals(params269)) {
                    if (advertView269.getVisibility() == View.VISIBLE || advertView269.getAdvertState() == 1) {
                        advertView269.setVisibility(View.VISIBLE);
                        if (SSPManager.getInstance().shouldShowAd(269))
                            advertView269.startLooperShow(true);
                    } else {
                        if (SSPManager.getInstance().shouldShowAd(269))
                            advertView269.startLooperShow(false);
                    }
                }
            }
        }
        // The market-specific ad row is handled separately so it can also be refreshed on its own.
        initAdvertOther();
    }

    /**
     * A market code of 0 from getReqAdvertOtherPcode hides the row. A changed code clears the old
     * content first, so an ad for the previous market is not shown for the new one.
     */
    public void initAdvertOther() {
        StockVo stockVo = null;
        if (mHolder != null) {
            stockVo = mHolder.getDataModel();
        }
        advertViewOthers.setVisibility(View.GONE);
        int pcode = getReqAdvertOtherPcode();
        if (pcode != 0) {
            advertViewOthers.setVisibility(View.VISIBLE);
            if (advertViewOthers.getPcode() != pcode) {
                advertViewOthers.clear();
            }
            // Looping starts without display, and switches to display only when portrait and the
            // KLINE_CHART tab are both true.
            advertViewOthers.startLooperShow(false);
            if (stockVo != null) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if ((advertViewOthers.getVisibility() == View.VISIBLE || advertViewOthers.getAdvertState() == 1)) {
                        if (mHolder == null || mHolder.getSwitchType() != StockChartContainer.ChartType.KLINE_CHART) {
                            //当前不是K线时不进行广告请求
                        } else {
                            advertViewOthers.startLooperShow(true);
                            advertViewOthers.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    }

    /**
     * Maps the holder stock's market type to an ad code, with the numbers used as they stand.
     * Unlisted markets fall back to the future and commodity checks, and the commodity check runs
     * last, so it wins if both match. No holder or stock gives 0.
     */
    private int getReqAdvertOtherPcode() {
        int pcode = 0;
        if (mHolder != null && mHolder.getStockVo() != null) {
            StockVo stockVo = mHolder.getStockVo();
            switch (stockVo.getMarketType()) {
                case 2:
                    pcode = 1306;
                    break;
                case 16:
                case 17:
                    pcode = 1302;
                    break;
                case 15:
                    pcode = 1304;
                    break;
                default:
                    break;
            }
            if (pcode == 0) {
                if (Functions.isFuture(stockVo.getType(), stockVo.getMarketType())) {
                    pcode = 1308;
                }
                if (Functions.isComm(stockVo.getType(),
                        stockVo.getMarketType())) {
                    pcode = 1310;
                }
            }
        }
        return pcode;
    }

    /**
     * Only pushes chart data to IndicatorManager, whose listeners update the switch lists.
     */
    private void refreshLandParamList() {
        IndicatorManager.getInstance().setChartData(this, mStockVo);
    }

    /**
     * Only the landscape side list scrolls to the selected entry; the portrait bar is left as is.
     */
    public void updateParamSelectPosition() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSwitchView.smoothScrollToCurrent();
        }
    }

    /**
     * Rotation invalidates every popup's anchor position, so both popups are closed. The indicator
     * popup is also dropped so it is recreated for the new size. The page scrolls to the top and
     * is laid out again with the candle width reset.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
            zhiBiaoPopupWindow.dismiss();
            zhiBiaoPopupWindow = null;
        }

        if (mMiddleLayout != null) {
            mMiddleLayout.resetViewVisiablity();
        }

        initAdvert();
        checkAndDisplayTopDivider();
        mScrollView.scrollTo(0, 0);
        // Footer loading of news is only enabled in portrait, where the news list is visible.
        setEnableRefreshingOrLoad(false, newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        layoutAsNeeded();
    }

    /**
     * Created once. A transparent background drawable together with outside-touchable and
     * focusable lets a tap outside the popup or the back key dismiss it. Later calls from
     * doChangeLookFaceColor do nothing.
     */
    private void initPopupLayout(Context context) {
        if (mPopup == null) {
            mPopup = new PopupWindow();
            mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setFocusable(true);
        }

    }

    /**
     * Builds one 60x30-dip row per ex-rights choice. In portrait a settings row is added below and
     * the popup drops under the anchor with an up arrow, 120 dip tall for four rows. In landscape
     * the arrow is turned 270 degrees to point left and the 90-dip popup opens to the right of the
     * anchor at its top.
     */
    private void showExRightPopupWindow(View anchor) {
        Context context = getContext();
        RelativeLayout layout = new RelativeLayout(context);
        ImageView upArrowImageView = new ImageView(context);
        upArrowImageView.setId(upArrowImageView.hashCode());
        upArrowImageView.setAlpha(0.9f);
        upArrowImageView.setImageResource(mMinPopWindowUpArrowDrawableId);
        final LinearLayout.LayoutParams params;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(mMinPopWindowBgDrawableId);
        params = new LinearLayout.LayoutParams(6 * dip10, 3 * dip10);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        for (int i = 0; i < mExRightTypeArray.length; i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(mPopupWindowTextColor);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mExRightArray[i]);
            final int type = mExRightTypeArray[i];
            tv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // changeExRights stores the choice, reloads data and closes the popup.
                    changeExRights(type);
                }

            });
            linearLayout.addView(tv, params);
        }
        if (portrait) {
            TextView tv = new TextView(context);
            tv.setTextColor(mPopupWindowTextColor);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setText("");
            tv.setCompoundDrawablePadding(dip10 / 3);
            tv.setCompoundDrawablesWithIntrinsicBounds(mLookFace == ColorScheme.BLACK ? getResources().getDrawable(R.drawable.ic_kline_param_setting_black) : getResources().getDrawable(R.drawable.ic_kline_param_setting_white), null, null, null);
            LinearLayout llTemp = new LinearLayout(context);
            LinearLayout.LayoutParams llTempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTempParams.gravity = Gravity.CENTER_HORIZONTAL;
            llTemp.addView(tv, llTempParams);
            llTemp.setOrientation(LinearLayout.VERTICAL);
            llTemp.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    StockChartFragment stockChartFragment = null;
                    if (mHolder != null) {
                        stockChartFragment = mHolder.getHolder();
                    }
                    if (stockChartFragment != null) {
                        stockChartFragment.showSetParamDialog();
                    }
                    // The settings row closes the popup itself, whether or not a fragment was
                    // found.
                    mPopup.dismiss();
                }
            });
            linearLayout.addView(llTemp, params);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(6 * dip10, 4 * 3 * dip10);
            rlParams.addRule(RelativeLayout.BELOW, upArrowImageView.getId());
            layout.addView(linearLayout, rlParams);
            rlParams = new RelativeLayout.LayoutParams(dip12, dip10);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.bottomMargin = -dip2;
            rlParams.leftMargin = 2 * dip10;
            layout.addView(upArrowImageView, rlParams);
            mPopup.setContentView(layout);
            mPopup.showAsDropDown(anchor);
        } else {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(6 * dip10, 3 * 3 * dip10);
            rlParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip7);
            layout.addView(linearLayout, rlParams);
            // The arrow is rotated rather than swapping drawables, so the same up-arrow image
            // points left.
            upArrowImageView.setRotation(270);
            final int arrowwidth = getResources().getDimensionPixelOffset(R.dimen.dip16);
            rlParams = new RelativeLayout.LayoutParams(dip10, arrowwidth);
            layout.addView(upArrowImageView, rlParams);
            mPopup.setContentView(layout);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1];
            int x = location[0];
            // showAtLocation uses screen coordinates, which matches getLocationOnScreen above.
            mPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x + anchor.getWidth(), y);
        }
    }

    public void showSelectExtraParamLayout(int paramType, View anchor) {
        showSelectExtraParamLayout(paramType, anchor, false);
    }

    /**
     * Lists the indicators available for paramType beside the anchor. More than six entries (five
     * when certainColumn) use a RecyclerView capped at six rows; fewer use plain rows, plus a
     * settings row when certainColumn. The popup is then moved up if it would run past the screen
     * bottom less 35 dip.
     */
    public void showSelectExtraParamLayout(int paramType, View anchor, boolean certainColumn) {
        RelativeLayout mainRelativeLayout = new RelativeLayout(getContext());
        final List<IndicatorType> indicatorTypeList = IndicatorManager.getInstance().getIndicatorsAt(paramType);
        int dip10 = getResources().getDimensionPixelOffset(R.dimen.dip10);
        int popArrowHeight = getResources().getDimensionPixelOffset(R.dimen.dip16);
        int popItemHeight = dip10 * 3;
        int popItemWidth = dip10 * 3 * 3;
        ViewGroup listView;
        RelativeLayout.LayoutParams popContentParams;
        if (indicatorTypeList.size() > (certainColumn ? 5 : 6)) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            LandscapeSelectParamAdapter adapter = new LandscapeSelectParamAdapter(indicatorTypeList, paramType, this.getLookFace(), mPopup, this, certainColumn);
            recyclerView.setAdapter(adapter);
            listView = recyclerView;
            popContentParams = new RelativeLayout.LayoutParams(popItemWidth, popItemHeight * 6);

            // The first scroll waits 50 ms for the RecyclerView to lay out, and each layout change
            // re-posts it until the selected entry is visible.
            ScrollToPositionRunnable runnableTemp = new ScrollToPositionRunnable(paramType, recyclerView);
            recyclerView.postDelayed(runnableTemp, 50L);
            recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    recyclerView.postDelayed(runnableTemp, 50L);
                }
            });
        } else {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams indicatorNameParams = new LinearLayout.LayoutParams(popItemWidth, popItemHeight);
            IndicatorType selectedIndicator = IndicatorManager.getInstance().getIndicator(paramType);
            int textColor = this.getLookFace() == ColorScheme.WHITE ? R.color.text_select_param_land_white_style : R.color.text_select_param_land_black_style;
            for (int i = 0; i < indicatorTypeList.size(); i++) {
                TextView tv = new TextView(getContext());
                // Identity comparison is enough because the entries and the selection come from
                // IndicatorManager's own list.
                boolean selected = selectedIndicator == indicatorTypeList.get(i);
                tv.setTextColor(getResources().getColorStateList(textColor));
                tv.setTextSize(12);
                tv.setSelected(selected);
                tv.setGravity(Gravity.CENTER);
                final IndicatorType indicatorType = indicatorTypeList.get(i);
                tv.setText(indicatorType.label);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // The choice goes to IndicatorManager, whose listener (registered in init)
                        // updates the layout.
                        IndicatorManager.getInstance().canSelect(indicatorType, paramType);
                        mPopup.dismiss();
                    }

                });
                linearLayout.addView(tv, indicatorNameParams);
            }

            //设置按钮
            if (certainColumn) {
                TextView tv = new TextView(getContext());
                tv.setTextColor(getResources().getColorStateList(textColor));
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                tv.setText("");
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Switches to portrait and opens the parameter editor through the
                        // fragment.
                        mHolder.getHolder().changePortraitAndShowEditParamDialog();
                        mPopup.dismiss();
                    }

                });
                linearLayout.addView(tv, indicatorNameParams);
            }

            listView = linearLayout;
            // Height is rows times 30 dip, counted from the indicator list.
            popContentParams = new RelativeLayout.LayoutParams(popItemWidth, indicatorTypeList.size() * popItemHeight);
        }
        popContentParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip7);

        listView.setBackgroundResource(mMinPopWindowBgDrawableId);
        mainRelativeLayout.addView(listView, popContentParams);

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int y = anchorLocation[1];
        int x = anchorLocation[0];


        ImageView arrow = new ImageView(getContext());
        arrow.setRotation(270);
        arrow.setAlpha(0.9f);
        arrow.setImageResource(mMinPopWindowUpArrowDrawableId);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(dip10, popArrowHeight);


        // Clamp example: anchor y 1800, anchor height 60, content 180, bottom 1900. Since 1800 +
        // 180 > 1900, y becomes 1720. With a 40 px arrow its top margin is 1800 - 1720 + (60 - 40)
        // / 2 = 90, so it still points at the anchor's centre.
        int bottom = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelOffset(R.dimen.dip35);
        if (y + popContentParams.height > bottom) {
            y = bottom - popContentParams.height;
            rlParams.topMargin = anchorLocation[1] - y + (anchor.getHeight() - popArrowHeight) / 2;
        } else {
            rlParams.topMargin = (anchor.getHeight() - popArrowHeight) / 2;
        }
        mainRelativeLayout.addView(arrow, rlParams);


        mPopup.setContentView(mainRelativeLayout);
        mPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x + anchor.getWidth(), y);
    }

    /**
     * Brings the selected indicator into view. indexOf returns -1 when nothing matches, and that
     * is raised to 0. It scrolls to the selection plus half the visible span, so the selection
     * lands near the middle. Example: rows 0 to 5 visible, selection 10, offset 2, scroll to 12;
     * rows 7 to 12 then show and the posting stops.
     */
    private static class ScrollToPositionRunnable implements Runnable {
        private final int paramType;
        private final RecyclerView recyclerView;

        public ScrollToPositionRunnable(int paramType, RecyclerView recyclerView) {
            this.paramType = paramType;
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            int position = IndicatorManager.getInstance().getIndicatorsAt(paramType).indexOf(IndicatorManager.getInstance().getIndicator(paramType));
            position = Math.max(position, 0);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            // Before the first layout, both visible positions are -1, so the offset is 0 and the
            // list jumps straight to the selection.
            if (position < firstIndex || position > endIndex) {
                int offset = (endIndex - firstIndex) / 2;
                position = Math.min(position + offset, layoutManager.getItemCount() - 1);
                recyclerView.scrollToPosition(position);
            } else {
                // Once the selection is visible, pending posts are removed; later layout changes
                // can post it again.
                recyclerView.removeCallbacks(this);
            }
        }
    }

    public KChartMiddleLayout getMiddleLayout() {
        return this.mMiddleLayout;
    }

    /**
     * Ignores calls where neither dimension really changed. Popups are only closed while the
     * holder's fragment is attached.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((h > 0 && h != oldh) || (w > 0 && w != oldw)) {
            this.mWidth = w;
            this.mHeight = h;
            boolean addToHolder = false;
            if (mHolder != null && mHolder.getCurrentFragment() != null && mHolder.getCurrentFragment().isAdded()) {
                addToHolder = true;
            }
            if (addToHolder && this.mPopup != null && this.mPopup.isShowing()) {
                this.mPopup.dismiss();
            }
            if (addToHolder && zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
                zhiBiaoPopupWindow.dismiss();
            }

            // Only the width changed, for example when the landscape side panel appears. The
            // cursor is dropped, the candle count is refitted, and the content relayouts after 100
            // ms; any other change needs a full layoutAsNeeded.
            if (h == oldh && w != oldw) {
                setMoveViewVisibility(View.GONE);
                resetKLineWidth();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContentLayout.requestLayout();
                    }
                }, 100L);

            } else {
                this.layoutAsNeeded();
            }
        }
    }

    private void layoutAsNeeded() {
        this.layoutAsNeeded(true);
    }

    /**
     * Sizes the chart for the current orientation, measures the tree, and optionally resets the
     * candle width. The 100-ms post runs after the layout pass so the cursor overlay can read real
     * heights. resetWidth false keeps the zoom, as refreshNews requires.
     */
    private void layoutAsNeeded(final boolean resetWidth) {
        // Before the first onSizeChanged no height is known, so nothing is sized.
        if (this.mHeight == 0) {
            return;
        }
        int iMinute = getResources().getDimensionPixelOffset(R.dimen.stockchart_top_height);
        ViewGroup.LayoutParams klayoutParamsTemp = mContentRLLayout.getLayoutParams();
        RelativeLayout.LayoutParams costParams = (RelativeLayout.LayoutParams) this.mStockCostView.getLayoutParams();
        LinearLayout.LayoutParams kklayoutParamsTemp = (LinearLayout.LayoutParams) mKlineViewLayout.getLayoutParams();
        int h = this.mHeight;
        int heightChengbenView = 0;
        // Portrait: fixed line height, a cost panel one third of the width, the news list shown,
        // and the landscape panel hidden.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightChengbenView = h - iMinute;
            costParams.width = this.mWidth / 3;
            kklayoutParamsTemp.weight = 0f;
            kklayoutParamsTemp.height = getKChartLineHeight();
            klayoutParamsTemp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With a single indicator panel the cost panel spans the height less the top bar and
            // the switch bar; otherwise it takes the full height with a bottom margin for the
            // switch bar.
            if (mStockVo != null && IndicatorManager.getInstance().getIndicators().size() == 1) {
                costParams.height = heightChengbenView - mTimeLayoutHeight;
            } else {
                costParams.height = h;
                costParams.bottomMargin = this.mTimeLayoutHeight;
                if (mStockVo != null && Functions.isHsStock(mStockVo.getType(), Functions.getMarket(mStockVo.getCode()))) {
                    int indexItemHeight = dip70 / 2;
                }
            }
            updateParamView();
            if (canChangeOrientation()) {
                mChangeOrientationView.setVisibility(View.GONE);
            } else {
                mChangeOrientationView.setVisibility(View.GONE);
            }
            this.mKChartNewsView.setVisibility(View.VISIBLE);
            mParamLandLayout.setVisibility(View.GONE);
        } else {
            // Landscape: the line height comes from the landscape formula, the news list is
            // hidden, and the side panel and landscape cost panel take the full height.
            heightChengbenView = 0;
            klayoutParamsTemp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            h = this.mHeight;
            kklayoutParamsTemp.weight = 0f;
            kklayoutParamsTemp.height = getLandscapeKChartLineHeight();
            updateParamView();

            this.mKChartNewsView.setVisibility(View.GONE);
            mChangeOrientationView.setVisibility(View.GONE);

            this.mStockCostLandView.getLayoutParams().height = this.mHeight;
            mParamLandLayout.getLayoutParams().height = this.mHeight;
            // Self-index stocks get no side panel in landscape.
            mParamLandLayout.setVisibility(mStockVo == null || !mStockVo.isSelfIndex() ? View.VISIBLE : View.GONE);
            if (mParamLandLayout.getVisibility() == View.VISIBLE) {
                landscapeSwitchView.postInvalidate();
            }
            updateParamSelectPosition();
        }

        // Children are measured straight away and a layout is requested; the delayed runnable
        // below reads the heights that the real layout pass produces.
        mContentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            mContentLayout.getChildAt(i).measure(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        mContentLayout.requestLayout();

        this.paramViewLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        this.mKLineView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mPhaseStatsView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mKChartLayout.measure(MeasureSpec.makeMeasureSpec(this.mWidth, MeasureSpec.EXACTLY), 0);
        this.mMoveView.measure(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // tempHeight is kept only in portrait with a fragment present;
        // getHistoryMinChartViewHeight subtracts the chart parts from it.
        if (mHolder != null && mHolder.getHolder() != null && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tempHeight = heightChengbenView;
        }
        if (resetWidth) {
            resetKLineWidth();
        }
        requestLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentLayout.requestLayout();
                resetMoveViewHeight();
            }
        }, 100L);
    }

    /**
     * Portrait: the cursor overlay covers the whole content layout. Landscape: it covers the line
     * view, period bar and parameter panel only, because the switch list sits in the side panel.
     * The layout params are only re-applied when the landscape height differs.
     */
    private Runnable resetMoveViewHeightRunnable = new Runnable() {
        @Override
        public void run() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = mContentLayout.getHeight();
                ViewGroup.LayoutParams moveViewParams = mMoveView.getLayoutParams();
                moveViewParams.height = height;
                mMoveView.setLayoutParams(moveViewParams);
            } else {
                int heightTemp = mKLineView.getHeight() + mMiddleLayout.getHeight()
                        + mParamGroup.getHeight();
                ViewGroup.LayoutParams moveViewParams = mMoveView.getLayoutParams();
                if (moveViewParams.height != heightTemp) {
                    moveViewParams.height = heightTemp;
                    mMoveView.setLayoutParams(moveViewParams);
                }
            }
        }
    };

    /**
     * Debounced: a pending run is removed before a new one is posted, so a burst of layout changes
     * gives one resize 100 ms after the last.
     */
    private void resetMoveViewHeight() {
        mMoveView.removeCallbacks(resetMoveViewHeightRunnable);
        mMoveView.postDelayed(resetMoveViewHeightRunnable, 100L);
    }

    /**
     * The panel is shown only when asked, with a loaded stock that has K data, the cost setting
     * on, and an A-share stock. Either way the fragment is told the resulting visibility.
     */
    public void showCostLandView(boolean show) {
        boolean showCost = show && mStockVo != null && mStockVo.getKData() != null && AppSettings.getInstance().isShowStockCost() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType());
        if (showCost) {
            mStockCostLandView.setVisibility(View.VISIBLE);
            updateCostLandView();
        } else
            this.mStockCostLandView.setVisibility(View.GONE);
        if (mHolder != null && mHolder.getHolder() != null) {
            mHolder.getHolder().updateBottomChengBenStatus(mStockCostLandView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Only acts in landscape with the panel visible. Daily and longer periods request cost data
     * for the centre candle at once; shorter periods only refresh.
     */
    public void updateCostLandView() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.mStockCostLandView.getVisibility() == View.VISIBLE) {
            if (getKLinePeriod().getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue())
                requestCostData(false, true);
            else {
                this.mStockCostLandView.refresh();
            }
        }
    }

    public void updateKLineViewWidth() {
        resetKLineWidth();
    }

    public void updateCostViewHeight() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.mStockCostView.getVisibility() == View.VISIBLE) {
                this.mStockCostView.updateLayoutParams(this.mKLineView.getHeight());
            }
        } else {
            if (this.mStockCostLandView.getVisibility() == View.VISIBLE) {
                this.mStockCostLandView.updateLayoutParams(this.mKLineView.getHeight());
            }
        }
    }

    /**
     * The height left for the history minute chart: the portrait height saved by layoutAsNeeded
     * minus the line view, the period bar, 1 dip and the top gap.
     */
    public int getHistoryMinChartViewHeight() {
        return this.tempHeight - mKLineView.getHeight() - mMiddleLayout.getHeight()
                - this.dip1
                - this.getResources().getDimensionPixelOffset(R.dimen.stockchart_top_gap_height);
    }

    /**
     * Returns to the default width and refits the count. Only when the count changes does the
     * window jump to the newest candles and redraw. Example: chart width 1000, width 10 gives 100
     * candles; with 250 candles of data the offset becomes 150.
     */
    private void resetKLineWidth() {
        this.mKLineWidth = this.mDefaultKLineWidth;
        int oldKLineSize = this.mKLineSize;
        this.mKLineSize = this.getKChartWidth() / this.mKLineWidth;
        if (oldKLineSize != this.mKLineSize) {
            this.resetKlineOffset();
            this.updateView(false);
        }

        // mRightIndex starts at the window's right end so the statistics close button has a
        // position before any drag.
        this.mRightIndex = this.mKLineSize;
    }

    /**
     * Drawable width: view width less the left padding and right distance, and less the side
     * panel's measured width when it is visible.
     */
    private int getKChartWidth() {
        int kWidth = this.getWidth() - (this.mLeftPadding + this.mRightDistance);
        if (mParamLandLayout.getVisibility() == View.VISIBLE) {
            mParamLandLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            kWidth -= mParamLandLayout.getMeasuredWidth();
        }
        return kWidth;
    }

    /**
     * The offset is the index of the first visible candle. A drag with positive dX needs earlier
     * candles (offset above 0); a drag with negative dX needs newer ones (offset plus count below
     * the data length). dX of 0 never moves.
     */
    public boolean canMoveKline(float dX) {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            if (!(dX > 0.0F)) {
                if (dX < 0.0F && this.mStockVo.getKData() != null && this.mKLineSize + this.mStockVo.getKLineOffset() < this.mStockVo.getKData().length) {
                    return true;
                }
            } else if (this.mStockVo.getKLineOffset() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bounds come from getLeft and related calls, which are relative to the line view's parent, so
     * callers must pass x and y in that parent's coordinates. Points on an edge count as outside.
     */
    public boolean touchKlineView(float x, float y) {
        return this.mKLineView != null && x > (float) this.mKLineView.getLeft() && x < (float) this.mKLineView.getRight() && y > (float) this.mKLineView.getTop() && y < (float) this.mKLineView.getBottom();
    }

    /**
     * Anchors the window to the newest data: offset = max(0, length - count), so short data starts
     * at 0.
     */
    private void resetKlineOffset() {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            this.mStockVo.getKLineOffset();
            int[][] data = this.mStockVo.getKData();
            if (data != null && data.length > 0) {
                this.setKLineOffset(Math.max(0, data.length - this.mKLineSize));
            }
        }
    }

    /**
     * Passes the stored offset back through setKLineOffset, which clamps it to the current data
     * and count and re-issues the cost and history requests.
     */
    public void checkKLineOffset() {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            int offset = this.mStockVo.getKLineOffset();
            int[][] data = this.mStockVo.getKData();
            if (data != null && data.length > 0) {
                this.setKLineOffset(offset);
            }
        }
    }

    /**
     * The portrait cost panel, overlaid in mContentRLLayout beside the cursor.
     */
    private StockCostView mStockCostView;

    private int mLeftPadding;

    private int dip20;

    /**
     * Right end of the statistics range as reported by the statistics view, or the candle count
     * after resetKLineWidth.
     */
    private int mRightIndex;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // A tap on the chart in portrait switches the holder to the minute chart tab; in landscape
        // a tap does nothing here.
        if (view == this.mKLineView) {
            if (this.mHolder != null) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.mHolder.changeTab(StockChartContainer.ChartType.MIN_CHART);
                    if (this.mStockVo != null)
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 20583);
                }
            }
        } else if (view == this.mExRightBtnLayout) {
            // The ex-rights button only reacts for daily or longer periods. Portrait opens the
            // fragment's settings dialog and landscape opens the popup menu.
            if (this.getKLinePeriodValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StockChartFragment holder = null;
                    if (mHolder != null) {
                        holder = mHolder.getHolder();
                    }
                    if (holder != null) {
                        holder.showSetParamDialog();
                    }
                } else {
                    this.showExRightPopupWindow(this.mExRightBtnLayout);
                }
            }
        } else if (view == this.mChangeOrientationView) {
            if (mStockVo != null) {
                Functions.statisticsUserAction(mStockVo.getCode(), 20380);
            }
            // Forces landscape through the fragment's activity.
            this.mHolder.getHolder().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (view == this.mPhaseStatsBtnLayout) {
            // The statistics button toggles the overlay based on its current visibility.
            if (this.mPhaseStatsView.getVisibility() == View.VISIBLE) {
                this.showPhaseStatsView(false);
            } else {
                this.showPhaseStatsView(true);
            }
        } else if (view == this.mPhaseStatsCloseBtn) {
            this.showPhaseStatsView(false);
        }

    }

    /**
     * Applies the indicator at the slot, scrolls the landscape list to it, then refreshes
     * indicator data.
     */
    public void changeParam(IndicatorType indicatorType, int position) {
        this.changeIndexModel(indicatorType, position);
        this.updateParamSelectPosition();
        this.requestZhiBiaoShuJuIfNeed(indicatorType.label);
    }

    /**
     * Shown with the statistics overlay, placed below the statistics button.
     */
    private ImageView mPhaseStatsCloseBtn;// 相位统计关闭按钮

    /**
     * Entering statistics closes any cursor first. It needs at least two candles; otherwise a
     * toast is shown and the mode is left unchanged. Leaving only turns STATS back into NORMAL, so
     * a CURSOR mode set by the caller survives. The button colours are updated in both cases.
     */
    public void showPhaseStatsView(boolean show) {
        if (show) {
            if (this.mStockVo != null) {
                Functions.statisticsUserAction(this.mStockVo.getCode(), 20396);
            }

            // Runs the hide runnable at once instead of waiting for its 4-s delay. It keeps the
            // cursor when the history minute chart is showing, which the next check then closes.
            if (this.getDisplayModel() != DisplayMode.NORMAL) {
                this.removeCallbacks(this.mHideMoveViewRunnable);
                KChartContainer.this.mHideMoveViewRunnable.run();
            }

            if (this.isMoveLineShow()) {
                this.setMoveViewVisibility(View.GONE);
            }

            if (this.mStockVo != null && this.mStockVo.getKData() != null && this.mStockVo.getKData().length > 1) {
                this.mDisplayModel = DisplayMode.STATS;
                this.updatePhaseStatsCloseBtnLeftMargin(this.mRightIndex);
                this.mPhaseStatsView.setVisibility(View.VISIBLE);
                this.mPhaseStatsCloseBtn.setVisibility(View.VISIBLE);
                this.mHolder.showPhaseStatsDetailView(true);
            } else {
                // Gravity 17 is Gravity.CENTER.
                ToastMaker.showGravityToast(this.mHolder.getHolder().getActivity(), 17,
                        "");
            }
        } else {
            if (this.mDisplayModel == DisplayMode.STATS) {
                this.mDisplayModel = DisplayMode.NORMAL;
            }

            this.mPhaseStatsView.setVisibility(View.GONE);
            this.mPhaseStatsCloseBtn.setVisibility(View.GONE);
            this.mHolder.showPhaseStatsDetailView(false);
        }

        this.updatePhaseStatsBtBg();
    }

    /**
     * Puts the close button at the right edge of the range's last candle: (rightIndex + 1) *
     * width. Example: right 19 with 10-px candles gives 200. The line view's left padding is not
     * added.
     */
    public void updatePhaseStatsCloseBtnLeftMargin(int rightIndex) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mPhaseStatsCloseBtn.getLayoutParams();
        int leftMargin = rightIndex * this.mKLineWidth + this.mKLineWidth;
        if (params.leftMargin != leftMargin) {
            params.leftMargin = leftMargin;
        }

        this.mPhaseStatsCloseBtn.setLayoutParams(params);
    }

    private void updatePhaseStatsBtBg() {
        if (mPhaseStatsView.getVisibility() == View.VISIBLE) {
            mPhaseStatsBtn.setBackgroundResource(mPhaseStatsBtSelectBgId);
            mPhaseStatsBtn.setTextColor(mPhaseStatsBtSelectColor);
        } else {
            mPhaseStatsBtn.setBackgroundResource(mPhaseStatsBtNormalBgId);
            mPhaseStatsBtn.setTextColor(mPhaseStatsBtNormalColor);
        }

    }

    /**
     * Stores the shared ex-rights choice and relabels the button, tells the holder, clears cached
     * indicators and asks for new K data, then closes the popup.
     */
    private void changeExRights(int exRights) {
        changeExRightsType(exRights);
        this.mHolder.changeExRightsType();
        needChangeKLineData();
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 1226);
        }

        this.mPopup.dismiss();
        this.requestZhiBiaoShuJuIfNeed("");
    }

    private void requestZhiBiaoShuJuIfNeed(String newIndicator) {
        ChartIndicatorUtil.updateIndicatorData("", this);
    }

    /**
     * True when IndicatorManager's main indicator is BOLL; updateCurrentIndexData uses it to
     * decide on computing mBoll.
     */
    public boolean isLandBollOn() {
        return IndicatorManager.getInstance().getMainIndicator() == IndicatorType.BOLL;
    }

    // 指标弹框
    private TriangleView image_top;

    private FixedPopupWindow zhiBiaoPopupWindow;

    private View zhiBiaoLayout;

    private TextView msg;

    private View left_layout;

    private TextView jump;

    /**
     * Posted 500 ms after showZhiBiaoWindow. It needs a visible container and no showing indicator
     * popup. The two popup types open the bubble. The SHUANGTU type places the cursor at length -
     * 1 - position - offset, treating position as a count back from the newest candle, and opens
     * the history minute chart.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            WindowData data = mKLineView.getLastPoint();
            if (KChartContainer.this.getVisibility() == View.VISIBLE && (zhiBiaoPopupWindow == null || !zhiBiaoPopupWindow.isShowing())) {
                ZhiBiao biao = ZhiBiao.parse(data.type);
                if (biao == null) {
                    return;
                }
                if (!ZhiBiaoManager.getInstance().isZhiBiaoAvailable(biao)) {
                    return;
                }
                // SHUANGTU example: 300 candles, offset 200, position 5 gives cursor 94, which is
                // absolute candle 294, five before the newest.
                if (ZhiBiao.BODUANWANG == biao || ZhiBiao.JIUZHAN == biao) {
                    showZhibiaoPopupWindow();
                } else if (ZhiBiao.SHUANGTU == biao && !isStatsMode() && mStockVo != null && mStockVo.getKData() != null) {
                    //双图分钟线
                    setScreenIndex((int) (mStockVo.getKData().length - 1 - data.position - mStockVo.getKLineOffset()));
                    setMoveViewVisibility(View.VISIBLE);
                    mHolder.showHistoryMinChartView();
                    mHolder.getHolder().showShaungtuHistory((int) data.position);
                }
            }
        }
    };

    /**
     * Views from the inflated popup layout, cached so later shows reuse them.
     */
    private View content;

    private TextView close;

    private View zhibiaoInnerLayout;

    /**
     * Portrait height saved by layoutAsNeeded; see getHistoryMinChartViewHeight.
     */
    private int tempHeight;

    /**
     * The type of the item last shown, so cancelZhibiaoWindow only closes the popup for that type.
     */
    private String lastShowZhibiaoWindowType;
    /**
     * True while the portrait cost panel is aligned left; displayStockCostView flips it.
     */
    boolean showLeft;

    /**
     * Shows the indicator bubble at the line view's last marked point. It gives up when there is
     * no stock, when another container is current in the fragment, when five-day view is showing,
     * or when there is no titled item. The window is transparent and screen-sized, and the bubble
     * is placed inside it with margins.
     */
    private void showZhibiaoPopupWindow() {
        if (mHolder != null) {
            mStockVo = mHolder.getDataModel();
        }
        if (mStockVo == null) {
            return;
        }
        StockChartContainer container = getHolder();
        if (container != null) {
            StockChartFragment chartFragment = container.getHolder();
            if (chartFragment != null) {
                StockChartContainer currentContainer = chartFragment.getCurrentContainer();
                if (currentContainer != null) {
                    if (container != currentContainer) {
                        return;
                    }
                }
            }
        }
        // Inflated on the first show only; the cached views survive onConfigurationChanged, which
        // only drops the window.
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoLayout = LayoutInflater.from(mContext)
                    .inflate(R.layout.popup_zhibiao, null);
            zhibiaoInnerLayout = zhiBiaoLayout.findViewById(R.id.window_lauout);
            image_top = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_top);
            image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
            content = zhiBiaoLayout.findViewById(R.id.content);
            left_layout = zhiBiaoLayout.findViewById(R.id.left_layout);
            msg = (TextView) zhiBiaoLayout.findViewById(R.id.msg);
            jump = (TextView) zhiBiaoLayout.findViewById(R.id.jump);
            close = (TextView) zhiBiaoLayout.findViewById(R.id.close);
        }

        left_layout.setVisibility(View.GONE);
        final int width = getResources().getDimensionPixelOffset(
                R.dimen.dip250);
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoPopupWindow = new FixedPopupWindow();
            zhiBiaoPopupWindow.setOutsideTouchable(false);
            zhiBiaoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            zhiBiaoPopupWindow.setFocusable(false);
        }
        // The close listener is set again on each call; each time it points to the current window
        // field.
        close.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                zhiBiaoPopupWindow.dismiss();
            }
        });
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
            content.setBackgroundResource(R.drawable.bg_popup_zhibiao_white);
            jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_white);
            close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_white);
            image_top.setColor(getResources().getColor(R.color.theme_white_zhibiao_bg));
        } else {
            content.setBackgroundResource(R.drawable.bg_popup_zhibiao_black);
            jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_black);
            close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_black);
            image_top.setColor(getResources().getColor(R.color.theme_black_zhibiao_bg));
        }
        zhiBiaoPopupWindow.setContentView(zhiBiaoLayout);
        final WindowData data = mKLineView.getLastPoint();
        final ZhiBiao biao = ZhiBiao.parse(data.type);
        if (biao == null) {
            return;
        }
        if (getHolder() != null && getHolder().isFiveDayShowing()) {
            return;
        }
        final ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, biao);
        // position 0 never shows a bubble, and an already showing popup is not replaced.
        if (!zhiBiaoPopupWindow.isShowing() && data.position != 0
                && item != null && !TextUtils.isEmpty(item.title)) {
            // The same statistics payload is sent for the show event below and for the jump tap.
            final String json = ZhiBiaoUtil.getStatisticsJson(item);
            jump.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    zhiBiaoPopupWindow.dismiss();
                    Functions.statisticsUserAction(json, 20578);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle
                            .putString("nexturl",
                                    ZhiBiaoManager.getInstance()
                                            .getZhiBiaoUrl(item));
                    intent.putExtras(bundle);
                    // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setClass(mContext, BrowserActivity.class);
                    mContext.startActivity(intent);
                }
            });
            msg.setText(item.title);
            Functions.statisticsUserAction(json, 20577);
            // Horizontal placement: mindx is the bubble's left edge within the line view and dx
            // the arrow's offset inside it. Points less than 75 dip from the left keep the bubble
            // at 0, and points near the right edge pin it to the right. All other points start it
            // 75 dip before the point, so the arrow sits at 75 - 6 dip.
            int dx;
            int mindx;
            int space = getResources().getDimensionPixelOffset(R.dimen.dip75);
            int drawWidth = mKLineView.getWidth();
            int paddingh = getResources().getDimensionPixelOffset(R.dimen.dip10);
            int paddingi = getResources().getDimensionPixelOffset(R.dimen.dip6);
            float l = 0;
            float t = 1;
            float dp = 0;
            boolean left = false;
            if (data.x < space) {
                // Points far enough right of the padding put the arrow 6 dip left of the point.
                // Closer points use the left-corner triangle with fractions computed for
                // TriangleView.setPosition.
                if (data.x > paddingh + paddingi) {
                    dx = (int) (data.x - paddingi);
                    t = 0;
                } else {
                    left = true;
                    if (data.x > paddingh) {
                        dp = (data.x - paddingh) / (paddingi * 2);
                    } else {
                        l = (paddingh - data.x) / (paddingi * 2 + paddingh - data.x);
                    }
                    dx = paddingh;
                }
                mindx = 0;
            } else {
                // Example with a 750 px bubble, 225 px space and 1000 px chart. At x 500, 500 +
                // 525 > 1000, so mindx is 250 and dx is 500 - 250 - 18 = 232. At x 300 the bubble
                // starts at 75 and dx is 207.
                if (data.x + width - space > drawWidth) {
                    mindx = drawWidth - width;
                    dx = (int) (data.x - mindx - paddingi);
                } else {
                    mindx = (int) (data.x - space);
                    dx = space - paddingi;
                }
                t = 0;
            }
            Rect rect = new Rect();
            mKLineView.getGlobalVisibleRect(rect);
            Rect holderRect = new Rect();
            mHolder.getGlobalVisibleRect(holderRect);
            int statusHeight = 0;
            // In portrait the holder's global top is treated as the status offset. The window is
            // shortened by it and shown at that y, and the bubble's top margin subtracts it.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                statusHeight = holderRect.top;
            }
            if (left) {
                image_top.setType(TriangleView.TriangleType.TOP, false);
                image_top.setPosition(l, t, dp);
            } else {
                image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
            }
            final DisplayMetrics dm = this.getResources().getDisplayMetrics();
            zhiBiaoPopupWindow.setWidth(dm.widthPixels);
            zhiBiaoPopupWindow.setHeight(dm.heightPixels - statusHeight);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image_top
                    .getLayoutParams();
            param.leftMargin = dx;
            image_top.setLayoutParams(param);
            LinearLayout.LayoutParams zhiBiaoLayoutParams = (LinearLayout.LayoutParams) zhibiaoInnerLayout.getLayoutParams();
            zhiBiaoLayoutParams.leftMargin = mindx + rect.left;
            // Converts the point's y inside the line view to a y inside the window: the line
            // view's global bottom, less the distance from the point to the view's bottom, less
            // the status offset.
            zhiBiaoLayoutParams.topMargin = (int) (rect.bottom - (mKLineView.getHeight() - data.y) - statusHeight);
            zhibiaoInnerLayout.setLayoutParams(zhiBiaoLayoutParams);
            // 顶部区域不显示指标
            if ((zhiBiaoLayoutParams.topMargin + statusHeight < holderRect.top) || (rect.bottom < holderRect.top)) {
                return;
            }
            // Other fragment windows are closed first so only this bubble shows.
            StockChartFragment chartFragment = mHolder.getHolder();
            if (chartFragment != null) {
                chartFragment.closeOtherWindow();
            }
            zhiBiaoPopupWindow
                    .showAtLocation(mHolder, Gravity.TOP
                            | Gravity.LEFT, rect.left, statusHeight);
            zhiBiaoPopupWindow.update();
            // The show time and item are saved through ZhiBiaoManager, and the point is cleared so
            // the same point does not trigger again.
            item.showWindowTime = System.currentTimeMillis();
            ZhiBiaoManager.getInstance().saveItem(item);
            mKLineView.clearLastPosition();
            // One reusable dismiss task: a pending run is cancelled before the new type is set and
            // the task is posted again.
            this.removeCallbacks(dismissWindowRunnable);
            dismissWindowRunnable.biao = biao;
            if (ZhiBiaoManager.getInstance().isShowEnabled(biao))
                this.postDelayed(dismissWindowRunnable, ZhiBiaoManager
                        .getInstance().getTimeoutMillis(data.type));
            // The current period is saved on the stock together with the shown bubble.
            mStockVo.saveCurrentParams(getKLinePeriod());
            lastShowZhibiaoWindowType = item.type;
        }
    }

    private DismissWindowRunnable dismissWindowRunnable = new DismissWindowRunnable();

    /**
     * Closes the bubble after the type's timeout. When showing is enabled for that type, it also
     * sets the item's permit to false and redraws the line view.
     */
    private class DismissWindowRunnable implements Runnable {
        ZhiBiao biao;

        @Override
        public void run() {
            if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
                zhiBiaoPopupWindow.dismiss();
            }
            if (biao != null && ZhiBiaoManager.getInstance().isShowEnabled(biao)) {
                ZhiBiaoItem item = ZhiBiaoManager.getInstance()
                        .getZhiBiaoItem(mStockVo, biao);
                if (item != null) {
                    item.permit = false;
                }
                if (getKlineView() != null) {
                    getKlineView().postInvalidate();
                }
            }
        }
    }

    /**
     * Closes the popup and cancels the pending dismiss, so no window stays attached to a detached
     * view and no callback runs later.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
            zhiBiaoPopupWindow.dismiss();
        }
        this.removeCallbacks(dismissWindowRunnable);
        super.onDetachedFromWindow();
    }

    public PopupWindow getZhiBiaoPopupWindow() {
        return zhiBiaoPopupWindow;
    }


    /**
     * The ex-rights value is static and may have changed on another screen, so it is re-applied,
     * along with the parameter settings.
     */
    public void onResume() {
        this.changeExRightsType(StockVo.getExRights());
        updateParamSettings();
    }

    public void updateParamSettings() {
        if (AppSettings.getInstance().isShowPhaseStats()) {// 相位统计
            mPhaseStatsBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mPhaseStatsBtnLayout.setVisibility(View.GONE);
            this.showPhaseStatsView(false);
        }

        // Runs in both branches so the landscape list matches the settings.
        refreshLandParamList();

        updateExRightBtnVisibility();
    }

    /**
     * Returns IndicatorManager's result for placing the indicator at the slot, after indicator
     * data is refreshed. Choosing VOL also asks the fragment for virtual volume data.
     */
    public boolean changeIndexModel(IndicatorType itemID, int position) {
        boolean moved = IndicatorManager.getInstance().removeIndicator(itemID, position);
        ChartIndicatorUtil.updateIndicatorData(itemID, this);
        requestVirtualVolumeIfNeed(itemID);
        return moved;
    }

    private void requestVirtualVolumeIfNeed(IndicatorType itemId) {
        if (itemId == IndicatorType.VOL) {
            StockChartFragment holder = null;
            if (mHolder != null) {
                holder = mHolder.getHolder();
            }
            if (holder != null) {
                holder.requestVirtualVolumeData();
            }

        }
    }

    /**
     * The label changes first, then the static value shared by all stocks.
     */
    public void changeExRightsType(int exRights) {
        changeExRightBtnStatus(exRights);
        StockVo.setExRights(exRights);
    }


    /**
     * Any value other than 0 or 1 shows the third label.
     */
    public void changeExRightBtnStatus(int exRights) {
        if (exRights == 0) {
            mExRightBtn.setText(mExRightArray[0]);
        } else if (exRights == 1) {
            mExRightBtn.setText(mExRightArray[1]);
        } else {
            mExRightBtn.setText(mExRightArray[2]);
        }
    }

    public void addAdv269ToScreen() {
        if (mHolder != null && advertView269 != null) {
            mHolder.getHolder().addAdvToScreen(advertView269);
        }
    }

    public void removeAdv269ToScreen() {
        if (mHolder != null && advertView269 != null) {
            mHolder.getHolder().removeAdvFromScreen(advertView269);
        }
    }

    /**
     * Wires the holder into both cost panels and registers the three ads with the fragment, which
     * must be non-null whenever holder is. An always-white fragment forces the WHITE scheme.
     * mLookFace starts null, so the first call with a non-null scheme always runs changeLookFace.
     */
    public void setHolder(StockChartContainer holder) {
        this.mHolder = holder;
        if (this.mStockCostView != null) {
            this.mStockCostView.setHolder(this.mHolder, StockChartContainer.ChartType.KLINE_CHART);
        }
        if (this.mStockCostLandView != null) {
            this.mStockCostLandView.setHolder(this.mHolder, StockChartContainer.ChartType.KLINE_CHART);
        }
        if (this.mHolder != null) {
            StockChartFragment stockChartFragment = this.mHolder.getHolder();
            stockChartFragment.addAdvToScreen(this.advertView257);
            stockChartFragment.addAdvToScreen(this.advertView269);
            stockChartFragment.addAdvToScreen(this.advertViewOthers);
        }
        if (!canChangeOrientation()) {
            mChangeOrientationView.setVisibility(View.GONE);
        }

        boolean alwaysWhiteScheme = mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().isAlwaysWhiteLookFace();
        if (mKLineView != null) {
            mKLineView.setAlwaysWhiteStyle(alwaysWhiteScheme);
        }
        if (mParamGroup != null) {
            mParamGroup.setAlwaysWhiteStyle(alwaysWhiteScheme);
        }
        // Only an actual scheme change repaints, so repeated setHolder calls stay cheap.
        ColorScheme newScheme = (alwaysWhiteScheme) ? ColorScheme.WHITE : AppSettings2.getInstance().getLookFace();
        if (mLookFace != newScheme) {
            changeLookFace(newScheme);
        }
    }

    /**
     * Refreshes whichever cost panel belongs to the current orientation, and only if it is
     * visible.
     */
    public void refreshStockCostView() {
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (this.mStockCostLandView.getVisibility() == View.VISIBLE) {
                this.mStockCostLandView.refresh();
            }
        } else if (this.mStockCostView.getVisibility() == View.VISIBLE) {
            this.mStockCostView.refresh();
        }
    }

    public StockVo getDataModel() {
        return this.mHolder.getDataModel();
    }

    /**
     * Unlike getKLinePeriod, this assumes the middle layout exists.
     */
    public int getKLinePeriodValue() {
        return this.mMiddleLayout.getKLinePeriodValue();
    }

    /**
     * PERIOD_DAY is the fallback before the middle layout is built.
     */
    public KChartMiddleLayout.KLinePeriodType getKLinePeriod() {
        return this.mMiddleLayout != null ? this.mMiddleLayout.getKLinePeriod() : KChartMiddleLayout.KLinePeriodType.PERIOD_DAY;
    }

    /**
     * A self-index stock keeps its alternative bar style after the period is set.
     */
    public void setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType kLinePeriodValue, boolean needJustifyExRight) {
        this.mMiddleLayout.setKLinePeriodValue(kLinePeriodValue, needJustifyExRight);
        if (mStockVo != null && mStockVo.isSelfIndex()) {
            this.mMiddleLayout.changeStyle(true);
        }
    }

    /**
     * Ignored until a stock is loaded. It notifies the holder and panels, hides the ex-rights
     * button for intraday periods, drops cached data and requests new K data, and closes
     * statistics, because old ranges do not match the new candles.
     */
    public void changeKLinePeriod(KChartMiddleLayout.KLinePeriodType type) {
        if (mStockVo != null) {
            if (mHolder != null) {
                mHolder.onPeriodChange(type);
            }
            this.mParamGroup.updateViewByPeriod(type);

            updateExRightBtnVisibility();

            this.needChangeKLineData();

            showPhaseStatsView(false);
        }

    }

    /**
     * The cached arrays must be cleared before the holder loads new candles, so no view draws old
     * rows against new data.
     */
    public void needChangeKLineData() {
        this.cleanData();
        this.mHolder.needChangeKLineData();
    }

    /**
     * Same reset as the start of initViewData: all indicator arrays are set to null and the cursor
     * is hidden.
     */
    private void cleanData() {
        this.mEnePrice = null;
        this.mAvgPrice = null;
        this.mAvgVol = null;
        this.mAvgCje = null;
        this.mBoll = null;
        this.mMacd = null;
        this.mKdj = null;
        this.mRsi = null;
        this.mBias = null;
        this.mCci = null;
        this.mWr = null;
        this.mDma = null;
        this.mDSignal = null;


        this.mScreenIndex = -1;
        this.setMoveViewVisibility(View.GONE);
    }

    public int getKLineSize() {
        return this.mKLineSize;
    }

    public int getKLineWidth() {
        return this.mKLineWidth;
    }

    public int getDefaultKLineWidth() {
        return this.mDefaultKLineWidth;
    }

    /**
     * Clamps the offset to 0 through max(0, length - count). Example: 250 candles and 100 visible
     * gives a maximum of 150, so 200 becomes 150 and -3 becomes 0. The work below runs when the
     * offset changes, or at 0 even when unchanged, so cost and history requests repeat at the
     * oldest edge.
     */
    public void setKLineOffset(int offset) {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getDataModel();
        }

        if (mStockVo != null && this.mStockVo.getKData() != null) {
            int maxOffset = Math.max(0, this.mStockVo.getKData().length - this.mKLineSize);
            if (offset < 0) {
                offset = 0;
            } else if (offset > maxOffset) {
                offset = maxOffset;
            }

            if (this.mStockVo.getKLineOffset() != offset || offset == 0) {
                this.mStockVo.setKLineOffset(offset);
                // Cost requests are delayed 500 ms, and the history minute chart is debounced by
                // 300 ms, so fast scrolling sends one request after it settles.
                if (mStockCostView.getVisibility() == View.VISIBLE || mStockCostLandView.getVisibility() == View.VISIBLE) {
                    requestCostData(true, true);
                }

                if (this.mHolder.isHistoryMinChartViewVisiable()) {
                    this.mRequestDataHandler.removeMessages(REQUEST_HISTORY_MINCHART_DATA);
                    Message msg = new Message();
                    msg.what = REQUEST_HISTORY_MINCHART_DATA;
                    this.mRequestDataHandler.sendMessageDelayed(msg, 300L);
                }

                this.updateParamSettingData();
            }

        }
    }

    /**
     * Stops a long-press zoom: clears the repeat flag and both pending steps.
     */
    public void cancelChangeKlineSize() {
        this.doAutoChangeKlineWidth = false;
        this.removeCallbacks(this.mEnLargeRunnable);
        this.removeCallbacks(this.mReduceRunnable);
    }

    /**
     * The first step runs with the flag still false, so it widens by 2. After 500 ms the runnable
     * repeats 1-px steps every 50 ms until the limit or until cancelChangeKlineSize.
     */
    public void autoEnlargeKLineWidth() {
        if (!this.isStatsMode()) {
            this.enlargeKLineWidth();
            this.doAutoChangeKlineWidth = true;
            this.postDelayed(this.mEnLargeRunnable, 500L);
        }

    }

    public void autoReduceKLineWidth() {
        if (!this.isStatsMode()) {
            this.reduceKLineWidth();
            this.doAutoChangeKlineWidth = true;
            this.postDelayed(this.mReduceRunnable, 500L);
        }

    }

    /**
     * Repeats while the flag is set, up to the default width plus 11, and then shows the limit
     * toast.
     */
    private Runnable mEnLargeRunnable = new Runnable() {
        @Override
        public void run() {
            KChartContainer.this.enlargeKLineWidth();
            if (KChartContainer.this.doAutoChangeKlineWidth) {
                if (KChartContainer.this.mKLineWidth < KChartContainer.this.mDefaultKLineWidth + 11) {
                    KChartContainer.this.postDelayed(KChartContainer.this.mEnLargeRunnable, 50L);
                } else {
                    ToastMaker.showGravityToast(KChartContainer.this.mHolder.getHolder().getActivity(), 17,
                            "");
                }
            }

        }
    };

    /**
     * Repeats while the flag is set and the width is above 3.
     */
    private Runnable mReduceRunnable = new Runnable() {
        @Override
        public void run() {
            KChartContainer.this.reduceKLineWidth();
            if (KChartContainer.this.doAutoChangeKlineWidth) {
                if (KChartContainer.this.mKLineWidth > 3) {
                    KChartContainer.this.postDelayed(KChartContainer.this.mReduceRunnable, 50L);
                } else {
                    ToastMaker.showGravityToast(KChartContainer.this.mHolder.getHolder().getActivity(), 17,
                            "");
                }
            }

        }
    };

    /**
     * Widens candles while keeping the newest visible candle fixed: the offset grows by the number
     * of candles dropped. Example: chart 1000, 100 candles, offset 150, width 10 to 12 gives 83
     * candles and offset 167, so the last visible stays at 249. The cursor moves by the same 17,
     * so absolute 240 stays selected.
     */
    public void enlargeKLineWidth() {
        if (!this.isStatsMode()) {
            this.mStockVo = this.mHolder.getDataModel();
            if (this.mStockVo != null && this.mStockVo.getKData() != null) {
                int oldKLineSize = this.mKLineSize;
                int oldOffset = this.mStockVo.getKLineOffset();
                if (this.mKLineWidth < this.mDefaultKLineWidth + 11) {
                    // Long-press steps are 1 px and single taps are 2 px.
                    if (this.doAutoChangeKlineWidth) {
                        ++this.mKLineWidth;
                    } else {
                        this.mKLineWidth += 2;
                    }

                    this.mKLineSize = this.getKChartWidth() / this.mKLineWidth;
                    int offset = oldKLineSize - this.mKLineSize;
                    offset += oldOffset;
                    int maxOffset = Math.max(0, this.mStockVo.getKData().length - this.mKLineSize);
                    if (offset < 0) {
                        offset = 0;
                    } else if (offset > maxOffset) {
                        offset = maxOffset;
                    }

                    this.setKLineOffset(offset);
                    if (this.mScreenIndex != -1) {
                        int screenIndex = this.mScreenIndex - (oldKLineSize - this.mKLineSize);
                        screenIndex = screenIndex < 0 ? 0 : screenIndex;
                        this.setScreenIndexNotUpdateView(screenIndex);
                    }

                    this.updateView(false);
                } else {

                    ToastMaker.showGravityToast(this.mHolder.getHolder().getActivity(), 17,
                            "");
                }

            }
        }
    }

    /**
     * Narrows candles: the count grows and the offset shrinks by the same amount. Example: 100
     * candles, offset 10, width 10 to 8 gives 125 candles and offset -15. Older data is then
     * requested after 50 ms and the offset clamps to 0. The cursor moves by +25 to stay on the
     * same candle, unless the clamp applied.
     */
    public void reduceKLineWidth() {
        if (!this.isStatsMode()) {
            this.mStockVo = this.mHolder.getDataModel();
            if (this.mStockVo != null && this.mStockVo.getKData() != null) {
                int oldKLineSize = this.mKLineSize;
                int oldOffset = this.mStockVo.getKLineOffset();
                if (this.mKLineWidth > 3) {
                    if (this.doAutoChangeKlineWidth) {
                        --this.mKLineWidth;
                    } else {
                        this.mKLineWidth -= 2;
                    }

                    this.mKLineSize = this.getKChartWidth() / this.mKLineWidth;
                    int offset = oldKLineSize - this.mKLineSize;
                    offset += oldOffset;
                    int maxOffset = Math.max(0, this.mStockVo.getKData().length - this.mKLineSize);
                    if (offset < 0) {
                        // Message 0 is REQUESTPASTKDATA. Removing the pending one first means
                        // repeated steps send a single request.
                        this.mRequestDataHandler.removeMessages(0);
                        this.mRequestDataHandler.sendEmptyMessageDelayed(0, 50L);
                        offset = 0;
                    } else if (offset > maxOffset) {
                        offset = maxOffset;
                    }

                    this.setKLineOffset(offset);
                    if (this.mScreenIndex != -1) {
                        int screenIndex = this.mScreenIndex - (oldKLineSize - this.mKLineSize);
                        screenIndex = screenIndex < 0 ? 0 : screenIndex;
                        this.setScreenIndexNotUpdateView(screenIndex);
                    }

                    this.updateView(false);
                } else {

                    ToastMaker.showGravityToast(this.mHolder.getHolder().getActivity(), 17,
                            "");
                }

            }
        }
    }

    public void updateHistoryMinChart() {
        if (this.mHolder != null && this.mHolder.isHistoryMinChartViewVisiable()) {
            this.mHolder.requestHistoryMinChart();
        }

    }

    /**
     * Reads the static index model from StockVo, which is not specific to this view.
     */
    public int getIndexModel() {
        return StockVo.getKchartIndexModel();
    }

    public int getScreenIndex() {
        return this.mScreenIndex;
    }

    /**
     * Same clamp as setScreenIndex, but only refreshes cost and history requests. The zoom code
     * calls it and redraws itself afterwards.
     */
    public void setScreenIndexNotUpdateView(int screenIndex) {
        int maxScreenIndex = this.mKLineSize - 1;
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null && this.mStockVo.getKData() != null && this.mKLineSize > this.mStockVo.getKData().length) {
            maxScreenIndex = this.mStockVo.getKData().length - 1;
        }

        if (screenIndex > maxScreenIndex) {
            screenIndex = maxScreenIndex;
        } else if (screenIndex < -1) {
            screenIndex = -1;
        }

        if (screenIndex != this.mScreenIndex) {
            this.mScreenIndex = screenIndex;
            this.displayKLineDetailByScreenIndex();
        }
    }

    /**
     * Clamps to -1 up to the last visible candle, or the last data candle when data is shorter
     * than the window. Example: 100 slots and 40 candles give a maximum of 39, so 55 becomes 39
     * and -5 becomes -1. Only a real change refreshes details and redraws.
     */
    public void setScreenIndex(int screenIndex) {
        int maxScreenIndex = this.mKLineSize - 1;
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null && this.mStockVo.getKData() != null && this.mKLineSize > this.mStockVo.getKData().length) {
            maxScreenIndex = this.mStockVo.getKData().length - 1;
        }

        if (screenIndex > maxScreenIndex) {
            screenIndex = maxScreenIndex;
        } else if (screenIndex < -1) {
            screenIndex = -1;
        }

        if (screenIndex != this.mScreenIndex) {
            this.mScreenIndex = screenIndex;
            this.displayKLineDetailByScreenIndex();
            updateViewNoReset();
            updateHistoryButtonPosition();
        }

    }

    /**
     * Cancels the auto-hide and starts the repeating step; cancelMoveKline stops it.
     */
    public void moveKlineLeft() {
        this.cancelHideMoveView();
        this.mStockVo = this.mHolder.getDataModel();
        Functions.statisticsUserAction(this.mStockVo != null ? this.mStockVo.getCode() : "", 1225);
        this.post(this.mMoveLeftRunnable);
    }

    public void moveKlineRight() {
        this.cancelHideMoveView();
        this.mStockVo = this.mHolder.getDataModel();
        Functions.statisticsUserAction(this.mStockVo != null ? this.mStockVo.getCode() : "", 1225);
        this.post(this.mMoveRightRunnable);
    }

    public StockCostView getCostLandView() {
        return this.mStockCostLandView;
    }

    /**
     * Showing in portrait with the cursor visible toggles the cost panel by setting, period and
     * stock type, and closes statistics. Without a cursor it shows the cursor, which handles the
     * panel itself. Either way the cursor hides after 4 s. Landscape shows the side cost panel,
     * and any other value hides both.
     */
    public void setChengBenViewVisiable(int visiable) {
        this.mStockVo = this.mHolder.getDataModel();
        if (visiable == View.VISIBLE) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (this.mMoveView.getVisibility() == View.VISIBLE) {
                    boolean bShowChengBenView = AppSettings.getInstance().isShowStockCost();
                    if (bShowChengBenView && this.getKLinePeriod().getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue() && Functions.isHsAStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                        this.mStockCostView.setVisibility(View.VISIBLE);
                        showPhaseStatsView(false);
                        this.requestCostData(false, false);
                    } else {

                        this.mStockCostView.setVisibility(View.GONE);
                    }
                } else {
                    this.setMoveViewVisibility(View.VISIBLE);
                }
                delayHideMoveView();
            } else {
                showCostLandView(true);
            }
            updateViewNoReset();
        } else {
            this.mStockCostView.setVisibility(visiable);
            showCostLandView(false);
        }

    }

    /**
     * Restarts the 4-s timer, so each interaction pushes the auto-hide back.
     */
    public void delayHideMoveView() {
        this.cancelHideMoveView();
        this.postDelayed(this.mHideMoveViewRunnable, 4000L);
    }

    public void cancelHideMoveView() {
        this.removeCallbacks(this.mHideMoveViewRunnable);
    }

    /**
     * Moves the cursor one candle right. At the window's right edge it scrolls one candle newer if
     * one exists. A window larger than the data resets the offset to 0. Example: 100 slots, offset
     * 150, 250 candles: 250 is not below 250, so nothing moves; with 260 candles the offset
     * becomes 151.
     */
    public void moveNext() {
        this.cancelHideMoveView();
        int maxScreenIndex = this.mKLineSize - 1;
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null && this.mStockVo.getKData() != null && this.mKLineSize > this.mStockVo.getKData().length) {
            maxScreenIndex = this.mStockVo.getKData().length - 1;
        }

        if (this.mScreenIndex < maxScreenIndex) {
            this.setScreenIndex(this.mScreenIndex + 1);
        } else {
            this.mStockVo = this.mHolder.getDataModel();
            if (this.mStockVo != null && this.mStockVo.getKData() != null) {
                int kLineOffset = this.mStockVo.getKLineOffset();
                if (kLineOffset >= 0) {
                    if (this.mKLineSize + kLineOffset <= this.mStockVo.getKData().length) {
                        if (this.mKLineSize + kLineOffset < this.mStockVo.getKData().length) {
                            ++kLineOffset;
                        }
                    } else {
                        kLineOffset = 0;
                    }
                }

                this.setKLineOffset(kLineOffset);
                this.updateParamSettingData();
                if (mHolder.getHolder() != null) {
                    mHolder.getHolder().resetTitleView();
                }
                this.updateViewNoReset();
            }
        }
    }

    /**
     * Set after one request for older K data while the offset is 50 or less, and cleared once it
     * rises above 50, so each approach to the start requests only once.
     */
    boolean rqPastData = false;

    /**
     * Moves the cursor one candle left. At the left edge it scrolls one candle older and, near the
     * start, asks once for older data.
     */
    public void movePrevious() {
        this.cancelHideMoveView();
        if (this.mScreenIndex > 0) {
            this.setScreenIndex(this.mScreenIndex - 1);
        } else {
            this.mStockVo = this.mHolder.getDataModel();
            if (this.mStockVo != null) {
                int kLineOffset = this.mStockVo.getKLineOffset();
                if (kLineOffset > 0) {
                    --kLineOffset;
                    this.setKLineOffset(kLineOffset);
                }

                if (kLineOffset > 50) {
                    rqPastData = false;
                } else {
                    if (!rqPastData) {
                        rqPastData = true;
                        this.mHolder.requestPastKData(false);
                    }
                }
                this.updateViewNoReset();
            }
        }
    }

    /**
     * A positive moveCount moves toward older candles (the offset decreases), limited above by the
     * last full window and below by 0. Example: offset 60 and move 15 give 45, which is 50 or
     * less, so older data is requested once.
     */
    public void changeStockOffset(int moveCount) {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null && this.mStockVo.getKData() != null) {
            int offset = this.mStockVo.getKLineOffset() - moveCount;
            if (this.mKLineSize + offset > this.mStockVo.getKData().length) {
                offset = Math.max(this.mStockVo.getKData().length - this.mKLineSize, 0);
            }

            if (offset > 0) {
                this.setKLineOffset(offset);
            } else {
                offset = 0;
                this.setKLineOffset(0);
            }

            if (offset > 50) {
                rqPastData = false;
            } else {
                if (!rqPastData) {
                    rqPastData = true;
                    this.mHolder.requestPastKData(false);
                }
            }
            this.updateViewNoReset();
        }
    }

    /**
     * The cursor stays while the history minute chart is showing, because that chart follows the
     * cursor.
     */
    public void cancelMoveKline() {
        if (this.mHolder == null || !this.mHolder.isHistoryMinChartViewVisiable()) {
            this.setMoveViewVisibility(View.GONE);
        }
        this.removeCallbacks(this.mMoveLeftRunnable);
        this.removeCallbacks(this.mMoveRightRunnable);
    }

    /**
     * Repeats every 50 ms until removed. The cursor is pinned to the last visible candle and the
     * window moves one candle newer while newer ones exist. When the window exceeds the data, the
     * cursor goes to the last candle and the offset to 0.
     */
    private Runnable mMoveLeftRunnable = new Runnable() {
        @Override
        public void run() {
            KChartContainer.this.mStockVo = KChartContainer.this.mHolder.getDataModel();
            if (KChartContainer.this.mStockVo != null && KChartContainer.this.mStockVo.getKData() != null) {
                int kLineOffset = KChartContainer.this.mStockVo.getKLineOffset();
                if (kLineOffset >= 0) {
                    if (KChartContainer.this.mKLineSize + kLineOffset <= KChartContainer.this.mStockVo.getKData().length) {
                        KChartContainer.this.mScreenIndex = KChartContainer.this.mKLineSize - 1;
                        if (KChartContainer.this.mKLineSize + kLineOffset < KChartContainer.this.mStockVo.getKData().length) {
                            ++kLineOffset;
                            KChartContainer.this.setKLineOffset(kLineOffset);
                        }
                    } else {
                        KChartContainer.this.mScreenIndex = KChartContainer.this.mStockVo.getKData().length - 1;
                        KChartContainer.this.setKLineOffset(0);
                    }
                }

                // The first step shows the cursor; later steps only refresh the parameter data.
                if (KChartContainer.this.mMoveView.getVisibility() != View.VISIBLE) {
                    KChartContainer.this.setMoveViewVisibility(View.VISIBLE);
                } else {
                    KChartContainer.this.updateParamSettingData();
                }
                updateViewNoReset();

                KChartContainer.this.postDelayed(KChartContainer.this.mMoveLeftRunnable, 50L);
            }

        }
    };

    /**
     * Repeats until removed. The cursor is pinned to the first visible candle and the window moves
     * one candle older. Near the start it asks once for older data, and the interval doubles to
     * 100 ms while rqPastData is set.
     */
    private Runnable mMoveRightRunnable = new Runnable() {
        @Override
        public void run() {
            KChartContainer.this.mScreenIndex = 0;
            KChartContainer.this.mStockVo = KChartContainer.this.mHolder.getDataModel();
            if (KChartContainer.this.mStockVo != null) {
                int kLineOffset = KChartContainer.this.mStockVo.getKLineOffset();
                if (kLineOffset > 0) {
                    --kLineOffset;
                    KChartContainer.this.setKLineOffset(kLineOffset);
                }

                int delayMillis = 50;
                if (kLineOffset > 50) {
                    rqPastData = false;

                } else {
                    if (!rqPastData) {
                        rqPastData = true;
                        KChartContainer.this.mHolder.requestPastKData(false);
                    }

                }

                if (KChartContainer.this.mMoveView.getVisibility() != View.VISIBLE) {
                    KChartContainer.this.setMoveViewVisibility(View.VISIBLE);
                } else {
                    KChartContainer.this.updateParamSettingData();
                }
                updateViewNoReset();
                if (rqPastData) {
                    delayMillis += 50;
                }
                KChartContainer.this.postDelayed(KChartContainer.this.mMoveRightRunnable, delayMillis);
            }

        }
    };
    /**
     * True during a long-press zoom: the steps become 1 px and the runnables repost themselves.
     */
    private boolean doAutoChangeKlineWidth;
    /**
     * Guards the scroll statistics event so it is sent once per resetSendScroll.
     */
    private boolean hasSend;
    /**
     * Message codes for mRequestDataHandler; reduceKLineWidth sends code 0 as a literal.
     */
    private final int REQUESTPASTKDATA = 0;
    private final int REQUESTCOST = 1;
    private final int REQUEST_HISTORY_MINCHART_DATA = 2;
    /**
     * Created on the thread that builds the view, so messages run there. A cost message is dropped
     * if neither cost panel is visible on arrival; arg1 is the key of the last candle wanted and
     * arg2 the candle count.
     */
    private Handler mRequestDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUESTPASTKDATA:
                    KChartContainer.this.mHolder.requestPastKData(true);
                    break;
                case REQUESTCOST:
                    if (mStockCostView.getVisibility() == View.VISIBLE || mStockCostLandView.getVisibility() == View.VISIBLE) {
                        KChartContainer.this.mHolder.requestStockCost(msg.arg1, msg.arg2,
                                StockVo.getExRights(), StockChartContainer.ChartType.KLINE_CHART);
                    }
                    break;
                case REQUEST_HISTORY_MINCHART_DATA:
                    updateHistoryMinChart();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Hides the cursor unless the history minute chart is showing.
     */
    private Runnable mHideMoveViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHolder == null || !mHolder.isHistoryMinChartViewVisiable()) {
                KChartContainer.this.setMoveViewVisibility(View.GONE);
            }
        }
    };

    /**
     * Cancels any pending cost request. Intraday periods ask for nothing. The centre is the
     * cursor's absolute candle, or the newest, clamped to the data. A request goes out only when
     * the stock has no cached item for that candle's key, and the visible panel is refreshed
     * either way.
     */
    private void requestCostData(boolean needDelay, boolean isShowChengBenLandView) {
        this.mRequestDataHandler.removeMessages(REQUESTCOST);
        if (this.getKLinePeriod().getValue() < KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue()) {
            return;
        }
        int center = 0;
        if (this.mStockVo != null) {
            int[][] data = this.mStockVo.getKData();
            if (data != null) {
                center = data.length - 1;
                if (this.mScreenIndex != -1) {
                    center = this.mScreenIndex + this.mStockVo.getKLineOffset();
                }

                center = center > data.length - 1 ? data.length - 1 : center;
                if (mStockVo.getKChart3010Item(data[center][0]) == null) {
                    Message msg = new Message();
                    msg.what = REQUESTCOST;
                    // For the portrait panel on daily candles, up to 30 candles on each side are
                    // fetched in one request. Example: 250 candles and centre 240 give end 249 and
                    // start 210, so arg1 is candle 249's key and arg2 is 40. Otherwise one candle
                    // is asked for.
                    if (!isShowChengBenLandView && this.getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
                        int end = center + 30;
                        center -= 30;
                        center = center < 0 ? 0 : center;
                        end = end > data.length - 1 ? data.length - 1 : end;
                        msg.arg1 = data[end][0];
                        msg.arg2 = end - center + 1;
                    } else {
                        msg.arg1 = data[center][0];
                        msg.arg2 = 1;
                    }

                    // Delayed requests wait 500 ms, so the many cursor moves during a drag send
                    // one request.
                    if (needDelay) {
                        this.mRequestDataHandler.sendMessageDelayed(msg, 500L);
                    } else {
                        this.mRequestDataHandler.sendMessage(msg);
                    }
                }

                this.refreshStockCostView();
            }

        }
    }

    /**
     * Keeps the portrait cost panel on the side away from the cursor. With 100 slots, a cursor
     * below 53 puts it on the right, otherwise on the left. Layout params are rebuilt only when
     * the side or height changes.
     */
    private void displayStockCostView() {
        if (this.mStockCostView.getVisibility() == View.VISIBLE) {
            // Landscape keeps the content layout's measured height; portrait computes chart,
            // header and second panel.
            int widthChengbenView = mContentLayout.getMeasuredHeight();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthChengbenView = calcStockCostViewHeight();
            }
            boolean heightLarger = this.mStockCostView.getHeight() != widthChengbenView;
            boolean needScale = this.mScreenIndex < this.mKLineSize / 2 + 3;
            if (needScale) {
                if (showLeft || heightLarger) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppSettings2.getInstance().getScreenWidth() / 3, widthChengbenView);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    this.mStockCostView.setLayoutParams(params);
                    showLeft = false;
                }

            } else {
                if (!showLeft || heightLarger) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppSettings2.getInstance().getScreenWidth() / 3, widthChengbenView);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    this.mStockCostView.setLayoutParams(params);
                    showLeft = true;
                }

            }
        }
    }

    /**
     * Only acts while the cursor is visible. It refreshes cost data after a delay, repositions the
     * cost panel, debounces the history minute chart, redraws the overlay and updates parameter
     * data.
     */
    private void displayKLineDetailByScreenIndex() {
        if (this.mMoveView.getVisibility() == View.VISIBLE) {
            if (this.mStockCostView.getVisibility() == View.VISIBLE || this.mStockCostLandView.getVisibility() == View.VISIBLE) {
                this.requestCostData(true, false);
            }
            this.displayStockCostView();
            if (this.mHolder.isHistoryMinChartViewVisiable()) {
                this.mRequestDataHandler.removeMessages(REQUEST_HISTORY_MINCHART_DATA);
                Message msg = new Message();
                msg.what = REQUEST_HISTORY_MINCHART_DATA;
                this.mRequestDataHandler.sendMessageDelayed(msg, 300L);
            }
            this.mMoveView.invalidate();
            this.updateParamSettingData();
        }
    }

    /**
     * The holder reads the detail itself, so the passed arrays are not forwarded.
     */
    public void displayMiddleLayoutIndexDetailByScreenIndex(String[][] indexDetail, int[] colors) {
        this.mHolder.updateKChartDetailView();
    }

    /**
     * 把计算结果显示在顶部
     */
    public void displayTopLayoutIndexDetailByScreenIndex(String[][] indexDetail, int[] colors) {
        mAvgView.setIndexDetailViewData(indexDetail, colors);
    }

    /**
     * checkOffset first re-clamps the offset to the current data.
     */
    public void updateView(boolean checkOffset) {
        if (checkOffset) {
            this.checkKLineOffset();
        }
        updateViewNoReset();
    }

    /**
     * Recomputes the value ranges of the line view and the second and third panels. The cursor
     * overlay and statistics overlay are only redrawn when they are active.
     */
    public void updateViewNoReset() {
        mKLineView.resetMaxMinValue();
        this.mParamGroup.resetMaxValue(IndicatorType2.SECOND_INDEX, IndicatorType2.THIRD_INDEX);
        if (this.mDisplayModel == DisplayMode.CURSOR) {
            this.mMoveView.invalidate();
        }
        if (this.mPhaseStatsView.getVisibility() == View.VISIBLE) {
            this.mPhaseStatsView.refreshView();
        }
    }

    public void updateKLineView() {
        this.mKLineView.invalidate();
    }

    /**
     * Debounced on the line view's queue: each call restarts the 500-ms wait.
     */
    public void showZhiBiaoWindow() {
        mKLineView.removeCallbacks(runnable);
        mKLineView.postDelayed(runnable, 500);
    }

    /**
     * Closes the bubble only if it shows the given type; null or another type leaves it open.
     */
    public void cancelZhibiaoWindow(String zhibiao) {
        if (zhibiao != null) {
            if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
                if (zhibiao.equals(lastShowZhibiaoWindowType)) {
                    zhiBiaoPopupWindow.dismiss();
                }
            }
        }
    }

    public void updateDDEView(KChartDDEView.DDEModel model) {
        this.mParamGroup.updateViewByDDEModel(model);
    }


    /**
     * Needs a stock with at least one candle. Moving averages are always computed. ENE follows its
     * setting and BOLL follows the main indicator, each resetting the line view's range unless a
     * continued request is running. Then each active panel's indicator is computed, and an
     * exception stops the rest while earlier arrays stay filled.
     */
    public void updateCurrentIndexData() {
        StockVo stockVo = this.mHolder.getDataModel();
        if (stockVo == null) {
            return;
        }
        int[][] kdata = stockVo.getKData();
        if (kdata == null || kdata.length <= 0 || kdata.length < 0) {
            return;
        }
        this.doAvg();

        try {
            if (AppSettings.getInstance().isShowEne()) {
                this.doENE();
                if (!mStockVo.getCountinueRequest())
                    mKLineView.resetMaxMinValue();
            }
            if (IndicatorManager.getInstance().getMainIndicator() == IndicatorType.BOLL || (isLandBollOn() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                this.doBOLL();
                if (!mStockVo.getCountinueRequest())
                    mKLineView.resetMaxMinValue();
            }
            prepareData(IndicatorManager.getInstance().getIndicators());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same data guard as above, then computes each indicator in the list; one failing type stops
     * the remaining ones.
     */
    private void prepareData(List<IndicatorType> indicatorTypes) {
        StockVo stockVo = mHolder.getDataModel();
        if (stockVo == null) {
            return;
        }
        int[][] kdata = stockVo.getKData();
        if (kdata == null || kdata.length <= 0 || kdata.length < 0) {
            return;
        }
        try {
            for (IndicatorType indicatorType : indicatorTypes) {
                prepareData(indicatorType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and types without a case, such as BOLL, compute nothing here.
     */
    private void prepareData(IndicatorType indicatorType) {
        if (indicatorType == null) {
            return;
        }
        switch (indicatorType) {
            case CJE:
                this.doCjeAvg();
                break;
            case VOL:
                this.doVolAvg();
                break;
            case CCI:
                doCCI();
                break;
            case DMA:
                doDMA();
                break;
            case MACD:
                this.doMACD();
                break;
            case WR:
                doWR();
                break;
            case RSI:
                this.doRSI();
                break;
            case BIAS:
                this.doBIAS();
                break;
            case KDJ:
                this.doKDJ();
                break;
            default:
                break;
        }

    }

    public int[] getMAs() {
        return this.mMAs;
    }

    public long[][] getAvgPrice() {
        return this.mAvgPrice;
    }

    public int getEne() {
        return ene;
    }


    public long[][] getEnePrice() {
        return this.mEnePrice;
    }

    /**
     * Chosen by the app-wide scheme in AppSettings2.
     */
    public int[] getEneColors() {
        return AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK ? this.eneBlackColors : this.eneWhiteColors;
    }

    public long[][] getAvgVol() {
        return this.mAvgVol;
    }

    public long[][] getAvgCje() {
        return this.mAvgCje;
    }

    public int[][] getMacd() {
        return this.mMacd;
    }

    public int[][] getKdj() {
        return this.mKdj;
    }

    public int[][] getRsi() {
        return this.mRsi;
    }

    public int[][] getBias() {
        return this.mBias;
    }

    public int[] getCci() {
        return this.mCci;
    }

    public int[][] getWr() {
        return this.mWr;
    }


    public int[][] getDma() {
        return this.mDma;
    }


    public long getKLineViewMaxValue() {
        return this.mKLineView.getMaxValue();
    }

    public long getKLineViewMinValue() {
        return this.mKLineView.getMinValue();
    }

    public int getKLineViewHeight() {
        return this.mKLineView.getHeight();
    }

    public KChartLineView getKlineView() {
        return this.mKLineView;
    }

    /**
     * Height of two parameter panel items as computed by getKParamItemHeight.
     */
    public int getHeightExceptKlineView() {
        return getKParamItemHeight() * 2;
    }

    public int getMiddleLayoutHeight() {
        return this.mMiddleLayout.getHeight();
    }

    /**
     * A GONE panel counts as 0 height.
     */
    public int getParamsViewHeight() {
        return this.mParamGroup.getVisibility() != View.GONE ? this.mParamGroup.getHeight() : 0;
    }

    /**
     * Fills mAvgPrice with one row per candle and one column per period from AppSettings; it is
     * reallocated on every call. It needs a loaded stock, which updateCurrentIndexData checks.
     */
    private void doAvg() {
        mMAs = AppSettings.getInstance().getMaPeriods();
        this.mStockVo = this.mHolder.getDataModel();
        this.mAvgPrice = new long[this.mStockVo.getKData().length][mMAs.length];
        IndicatorCalculator.computeVolumeMovingAverage(mStockVo.getKData(), mMAs, mAvgPrice);
    }

    /**
     * Volume averages use the stock's separate volume array, with one column per configured
     * period.
     */
    private void doVolAvg() {
        this.mStockVo = this.mHolder.getDataModel();
        mAvgs = AppSettings.getInstance().getVolAvgPeriods();
        this.mAvgVol = new long[this.mStockVo.getKData().length][mAvgs.length];
        long[] volumes = this.mStockVo.getKVolData();
        IndicatorCalculator.computeMovingAverage(mStockVo.getKData(), mAvgs, mAvgVol, volumes);
    }

    /**
     * Same pattern as doVolAvg, using the stock's amount array and its own periods.
     */
    private void doCjeAvg() {
        this.mStockVo = this.mHolder.getDataModel();
        mCjeAvgs = AppSettings.getInstance().getCjeAvgPeriods();
        this.mAvgCje = new long[this.mStockVo.getKData().length][this.mCjeAvgs.length];
        long[] amounts = this.mStockVo.getKAmountData();
        IndicatorCalculator.computeMovingAverageCopy(mStockVo.getKData(), mCjeAvgs, mAvgCje, amounts);
    }

    /**
     * Five values per candle, computed from the single ENE parameter.
     */
    private void doENE() {
        ene = AppSettings.getInstance().getEneParam();
        this.mStockVo = this.mHolder.getDataModel();
        this.mEnePrice = new long[this.mStockVo.getKData().length][5];
        IndicatorCalculator.computeEnvelope(ene, mStockVo.getKData(), mEnePrice);
    }

    public int[] getAvgs() {
        return this.mAvgs;
    }

    public int[] getCjeAvgs() {
        return this.mCjeAvgs;
    }

    public int[] getAvgsColors() {
        return this.mAvgsColors;
    }

    public int[][] getBoll() {
        return this.mBoll;
    }

    /**
     * When the first period is not shorter than the data, for example 20 with 15 candles, nothing
     * is computed and the previous mBoll, possibly null, is kept.
     */
    private void doBOLL() {
        int[] bollTimes = AppSettings.getInstance().getBollParams();
        this.mStockVo = this.mHolder.getDataModel();
        int[][] kData = this.mStockVo.getKData();
        if (bollTimes[0] >= kData.length) {
            return;
        }
        this.mBoll = new int[this.mStockVo.getKData().length][3];
        IndicatorCalculator.computeBollingerBands(bollTimes, mStockVo.getKData(), mBoll);
    }

    /**
     * Each indicator method below reads its periods from AppSettings and allocates a fresh array
     * with one row per candle and fixed columns: WR 2, DMA 2, MACD 5, KDJ 3, RSI 3, BIAS 3.
     */
    private void doWR() {
        int[] wrTimes = AppSettings.getInstance().getWrParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mWr = new int[this.mStockVo.getKData().length][2];
        IndicatorCalculator.computeWilliamsR(wrTimes, mStockVo.getKData(), mWr);
    }


    private void doDMA() {
        int[] dmaTimes = AppSettings.getInstance().getDmaParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mDma = new int[this.mStockVo.getKData().length][2];
        IndicatorCalculator.computeOscillator(dmaTimes, mStockVo.getKData(), mDma);
    }

    private void doMACD() {
        int[] macdTimes = AppSettings.getInstance().getMacdParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mMacd = new int[this.mStockVo.getKData().length][5];
        IndicatorCalculator.computeSmoothedSeries(macdTimes, mStockVo.getKData(), mMacd);
    }

    private void doKDJ() {
        int[] kdjTimes = AppSettings.getInstance().getKdjParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mKdj = new int[this.mStockVo.getKData().length][3];
        IndicatorCalculator.computeStochastic(kdjTimes, mStockVo.getKData(), mKdj);
    }

    private void doRSI() {
        int[] rsiTimes = AppSettings.getInstance().getRsiParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mRsi = new int[this.mStockVo.getKData().length][3];
        IndicatorCalculator.computeRsi(rsiTimes, mStockVo.getKData(), mRsi);
    }

    private void doBIAS() {
        int[] biasTimes = AppSettings.getInstance().getBiasParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mBias = new int[this.mStockVo.getKData().length][3];
        IndicatorCalculator.computeBias(biasTimes, mStockVo.getKData(), mBias);
    }

    /**
     * CCI keeps one value per candle and uses only the first configured period.
     */
    private void doCCI() {
        int[] cciTimes = AppSettings.getInstance().getCciParams();
        this.mStockVo = this.mHolder.getDataModel();
        this.mCci = new int[this.mStockVo.getKData().length];
        IndicatorCalculator.computeCci(cciTimes[0], mStockVo.getKData(), mCci);
    }

    public int[][] getDSignal() {
        return this.mDSignal;
    }

    /**
     * Only daily or longer periods for A-share stocks are computed by the native library from the
     * stock's DDX data and candles. A redraw happens only when the setting is on; otherwise the
     * array is computed without a repaint.
     */
    public void doDSignal() {
        if (this.mHolder != null) {
            mStockVo = this.mHolder.getDataModel();
            if (mStockVo != null && this.getKLinePeriodValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue()) {
                if (Functions.isHsAStock(mStockVo.getType(),
                        mStockVo.getMarketType())) {
                    this.mDSignal = DzhNative.getInstance().dsignal(
                            this.mStockVo.getKDDX(),
                            this.mStockVo.getKData());
                    if (AppSettings.getInstance().isShowDSignal()) {
                        this.updateViewNoReset();
                    }
                }
            }
        }
    }

    /**
     * Enters cursor mode on the chart when statistics is off, the content layout reports touch
     * model 1 and candles are loaded. Returning true consumes every long press, so no click
     * follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view == this.mKLineView && !this.isStatsMode() && this.mContentLayout.getTouchModel() == 1
                && this.mHolder.getDataModel() != null && this.mHolder.getDataModel().getKData() != null) {
            this.setMoveViewVisibility(View.VISIBLE);
            this.mKLineView.showCursorModel();
        }

        return true;
    }

    public StockCostView getStockCostView() {
        return mStockCostView;
    }

    public boolean isMoveLineShow() {
        return this.mMoveView.getVisibility() == View.VISIBLE;
    }

    /**
     * Showing only acts on a real change, while hiding always runs the full cleanup. Both end by
     * updating parameter data and the fragment's title.
     */
    public void setMoveViewVisibility(int visibility) {
        if (this.mMoveView.getVisibility() != visibility || visibility != View.VISIBLE) {
            if (visibility == View.VISIBLE) {
                // CURSOR is set before showPhaseStatsView(false), which only resets STATS, so the
                // cursor mode survives.
                this.mDisplayModel = DisplayMode.CURSOR;
                this.showPhaseStatsView(false);
                this.mMoveView.setVisibility(View.VISIBLE);
                // Stops the scrolling parent from taking over horizontal drags while the cursor
                // follows the finger.
                this.mMoveView.getParent().requestDisallowInterceptTouchEvent(true);
                if (paramViewLayout.getVisibility() == View.VISIBLE) {
                    this.mMiddleLayout.setIndexDetailViewVisible(true);
                }

                this.mHolder.setKChartDetailViewVisible(true);
                boolean bShowChengBen = AppSettings.getInstance().isShowStockCost();
                // Cost requests need the setting, a period of at least a day and an A-share stock;
                // the portrait panel is shown directly, while the landscape panel keeps its own
                // state.
                if (bShowChengBen && this.getKLinePeriod().getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue() && Functions.isHsAStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        this.mStockCostView.setVisibility(View.VISIBLE);
                        showPhaseStatsView(false);
                    } else {
                        int landChengbenViewVisiable = this.mStockCostLandView.getVisibility();
                    }

                    this.requestCostData(false, false);
                } else {

                    this.mStockCostView.setVisibility(View.GONE);
                }

                StockChartFragment stockfragment = null;
                if (this.mHolder != null) {
                    stockfragment = this.mHolder.getHolder();
                }
                // A fresh cursor starts on the last visible candle.
                if (this.mScreenIndex == -1) {
                    this.setScreenIndex(this.mKLineSize - 1);
                }
            } else {
                // Hiding resets the cursor to -1, reverts the second and third panels, gives touch
                // control back to the parent, and closes the history minute chart and the
                // fragment's popups.
                this.mScreenIndex = -1;
                this.mDisplayModel = DisplayMode.NORMAL;
                this.mMoveView.setVisibility(View.GONE);
                this.mStockCostView.setVisibility(View.GONE);
                this.mParamGroup.resetView(true, new IndicatorType2[]{IndicatorType2.SECOND_INDEX, IndicatorType2.THIRD_INDEX});
                this.mMoveView.getParent().requestDisallowInterceptTouchEvent(false);
                this.mMiddleLayout.setIndexDetailViewVisible(false);

                this.mHolder.setKChartDetailViewVisible(false);
                if (this.mHolder.getHolder() != null) {
                    this.mHolder.getHolder().refreshStockLandTitle();
                    this.mHolder.getHolder().dismissPopuWindows();
                }

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.mStockCostLandView.getVisibility() == View.VISIBLE) {
                    this.requestCostData(false, false);
                }

                this.mKLineView.invalidate();
                this.mHolder.hideHistoryMinChartView();
            }

            this.updateParamSettingData();
            if (this.mHolder.getHolder() != null) {
                mHolder.getHolder().resetTitleView();
            }
        }

    }

    public DisplayMode getDisplayModel() {
        return this.mDisplayModel;
    }

    public boolean isStatsMode() {
        return this.mDisplayModel == DisplayMode.STATS;
    }

    /**
     * Returns to the top, redraws, resets the second and third panels, empties the news list and
     * closes the shared popup.
     */
    public void resetView() {
        this.mScrollView.scrollTo(0, 0);
        this.mKLineView.invalidate();
        this.mParamGroup.resetView(new IndicatorType2[]{IndicatorType2.SECOND_INDEX, IndicatorType2.THIRD_INDEX});
        if (this.mKChartNewsView != null) {
            this.mKChartNewsView.removeAllViews();
        }
        if (this.mPopup != null && this.mPopup.isShowing()) {
            this.mPopup.dismiss();
        }
    }

    /**
     * Two palettes: WHITE sets the light one and any other scheme sets the dark one. Fields set
     * here are read by the getters and applied to views by doChangeLookFaceColor.
     */
    private void readLookFaceColor(ColorScheme lookface) {
        if (lookface == ColorScheme.WHITE) {
            this.mTextColor = 0xff333333;// 顶部按键以及其他非坐标轴的文字颜色
            this.mAvgsColors[0] = 0xff333333;
            this.mAvgsColors[1] = -28416;
            this.mAvgsColors[2] = -14916105;
            this.mAvgsColors[3] = -3462763;
            this.mAvgsColors[4] = -16611403;
            this.mAvgsColors[5] = -45232;
            this.mAvgsColors[6] = -12661393;
            this.mAvgsColors[7] = -3640052;
            this.mAvgsColors[8] = -14296577;
            this.mAvgsColors[9] = -9829707;

            this.mUpColor = -1900544;
            this.mDownColor = -14901175;
            this.mVOLUpColor = -1900544;
            this.mVOLDownColor = -14901175;

            this.mKlineRightPartColor = 0xff333333;
            this.mButtonBackgroundDrawableId = R.drawable.kchart_button_white;
            this.mMoveLineColor = -12686651;
            this.mDDEUpColor = -1168340;
            this.mDDEDownColor = -14901175;
            this.mPopupWindowTextColor = 0xff333333;
            this.mMinPopWindowBgDrawableId = R.drawable.bg_kchart_popup_white;
            this.mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow_white_style;
            this.mParamListBackgroundId = R.drawable.kchart_param_list_bg_white;
            this.mChangeOrientationImageId = R.drawable.icon_change_orientation_white;
            mPhaseStatsBtSelectBgId = R.drawable.stock_chart_phasestate_bt_select_bg_white;
            mPhaseStatsBtNormalBgId = R.drawable.kchart_button_white;
            mPhaseStatsBtSelectColor = 0xFFffffff;
            mPhaseStatsBtNormalColor = 0xff333333;
            dividerColorResId = R.color.white_style_gray6;
        } else {
            this.mTextColor = -5588527;// 顶部按键以及其他非坐标轴的文字颜色
            this.mAvgsColors[0] = -1775106;
            this.mAvgsColors[1] = -28416;
            this.mAvgsColors[2] = -12935681;
            this.mAvgsColors[3] = -3462763;
            this.mAvgsColors[4] = -16611403;
            this.mAvgsColors[5] = -45232;
            this.mAvgsColors[6] = -12661393;
            this.mAvgsColors[7] = -4823552;
            this.mAvgsColors[8] = -14296577;
            this.mAvgsColors[9] = -6940943;

            this.mUpColor = -2409662;// 阳线颜色
            this.mDownColor = -16608458;// 阴线颜色
            this.mVOLUpColor = -841270462;// 量柱的涨
            this.mVOLDownColor = -855469258;// 量柱的跌

            this.mKlineRightPartColor = -5127978;// k线面板右边的颜色
            this.mButtonBackgroundDrawableId = R.drawable.kchart_button_black;
            this.mMoveLineColor = 0xffffffff;// 十字光标的颜色
            this.mDDEUpColor = -2409662;
            this.mDDEDownColor = -16608458;
            this.mPopupWindowTextColor = getResources().getColor(R.color.black_style_text_gray1);
            this.mMinPopWindowBgDrawableId = R.drawable.bg_kchart_popup_black;
            this.mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow;
            this.mParamListBackgroundId = R.drawable.kchart_param_list_bg_black;
            this.mChangeOrientationImageId = R.drawable.icon_change_orientation_black;
            mPhaseStatsBtSelectBgId = R.drawable.stock_chart_phasestate_bt_select_bg;
            mPhaseStatsBtNormalBgId = R.drawable.kchart_button_black;
            mPhaseStatsBtSelectColor = 0xFFffffff;
            mPhaseStatsBtNormalColor = -5127978;
            dividerColorResId = R.color.black;
        }

    }

    /**
     * An always-white fragment overrides the requested scheme. Colours are reloaded, applied to
     * this view's own buttons, and passed to each child view.
     */
    @Override
    public void changeLookFace(ColorScheme lookFace) {
        if (mHolder != null && mHolder.getHolder() != null && this.mHolder.getHolder().isAlwaysWhiteLookFace()) {
            lookFace = ColorScheme.WHITE;
        }
        mLookFace = lookFace;
        this.readLookFaceColor(lookFace);
        doChangeLookFaceColor();
        this.mAvgView.postInvalidate();
        this.mKLineView.changeLookFace(lookFace);
        this.mMiddleLayout.changeLookFace(lookFace);
        this.mKChartNewsView.changeLookFace(lookFace);
        this.mParamGroup.changeLookFace(lookFace);
        portraintSwitchView.changeLookFace(lookFace);
        landscapeSwitchView.changeLookFace(lookFace);
        this.mStockCostView.changeLookFace(lookFace);
        this.mStockCostLandView.changeLookFace(lookFace);
        this.mMoveView.changeLookFace(lookFace);
        this.mPhaseStatsView.changeLookFace(lookFace);
        this.updatePhaseStatsBtBg();
    }

    public ColorScheme getLookFace() {
        return mLookFace;
    }

    /**
     * The settings icon is tinted with the text colour and placed to the right of the ex-rights
     * label. Both buttons then take the scheme's button background.
     */
    private void doChangeLookFaceColor() {
        changeTextColor(mLookFace);
        mExRightBtn.setTextColor(mTextColor);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_kline_setting);
        DrawableCompat.setTint(drawable, mTextColor);
        mExRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mExRightBtn.setBackgroundResource(mButtonBackgroundDrawableId);
        mPhaseStatsBtn.setTextColor(mTextColor);
        mPhaseStatsBtn.setBackgroundResource(mButtonBackgroundDrawableId);
        mChangeOrientationView.setImageResource(mChangeOrientationImageId);
        landscapeSwitchView.setBackgroundResource(mParamListBackgroundId);
        // After the first call this does nothing, since mPopup already exists.
        this.initPopupLayout(this.mContext);
        topDivider.setBackgroundResource(dividerColorResId);
        paramSwitchViewBottomDivider.setBackgroundResource(dividerColorResId);
        if (mLookFace == ColorScheme.WHITE) {
            advertTopDivider.setBackgroundResource(R.color.white_style_gray2);
        } else {
            advertTopDivider.setBackgroundResource(R.color.black);
        }
    }

    public int getUpColor() {
        return this.mUpColor;
    }

    public int getDownColor() {
        return this.mDownColor;
    }

    public int getVOLUpColor() {
        return this.mVOLUpColor;
    }

    public int getVOLDownColor() {
        return this.mVOLDownColor;
    }

    public int getDDEUpColor() {
        return this.mDDEUpColor;
    }

    public int getDDEDownColor() {
        return this.mDDEDownColor;
    }

    public int getKlineRightPartColor() {
        return this.mKlineRightPartColor;
    }

    public int getTextColor() {
        return this.mTextColor;
    }

    public int getMoveLineColor() {
        return this.mMoveLineColor;
    }

    public CustomScrollView getmScrollView() {
        return mScrollView;
    }

    public StockChartContainer getHolder() {
        return mHolder;
    }

    @NonNull
    public KParamGroup getParamGroup() {
        return mParamGroup;
    }

    public AdvertView getAdvertViewOthers() {
        return advertViewOthers;
    }

    /**
     * Starts ad displays after the page is shown: statistics for a visible 257 ad, the 269 ad
     * configured with the stock code for listed stock types, and the market ad set to its code and
     * looped.
     */
    public void statisticsAdvertUserAction() {
        if (this.advertView257 != null && advertView257.getVisibility() == View.VISIBLE && advertView257.getAdvertState() == 1 && advert257Layout != null && advert257Layout.getVisibility() == View.VISIBLE) {
            advertView257.statisticsUserAction();
        }
        if (SSPManager.getInstance().shouldShowAd(269) && mHolder != null && mHolder.getStockVo() != null) {
            StockVo stockVo = null;
            if (mHolder != null) {
                stockVo = mHolder.getDataModel();
            }
            if (stockVo != null && Functions.isHsStock(stockVo.getType(), stockVo.getMarketType())) {
                this.advertView269.setVisibility(View.GONE);
                advertView269.setAdvCodeWithCode(269, mHolder.getStockVo().getCode());
            }
        }
        int pcode = getReqAdvertOtherPcode();
        if (pcode != 0) {
            this.advertViewOthers.startLooperShow(false);
            this.advertViewOthers.setAdvCode(pcode);
            if (advertViewOthers.getPcode() != 0)
                advertViewOthers.startLooperShow(true);
        }
    }

    public BehaviorStatisticsManager.StatisticsAppPageUseInfo getmStatisticsAppPageUseInfo() {
        return mStatisticsAppPageUseInfo;
    }

    private BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsAppPageUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo("14");

    /**
     * True when there is no fragment to ask.
     */
    public boolean canChangeOrientation() {
        StockChartFragment fragment = null;
        if (mHolder != null) {
            fragment = mHolder.getHolder();
        }
        return fragment == null || fragment.canChangeOrientation();
    }

    /**
     * The line view takes 3/5 of the available height; the panels use about 1/5 each through
     * getKParamItemHeight. Example: 1000 px gives 600 for the chart and (1000 + 3) / 5 = 200 per
     * panel.
     */
    private int getKChartLineHeight() {
        return getParamLeftHeight() * 3 / 5;
    }

    /**
     * When the view is not taller than wide, as before a portrait layout, the height is estimated
     * from the display height minus the fragment title, the visible bottom widget and the tab bar.
     * The fixed heights of dividers, top bar, header, switch bar and text ad are then subtracted.
     */
    private int getParamLeftHeight() {
        int height = this.getHeight();
        Resources resources = this.getResources();
        if (mHolder != null && height <= getWidth()) {

            StockChartFragment column = mHolder.getHolder();
            if (column != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int titleViewHeight = column.getTitleHeight();
                height = dm.heightPixels - titleViewHeight;
                IndexStockChartBottomWidget bottomLayout = column.getBottomWidget();
                if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
                    height -= resources.getDimensionPixelOffset(R.dimen.height_index_stock_chart_bottom_widget);
                }

                height -= resources.getDimensionPixelSize(R.dimen.stockchart_tab_height);
            }
        }
        int lineDimen = getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width);
        return height - lineDimen - lineDimen - resources.getDimensionPixelOffset(R.dimen.stockchart_top_height)
                - resources.getDimensionPixelOffset(R.dimen.stockchart_top_gap_height) - resources.getDimensionPixelOffset(R.dimen.dip25)
                - resources.getDimensionPixelSize(R.dimen.kchart_switch_layout_height) - resources.getDimensionPixelSize(R.dimen.dip5)
                - resources.getDimensionPixelSize(R.dimen.height_min_kchart_text_advert);
    }

    public int getKParamItemHeight() {
        return (getParamLeftHeight() + 3) / 5;
    }

    /**
     * Portrait cost panel height: line view plus the 25-dip header plus the second panel item's
     * height.
     */
    private int calcStockCostViewHeight() {
        int widthChengbenView = getKChartLineHeight() + getResources().getDimensionPixelOffset(R.dimen.dip25);
        widthChengbenView += mParamGroup.getItemHeight(2);
        return widthChengbenView;
    }

    public FrameLayout getParamViewLayout() {
        return paramViewLayout;
    }

    public View getPortraintSwitchView() {
        return portraintSwitchView;
    }

    /**
     * When the view is not yet wider than tall, the landscape height is estimated from the display
     * height minus 45 and 35 dip. The 25-dip period bar is then subtracted.
     */
    private int getLandscapeParamLeftHeight() {
        int height = this.getHeight();
        Resources resources = this.getResources();
        if (mHolder != null && height >= this.getWidth()) {

            StockChartFragment column = mHolder.getHolder();
            if (mHolder != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                height = dm.heightPixels;
                height -= this.getResources().getDimensionPixelOffset(R.dimen.dip45);
                height -= resources.getDimensionPixelSize(R.dimen.dip35);
            }
        }
        return height - resources.getDimensionPixelOffset(R.dimen.dip25);
    }

    /**
     * Landscape splits 2/3 for the chart and 1/3 for the panel. Example: 900 px gives 600 and 300,
     * and the bottom item adds 25 dip to the 300.
     */
    private int getLandscapeKChartLineHeight() {
        return getLandscapeParamLeftHeight() * 2 / 3;
    }

    public int getLandscapeKParamItemHeight() {
        return getLandscapeParamLeftHeight() / 3;
    }

    public int getLandscapeBottomParamItemHeight() {
        return getLandscapeKParamItemHeight() + getResources().getDimensionPixelOffset(R.dimen.dip25);
    }

    /**
     * True only when the news list is visible and has at least one child.
     */
    public boolean isShowNews() {
        return this.mKChartNewsView != null && this.mKChartNewsView.getVisibility() == View.VISIBLE && this.mKChartNewsView.getChildCount() > 0;
    }

    /**
     * Uses the cached stock, or the holder's when none is cached. Choices 0 to 3 map to statistics
     * ids; any other value sends nothing.
     */
    public void statisticsParamButton(int select) {
        StockVo vo = null;
        if(mStockVo != null) {
            vo = mStockVo;
        } else {
            vo = mHolder.getDataModel();
        }


        String code = vo != null ? vo.getCode() : null;
        int id = -1;
        switch (select) {
            case 0:
                id = 21598;
                break;
            case 1:
                id = 21599;
                break;
            case 2:
                id = 21600;
                break;
            case 3:
                id = 21601;
                break;
        }
        if (id > 0) {
            Functions.statisticsUserAction(code, id);
        }
    }

    public RelativeLayout getmExRightBtnLayout() {
        return mExRightBtnLayout;
    }

    private void updateHistoryButtonPosition() {
    }

    public void changeParamWhenBoll() {
    }

    public void resizeTimeTextView() {
    }

    public void updateParamSettingData() {
    }


    /**
     * The constructor registers the view for checkAndDisplayTopDivider. State 1 shows the ad and
     * its row only in portrait for the two listed stock types. State 2 hides both, other states
     * leave visibility alone, and the divider is rechecked every time.
     */
    private class Advert257StateListener implements AdvertView.AdvertStateListener {
        private AdvertView advertView;
        private View advertLayout;

        public Advert257StateListener(AdvertView advertView, View advertLayout) {
            this.advertView = advertView;
            this.advertLayout = advertLayout;
            advertViewList.add(advertView);
        }

        @Override
        public void onStateChanged(int stateCode) {
            if (stateCode == 1) {//网络广告
                if (advertLayout.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    advertView.setVisibility(View.GONE);
                    advertLayout.setVisibility(View.GONE);
                } else if (KChartContainer.this.mHolder != null && KChartContainer.this.mHolder.getStockVo() != null) {
                    StockChartFragment.StockType stockType = PriceFormatter.getStockType(KChartContainer.this.mHolder.getStockVo());
                    if (stockType == StockChartFragment.StockType.STOCKH || stockType == StockChartFragment.StockType.STOCK) {//a股
                        advertView.setVisibility(View.VISIBLE);
                        advertLayout.setVisibility(View.VISIBLE);
                    } else {
                        advertView.setVisibility(View.GONE);
                        advertLayout.setVisibility(View.GONE);
                    }
                } else {
                    advertView.setVisibility(View.GONE);
                    advertLayout.setVisibility(View.GONE);
                }
            } else if (stateCode == 2) {//无广告
                advertView.setVisibility(GONE);
                advertLayout.setVisibility(GONE);
            }
            checkAndDisplayTopDivider();
        }
    }

    /**
     * Same registration. State 1 shows only the ad view in portrait and hides it in landscape, and
     * state 2 hides it. Its row is not touched; the divider is rechecked afterwards.
     */
    private class AdvertStateListener implements AdvertView.AdvertStateListener {
        private AdvertView advertView;

        public AdvertStateListener(AdvertView advertView) {
            this.advertView = advertView;
            advertViewList.add(advertView);
        }

        @Override
        public void onStateChanged(int stateCode) {
            if (stateCode == 1) {//网络广告
                if (advertView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    advertView.setVisibility(VISIBLE);
                } else {
                    advertView.setVisibility(GONE);
                }
            } else if (stateCode == 2) {//无广告
                advertView.setVisibility(GONE);
            }
            checkAndDisplayTopDivider();
        }
    }

}
