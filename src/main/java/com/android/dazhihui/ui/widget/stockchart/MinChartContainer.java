package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MinChartTabIndicator;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;

/**
 * 分时图: the minute chart of one stock, made of the info strip on top, the price chart with the
 * buy/sell detail beside it, the indicator tabs, the indicator (or volume) chart, the time axis
 * and the bottom panel; a press on the charts shows a cursor line and the values under it.
 */
public class MinChartContainer extends FrameLayout {

    /** NORMAL shows the latest values, CURSOR the ones under the cursor line. */
    public enum DisplayModel {
        NORMAL,
        CURSOR
    }

    /** One poll (投票) result shown under the chart of a stock. */
    public static class StockPollInfo {
        public String title;
        public int upCount;
        public int downCount;
        public int myChoice;
    }

    /**
     * The panel under the minute chart: the deal list, the Hong Kong broker queue, an advert and
     * the room for the minute list.
     */
    public class BottomView extends LinearLayout {
        private final MinuteTradeCtrl mMintueTradeCtrl;
        private final HKQueueView mHKQueueView;
        private final AdvertView mAdvertOthers;
        private final View mMinChartListViewStub;

        BottomView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mMintueTradeCtrl = new MinuteTradeCtrl(context);
            mMintueTradeCtrl.setHolder(MinChartContainer.this);
            addView(mMintueTradeCtrl, new LayoutParams(LayoutParams.MATCH_PARENT, dp(120)));
            mHKQueueView = new HKQueueView(context);
            mHKQueueView.setVisibility(GONE);
            addView(mHKQueueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mAdvertOthers = new AdvertView(context);
            addView(mAdvertOthers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMinChartListViewStub = new FrameLayout(context);
            mMinChartListViewStub.setVisibility(GONE);
            addView(mMinChartListViewStub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public MinuteTradeCtrl getmMintueTradeCtrl() {
            return mMintueTradeCtrl;
        }

        public HKQueueView getHKQueueView() {
            return mHKQueueView;
        }

        public AdvertView getAdvertOthers() {
            return mAdvertOthers;
        }

        public View getmMinChartListViewStub() {
            return mMinChartListViewStub;
        }

        /** The Hong Kong queue shows for Hong Kong stocks only; the deal list is redrawn. */
        public void updataView() {
            StockVo vo = getDataModel();
            boolean hk = vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType());
            mHKQueueView.setVisibility(hk ? VISIBLE : GONE);
            mMintueTradeCtrl.postInvalidate();
        }
    }

    private StockChartContainer mHolder;
    private DisplayModel mDisplayModel = DisplayModel.NORMAL;
    private int mScreenIndex = -1;
    private ColorScheme mLookFace;

    private MinChartContainerTop mTopView;
    private LinearLayout mPriceRow;
    private BeforeTradeView mBeforeTradeView;
    private MinChartTreadPrice mTreadPriceView;
    private MinChartDetailSwitchView mDetailSwitchView;
    private LinearLayout mTabAndIndexNumber;
    private MinChartTabIndicator mMinChartTabIndicator;
    private MinuteChartIndexNumberView mIndexNumberView;
    private MinChartTradeVolumnView mTradeVolumnView;
    private MinChartIndexSwitchView mIndexSwitchView;
    private MinDateTimeView mDateTimeView;
    private MinDealDetailsView mDealDetailsView;
    private StockCostView mStockCostView;
    private BottomView mBottomView;
    private MinChartMoveLineView mMoveLineView;

    private boolean mRightDistanceType;
    private int mRightDistance;
    private int mTopTitleHeight;

    public MinChartContainer(Context context) {
        super(context);
        init(context);
    }

    public MinChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mTopTitleHeight = dp(25);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        mTopView = new MinChartContainerTop(context);
        mTopView.setHolder(this);
        content.addView(mTopView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopTitleHeight));

        mPriceRow = new LinearLayout(context);
        mPriceRow.setOrientation(LinearLayout.HORIZONTAL);
        mBeforeTradeView = new BeforeTradeView(context);
        mBeforeTradeView.init(0, this);
        mBeforeTradeView.setVisibility(GONE);
        mPriceRow.addView(mBeforeTradeView, new LinearLayout.LayoutParams(dp(40), LinearLayout.LayoutParams.MATCH_PARENT));
        mTreadPriceView = new MinChartTreadPrice(context);
        mTreadPriceView.setHolder(this);
        mPriceRow.addView(mTreadPriceView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mDetailSwitchView = new MinChartDetailSwitchView(context);
        mDetailSwitchView.setHolder(this);
        mPriceRow.addView(mDetailSwitchView, new LinearLayout.LayoutParams(dp(120), LinearLayout.LayoutParams.MATCH_PARENT));
        content.addView(mPriceRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(200)));

        mTabAndIndexNumber = new LinearLayout(context);
        mTabAndIndexNumber.setOrientation(LinearLayout.VERTICAL);
        mMinChartTabIndicator = new MinChartTabIndicator(context);
        mTabAndIndexNumber.addView(mMinChartTabIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(30)));
        mIndexNumberView = new MinuteChartIndexNumberView(context);
        mIndexNumberView.setVisibility(GONE);
        mTabAndIndexNumber.addView(mIndexNumberView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(mTabAndIndexNumber, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTradeVolumnView = new MinChartTradeVolumnView(context);
        mTradeVolumnView.setHolder(this);
        content.addView(mTradeVolumnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(80)));
        mIndexSwitchView = new MinChartIndexSwitchView(context);
        mIndexSwitchView.setHolder(this);
        mIndexSwitchView.setVisibility(GONE);
        content.addView(mIndexSwitchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(80)));

        mDateTimeView = new MinDateTimeView(context);
        mDateTimeView.setHolder(this);
        content.addView(mDateTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(16)));

        mStockCostView = new StockCostView(context);
        mStockCostView.setVisibility(GONE);
        content.addView(mStockCostView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDealDetailsView = new MinDealDetailsView(context);
        mDealDetailsView.setHolder(this);
        mDealDetailsView.setVisibility(GONE);
        content.addView(mDealDetailsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mBottomView = new BottomView(context);
        content.addView(mBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMoveLineView = new MinChartMoveLineView(context);
        mMoveLineView.setHolder(this);
        mMoveLineView.setVisibility(INVISIBLE);
        LayoutParams moveParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        moveParams.topMargin = mTopTitleHeight;
        addView(mMoveLineView, moveParams);

        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    public void changeLookFace(ColorScheme lookFace) {
        mLookFace = lookFace;
        mTopView.initColor(lookFace);
        mTreadPriceView.initColor(lookFace);
        mMoveLineView.initColor(lookFace);
        mMinChartTabIndicator.changeLookFace();
        mIndexNumberView.changeLookFace(lookFace);
        mBeforeTradeView.changeLookFace(lookFace);
        mStockCostView.changeLookFace(lookFace);
        mBottomView.getHKQueueView().changeLookFace(lookFace);
    }

    public ColorScheme getLookFace() {
        return mLookFace != null ? mLookFace : AppSettings2.getInstance().getLookFace();
    }

    // ---- holder and data ----

    public void setHolder(StockChartContainer holder) {
        mHolder = holder;
        mStockCostView.setHolder(holder, StockChartContainer.ChartType.MIN_CHART);
    }

    public StockChartContainer getHolder() {
        return mHolder;
    }

    /** The stock whose minute data is drawn. */
    public StockVo getDataModel() {
        return mHolder == null ? null : mHolder.getDataModel();
    }

    public StockVo getStockVo() {
        return mHolder == null ? null : mHolder.getStockVo();
    }

    // ---- cursor ----

    public DisplayModel getDisplayModel() {
        return mDisplayModel;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    /** Puts the cursor on the index-th minute and redraws the values strip. */
    public void setScreenIndex(int index) {
        mScreenIndex = index;
        mTopView.postInvalidate();
        mDetailSwitchView.postInvalidate();
        mMoveLineView.postInvalidate();
    }

    /** Shows or hides the cursor line; a hidden cursor goes back to the latest values. */
    public void setMoveViewVisibility(int visibility) {
        mMoveLineView.setVisibility(visibility);
        mDisplayModel = visibility == VISIBLE ? DisplayModel.CURSOR : DisplayModel.NORMAL;
        if (mDisplayModel == DisplayModel.NORMAL) {
            mScreenIndex = -1;
        }
        mTopView.postInvalidate();
        mMoveLineView.postInvalidate();
    }

    // ---- child views ----

    public MinChartTreadPrice getTreadPriceView() {
        return mTreadPriceView;
    }

    public MinChartTradeVolumnView getTradeVolumnView() {
        return mTradeVolumnView;
    }

    public MinChartDetailSwitchView getDetailSwitchView() {
        return mDetailSwitchView;
    }

    public MinChartIndexSwitchView getIndexSwitchView() {
        return mIndexSwitchView;
    }

    public BottomView getmBottomView() {
        return mBottomView;
    }

    public MinChartTabIndicator getMinChartTabIndicator() {
        return mMinChartTabIndicator;
    }

    /** The indicator tabs shown in landscape: the same row, which the landscape layout keeps. */
    public MinChartTabIndicator getMinChartTabIndicatorLand() {
        return mMinChartTabIndicator;
    }

    public MinuteChartIndexNumberView getMinuteChartIndexNumberView() {
        return mIndexNumberView;
    }

    public View getMinChartTabAndIndexNumber() {
        return mTabAndIndexNumber;
    }

    public BeforeTradeView getBottomBeforeTradeView() {
        return mBeforeTradeView;
    }

    // ---- sizes ----

    public int getTopTitleHeight() {
        return mTopTitleHeight;
    }

    /** Width of the indicator name drawn at the top left of the indicator chart. */
    public int getTitleTopLeftWidth() {
        return dp(60);
    }

    /** Width of the warning mark beside that name. */
    public int getTitleTopLeftWarningIVWidth() {
        return dp(16);
    }

    public int getTreadPriceViewHight() {
        return mTreadPriceView.getHeight();
    }

    public int getTreadPriceViewWidth() {
        return mTreadPriceView.getWidth();
    }

    public int getBeforeViewWidth() {
        return mBeforeTradeView.getVisibility() == VISIBLE ? mBeforeTradeView.getWidth() : 0;
    }

    public int getMinChartTreadPriceMaxValue() {
        return mTreadPriceView.getMaxPrice();
    }

    public int getMinChartTreadPriceMinValue() {
        return mTreadPriceView.getMinPrice();
    }

    public int[] getMinChartTreadCurrentPrice() {
        return mTreadPriceView.getCurrentPrices();
    }

    /** Whether the charts leave room at the right for the after-hours (盘后) part. */
    public boolean ismRightDistanceType() {
        return mRightDistanceType;
    }

    public int getmRightDistance() {
        return mRightDistance;
    }

    /** Keeps room of the given width at the right of the charts, or gives it back. */
    public void showRightView(boolean show, int width) {
        mRightDistanceType = show;
        mRightDistance = show ? width : 0;
        mTreadPriceView.postInvalidate();
        mTradeVolumnView.postInvalidate();
        mIndexSwitchView.postInvalidate();
    }

    // ---- panels ----

    /** The buy/sell detail beside the price chart. */
    public void setBuySellBottomVisiable(int visibility) {
        mDetailSwitchView.setVisibility(visibility);
    }

    /** Shows the bottom panel, and the indicator tabs with it when showTitle. */
    public void setBottomVisiable(boolean show, boolean showTitle) {
        mBottomView.setVisibility(show ? VISIBLE : GONE);
        mTabAndIndexNumber.setVisibility(showTitle ? VISIBLE : GONE);
    }

    public void changeCostViewVisiblity(int visibility, boolean refresh) {
        mStockCostView.setVisibility(visibility);
        if (refresh && visibility == VISIBLE) {
            mStockCostView.refresh();
        }
    }

    public void refreshStockCostView() {
        if (mStockCostView.getVisibility() == VISIBLE) {
            mStockCostView.refresh();
        }
    }

    public void updateMinDealDetailsView() {
        mDealDetailsView.postInvalidate();
    }

    /** The call auction panel shows for Shanghai and Shenzhen A shares only. */
    public void updateBoforeTradeViewAccordingToStockType() {
        StockVo vo = getDataModel();
        boolean show = vo != null && Functions.isHsAStock(vo.getType(), vo.getMarketType())
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        mBeforeTradeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateBoforeTradeView() {
        mBeforeTradeView.postInvalidate();
    }

    /** The indicator chart takes the place of the volume chart while an indicator tab is chosen. */
    public void updateIndexSwitchTopTitleView() {
        mIndexSwitchView.postInvalidate();
        mIndexNumberView.setVisibility(mIndexSwitchView.getVisibility());
    }

    /** Hides the WPDN (尾盘异动) room again when its advert no longer applies. */
    public void resetWPDNAdv() {
        showRightView(false, 0);
    }
}
