package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MinChartTabIndicator;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分时图: the minute chart of one stock, made of the info strip on top, the price chart with the
 * buy/sell detail beside it, the indicator tabs, the volume chart, the indicator chart, the time axis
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
        /** Version of the poll; a version once shown for a stock is not shown again. */
        public String vs;
        public String time;
        public String title;
        /** Page of the poll. */
        public String urlPath;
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
    private MinuteChartChildView mBottomView;
    private MinChartMoveLineView mMoveLineView;
    private FrameLayout mRightLayout;
    private MinChartFutureMinView mFutureMinView;
    private BeforeTradeView mVolumeBeforeTradeView;
    private ScrollView mScrollView;
    private long mLastScrollTime;
    private TextView mPollView;
    private StockPollInfo mPollInfo;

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
        mScrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                mLastScrollTime = SystemClock.uptimeMillis();
            }
        };
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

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
        mFutureMinView = new MinChartFutureMinView(context);
        mFutureMinView.setHolder(this);
        mFutureMinView.setVisibility(GONE);
        mPriceRow.addView(mFutureMinView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        mRightLayout = new FrameLayout(context);
        mDetailSwitchView = new MinChartDetailSwitchView(context);
        mDetailSwitchView.setHolder(this);
        mRightLayout.addView(mDetailSwitchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPriceRow.addView(mRightLayout, new LinearLayout.LayoutParams(dp(120), LinearLayout.LayoutParams.MATCH_PARENT));
        content.addView(mPriceRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(200)));

        mTabAndIndexNumber = new LinearLayout(context);
        mTabAndIndexNumber.setOrientation(LinearLayout.VERTICAL);
        mMinChartTabIndicator = new MinChartTabIndicator(context);
        // a tab shows its indicator in the strip, which asks for the data that it draws
        mMinChartTabIndicator.setOnTabReselectedListener(new MinChartTabIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                mIndexSwitchView.setMode(mMinChartTabIndicator.getModelByName(mMinChartTabIndicator.getmArrayList().get(position)));
                mIndexSwitchView.ifNeedRequestFSDD();
                mIndexSwitchView.ifNeedRequestZJBJ();
            }
        });
        mTabAndIndexNumber.addView(mMinChartTabIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(30)));
        mIndexNumberView = new MinuteChartIndexNumberView(context);
        mIndexNumberView.setVisibility(GONE);
        mTabAndIndexNumber.addView(mIndexNumberView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(mTabAndIndexNumber, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout volumeRow = new LinearLayout(context);
        volumeRow.setOrientation(LinearLayout.HORIZONTAL);
        mVolumeBeforeTradeView = new BeforeTradeView(context);
        mVolumeBeforeTradeView.init(1, this);
        mVolumeBeforeTradeView.setVisibility(GONE);
        volumeRow.addView(mVolumeBeforeTradeView, new LinearLayout.LayoutParams(dp(40), LinearLayout.LayoutParams.MATCH_PARENT));
        mTradeVolumnView = new MinChartTradeVolumnView(context);
        mTradeVolumnView.setHolder(this);
        volumeRow.addView(mTradeVolumnView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        content.addView(volumeRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(80)));
        mIndexSwitchView = new MinChartIndexSwitchView(context);
        mIndexSwitchView.setHolder(this);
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

        mPollView = new TextView(context);
        mPollView.setPadding(dp(10), dp(8), dp(10), dp(8));
        mPollView.setVisibility(GONE);
        mPollView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPollInfo != null && !TextUtils.isEmpty(mPollInfo.urlPath)) {
                    LinkageJumpUtil.gotoPageAdv(mPollInfo.urlPath, getContext(), "", null, null, null);
                }
                setStockPollInfo(null, false);
            }
        });
        content.addView(mPollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mBottomView = new MinuteChartChildView(context, this);
        content.addView(mBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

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
        mVolumeBeforeTradeView.changeLookFace(lookFace);
        mStockCostView.changeLookFace(lookFace);
        mBottomView.changeLookFace(lookFace);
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

    public MinuteChartChildView getmBottomView() {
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

    /** Keeps room of the given width at the right of the charts for the WPDN view, or gives it back. */
    public void showRightView(boolean show, int width) {
        mRightDistanceType = show;
        mRightDistance = show ? width : 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFutureMinView.getLayoutParams();
        lp.width = mRightDistance;
        mFutureMinView.setLayoutParams(lp);
        mFutureMinView.setVisibility(show ? VISIBLE : GONE);
        mTreadPriceView.postInvalidate();
        mTradeVolumnView.postInvalidate();
        mIndexSwitchView.postInvalidate();
    }

    // ---- panels ----

    /**
     * The buy/sell bar under the detail beside the price chart. This container draws no such bar, so the detail
     * itself (the book, the deals, the 买卖队列 that it hides this bar for) stays.
     */
    public void setBuySellBottomVisiable(int visibility) {
    }

    /**
     * The bottom of the detail beside the price chart, with its title. This container draws neither, so the
     * panel under the minute chart and the indicator tabs stay.
     */
    public void setBottomVisiable(boolean show, boolean showTitle) {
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
        mVolumeBeforeTradeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateBoforeTradeView() {
        mBeforeTradeView.postInvalidate();
    }

    /** The index strip (under the volume chart) draws its indicator's values again. */
    public void updateIndexSwitchTopTitleView() {
        mIndexSwitchView.postInvalidate();
    }

    /** Hides the WPDN (尾盘异动) room again when its advert no longer applies. */
    public void resetWPDNAdv() {
        showRightView(false, 0);
    }

    public MinChartFutureMinView getWPDNRightView() {
        return mFutureMinView;
    }

    /** The WPDN rise shown for the minute under the cursor. */
    public void setVPDNzfValue() {
        mFutureMinView.postInvalidate();
    }

    public View getBuySellBottomView() {
        return mDetailSwitchView;
    }

    public View getmRightLayout() {
        return mRightLayout;
    }

    public BeforeTradeView getPriceBeforeTradeView() {
        return mBeforeTradeView;
    }

    public BeforeTradeView getVolumeBeforeTradeView() {
        return mVolumeBeforeTradeView;
    }

    public ScrollView getmScoolView() {
        return mScrollView;
    }

    /** Whether the chart's scroll view moved within the last tenth of a second. */
    public boolean isScrolling() {
        return SystemClock.uptimeMillis() - mLastScrollTime < 100;
    }

    public void updateCostViewHeight() {
        mStockCostView.updateLayoutParams(mTreadPriceView.getHeight());
    }

    // ---- data updates ----

    /** After-hours and STAR board deals (2917) arrived. */
    public void update2917Data() {
        StockVo vo = getDataModel();
        if (vo != null) {
            // in the after-hours session the queue of the side left standing (3305 / 3315), else the 2917 queues
            com.android.dazhihui.ui.model.stock.Stock3305Vo after = vo.getStock3305Vo().isAfterHoursTradeTime() ? vo.getStock3305Vo()
                    : vo.getStock3315Vo().isAfterHoursTradeTime() ? vo.getStock3315Vo() : null;
            if (after != null) {
                com.android.dazhihui.ui.model.stock.Stock3305Vo.Result queue = after.getResult();
                mBottomView.getmMintueTradeCtrl().setTradeList(queue.selldata, queue.sellList, queue.buydata, queue.buyList);
            } else {
                StockVo.Api2917 queue = vo.getApi2917Data();
                mBottomView.getmMintueTradeCtrl().setTradeList(queue.selldata, queue.sellList, queue.buydata, queue.buyList);
            }
        }
        mBottomView.getmMintueTradeCtrl().postInvalidate();
        mDetailSwitchView.postInvalidate();
    }

    /** Quote attributes (2955) arrived. */
    public void update2955Data() {
        mTopView.postInvalidate();
        mDetailSwitchView.postInvalidate();
    }

    /** Indicator data (2994) arrived. */
    public void update2994Data() {
        mIndexSwitchView.postInvalidate();
    }

    /** Redraws the values strip and the cursor after new quotes. */
    public void updataMiddleValue() {
        mTopView.postInvalidate();
        mMoveLineView.postInvalidate();
    }

    public void updateLandDetailInfo() {
        mTopView.postInvalidate();
    }

    public void resetBottomDateTimes() {
        mDateTimeView.postInvalidate();
    }

    /**
     * The index strip's tabs for the stock's kind, as MinChartIndexSwitchView.initMode picks its default:
     * gold its funds' indicators, foreign exchange MACD, a Shanghai or Shenzhen A share the deals' and
     * the paid ones, other stocks and indexes the deals' ones; then the strip's saved choice.
     */
    public void updateTabText() {
        StockVo vo = getDataModel();
        List<MinChartIndexSwitchView.IndexModel> models = new ArrayList<MinChartIndexSwitchView.IndexModel>();
        if (vo != null && Functions.isGoldType(vo.getCode())) {
            models.addAll(Arrays.asList(MinChartIndexSwitchView.IndexModel.ZLZJ, MinChartIndexSwitchView.IndexModel.ZLLC,
                    MinChartIndexSwitchView.IndexModel.DKDB));
        } else if (vo != null && Functions.isForeignExchange(vo)) {
            models.add(MinChartIndexSwitchView.IndexModel.MACD);
        } else if (vo != null && Functions.isHsAStock(vo.getType(), vo.getMarketType())) {
            models.addAll(Arrays.asList(MinChartIndexSwitchView.IndexModel.DEAL_CHALIANG, MinChartIndexSwitchView.IndexModel.BS_VOLUM,
                    MinChartIndexSwitchView.IndexModel.DDX, MinChartIndexSwitchView.IndexModel.ZJLX,
                    MinChartIndexSwitchView.IndexModel.WPDN, MinChartIndexSwitchView.IndexModel.FSDD));
        } else {
            models.addAll(Arrays.asList(MinChartIndexSwitchView.IndexModel.BS_VOLUM, MinChartIndexSwitchView.IndexModel.DEAL_CHALIANG));
        }
        List<String> names = new ArrayList<String>();
        for (MinChartIndexSwitchView.IndexModel model : models) {
            names.add(mMinChartTabIndicator.getNameByModel(model));
        }
        if (!names.equals(mMinChartTabIndicator.getmArrayList())) {
            mMinChartTabIndicator.setmArrayList(names);
            mIndexSwitchView.initMode();
        }
    }

    public void updateMinChartTabIndicatorLand() {
        mMinChartTabIndicator.notifyDataSetChanged();
    }

    /** Back to the latest values, with every chart drawn again from the stock's data. */
    public void resetView() {
        setMoveViewVisibility(INVISIBLE);
        mTreadPriceView.postInvalidate();
        mTradeVolumnView.postInvalidate();
        mIndexSwitchView.postInvalidate();
        mDetailSwitchView.postInvalidate();
        mDateTimeView.postInvalidate();
    }

    /** Shows the stock's poll under the chart, or hides it (null or not show). */
    public void setStockPollInfo(StockPollInfo info, boolean show) {
        mPollInfo = show ? info : null;
        if (mPollInfo != null) {
            mPollView.setText(mPollInfo.title);
            mPollView.setVisibility(VISIBLE);
        } else {
            mPollView.setVisibility(GONE);
        }
    }
}
