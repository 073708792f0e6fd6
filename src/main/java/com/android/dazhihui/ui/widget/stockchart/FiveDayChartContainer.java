/*
 * Stacks a five-day intraday chart out of child views: a detail strip, a price view, a volume
 * label row that is usually hidden, a volume view and five date labels, with a cursor overlay
 * placed over them below the strip. The price, volume and cursor views get this container as their
 * holder and read back from it the shared scale (price bounds, maximum volume) and the cursor
 * position (page and index). Stock data comes from the StockChartContainer holder, and
 * resetMinChartTreadPriceMaxValue derives the scale from the five day slots, then redraws the
 * charts and refreshes the labels. A long press on the price view turns on cursor mode, and
 * setScreenIndexAndPage moves the cursor and rewrites the detail strip.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.Drawer;

public class FiveDayChartContainer extends FrameLayout implements View.OnLongClickListener {
    private TextView dealVolTv;
    /**
     * Pixel size of the dip5 dimension; the second volume label sits two of these to the right of
     * the first.
     */
    private int dip5;
    private FrameLayout mContentLayout;
    private Context mContext;
    /**
     * The starting colors match those changeLookFace sets for the BLACK scheme, and the init call
     * overwrites them.
     */
    private int mDateTimeColor = -8616044;
    private LinearLayout mDateTimeLayout;
    /**
     * One label per slot of getFiveDayDatas, filled in slot order by resetBottomDateTimes.
     */
    private TextView[] mDateTimeTextViews = new TextView[5];
    private DisplayMode mDisplayModel = DisplayMode.NORMAL;
    private StockChartContainer mHolder;
    private RelativeLayout mLandView;
    /**
     * Price scale bounds are in the same integer units as the mMinData price columns, and
     * resetMinChartTreadPriceMaxValue sets them together with mMaxVolumn.
     */
    private int mMaxPrice;
    private int mMaxVolumn;
    private MinChartLandDetailView mMinChartLandDetailView;
    private int mMinPrice;
    private FiveDayMoveLineView mMoveLineView;
    /**
     * Cursor position: index is a minute row inside day slot mScreenPage. Index -1 means no row,
     * and page 4 is the last of the five slots.
     */
    private int mScreenIndex = -1;
    private int mScreenPage = 4;
    private StockVo mStockVo;
    private int mTextColor = -5395027;
    /**
     * Height of the detail strip, also used as the cursor overlay's top margin so the overlay
     * never covers the strip.
     */
    private int mTopInfoHeight;
    private FiveDayVolumnView mTradeVolumnView;
    private FiveDayTreadPriceView mTreadPriceView;
    private TextView mXsTv;
    private int mavPriceColor = -8616044;
    private LinearLayout minChartLLayout;

    public enum DisplayMode {
        NORMAL,
        CURSOR
    }

    public FiveDayChartContainer(Context context) {
        super(context);
        init(context);
    }

    public FiveDayChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setContent();
    }

    private void setContent() {
        setClickable(true);
        Resources r = getResources();
        this.dip5 = r.getDimensionPixelSize(R.dimen.dip5);
        this.mTopInfoHeight = r.getDimensionPixelOffset(R.dimen.dip25);
        this.minChartLLayout = new LinearLayout(this.mContext);
        this.minChartLLayout.setOrientation(LinearLayout.VERTICAL);
        this.mMinChartLandDetailView = new MinChartLandDetailView(this.mContext);
        // The detail strip has a fixed height, while the price view (weight 2) and the volume view
        // (weight 1) split the height that is left in a 2:1 ratio.
        this.minChartLLayout.addView(this.mMinChartLandDetailView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.mTopInfoHeight));
        this.mTreadPriceView = new FiveDayTreadPriceView(this.mContext);
        this.minChartLLayout.addView(this.mTreadPriceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
        this.mTreadPriceView.setHolder(this);
        // Long presses are registered only on the price view, so onLongClick's volume-view branch
        // fires only if the caller registers that view too.
        this.mTreadPriceView.setOnLongClickListener(this);
        this.mLandView = new RelativeLayout(this.mContext);
        this.mLandView.setGravity(Gravity.CENTER_VERTICAL);
        this.dealVolTv = new TextView(this.mContext);
        // An id is needed so the RIGHT_OF rule for the second label can anchor to this view.
        this.dealVolTv.setId(this.dealVolTv.hashCode());
        this.dealVolTv.setText("量");
        this.dealVolTv.setGravity(Gravity.CENTER);
        this.dealVolTv.setTextColor(this.mavPriceColor);
        RelativeLayout.LayoutParams volMidlleTextView1Param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        volMidlleTextView1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        volMidlleTextView1Param.addRule(RelativeLayout.CENTER_VERTICAL);
        this.mLandView.addView(this.dealVolTv, volMidlleTextView1Param);
        this.mXsTv = new TextView(this.mContext);
        this.mXsTv.setText("现手");
        this.mXsTv.setTextColor(this.mavPriceColor);
        this.mXsTv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams volMidlleTextView2Param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        volMidlleTextView2Param.addRule(RelativeLayout.RIGHT_OF, this.dealVolTv.getId());
        volMidlleTextView2Param.addRule(RelativeLayout.CENTER_VERTICAL);
        volMidlleTextView2Param.leftMargin = this.dip5 * 2;
        this.mLandView.addView(this.mXsTv, volMidlleTextView2Param);
        this.minChartLLayout.addView(this.mLandView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip25)));
        // Hidden until upViewVisible finds a stock type that shows the volume labels.
        this.mLandView.setVisibility(View.GONE);
        this.mTradeVolumnView = new FiveDayVolumnView(this.mContext);
        this.minChartLLayout.addView(this.mTradeVolumnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.mTradeVolumnView.setHolder(this);
        this.mDateTimeLayout = new LinearLayout(this.mContext);
        this.mDateTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < this.mDateTimeTextViews.length; i++) {
            this.mDateTimeTextViews[i] = new TextView(this.mContext);
            this.mDateTimeTextViews[i].setGravity(Gravity.CENTER);
            this.mDateTimeTextViews[i].setTextSize(10.0f);
            this.mDateTimeTextViews[i].setText("");
            this.mDateTimeLayout.addView(this.mDateTimeTextViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        this.minChartLLayout.addView(this.mDateTimeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mContentLayout = new FrameLayout(this.mContext);
        this.mContentLayout.addView(this.minChartLLayout, containerParams);
        this.mMoveLineView = new FiveDayMoveLineView(this.mContext);
        // The overlay starts invisible, so isMoveLineShow is false and the detail strip shows the
        // summary until a long press.
        this.mMoveLineView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams moveLineParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        moveLineParam.topMargin = this.mTopInfoHeight;
        this.mContentLayout.addView(this.mMoveLineView, moveLineParam);
        this.mMoveLineView.setHolder(this);
        addView(this.mContentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Applies the current color scheme to the freshly built children.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    /**
     * Refreshes the five date labels from the holder's stock. An empty slot blanks its label, and
     * nothing changes if there is no holder or no stock. It reads indexes 0 to 4, so the five-day
     * array must have at least five entries.
     */
    private void resetBottomDateTimes() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getStockVo();
            if (this.mStockVo != null) {
                for (int i = 0; i < 5; i++) {
                    StockVo.FiveDayData dayData = this.mStockVo.getFiveDayDatas()[i];
                    if (dayData != null) {
                        this.mDateTimeTextViews[i].setText(PriceFormatter.formatDate(dayData.dateTime));
                    } else {
                        this.mDateTimeTextViews[i].setText("");
                    }
                }
            }
        }
    }

    public boolean isMoveLineShow() {
        return this.mMoveLineView.getVisibility() == View.VISIBLE;
    }

    /**
     * Fills the detail strip in one of three ways. With no cursor, or a cursor index outside the
     * selected day's minLen, it shows the last minute of slot 4: date, time and average price.
     * With a valid cursor it shows five items for that minute: date and time, average, price,
     * change rate against getFiveCp, and volume. Without usable data it falls back to dash
     * placeholders. The row columns read here are 0 time, 1 price, 2 average and 3 volume.
     */
    public void updateLandDetailInfo() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getDataModel();
            int[] mainDetailColor = null;
            String[] mainDetailInfo = null;
            // Guards the page before indexing, so a missing stock, an out-of-range page or an
            // empty slot all drop through to the placeholder branch.
            if (!(this.mStockVo == null || this.mScreenPage < 0 || this.mScreenPage >= this.mStockVo.getFiveDayDatas().length
                    || this.mStockVo.getFiveDayDatas()[this.mScreenPage] == null)) {
                int[][] dayData = this.mStockVo.getFiveDayDatas()[this.mScreenPage].mMinData;
                int fiveCp = this.mStockVo.getFiveCp();
                // The index is checked against minLen, not the array length, so rows past the
                // filled count are never shown.
                if (!isMoveLineShow() || this.mScreenIndex < 0 || this.mScreenIndex >= this.mStockVo.getFiveDayDatas()[this.mScreenPage].minLen) {
                    StockVo.FiveDayData mMinData = null;
                    if (this.mStockVo.getFiveDayDatas()[4] != null) {
                        mMinData = this.mStockVo.getFiveDayDatas()[4];
                    }
                    // Slot 4 with zero filled minutes counts as no data; mainDetailInfo stays null
                    // and the placeholder branch below fills it.
                    if (mMinData == null || mMinData.minLen <= 0) {
                        mainDetailInfo = null;
                        mainDetailColor = null;
                    } else {
                        mainDetailInfo = new String[2];
                        mainDetailColor = new int[2];
                        mainDetailInfo[0] = PriceFormatter.formatDate(mMinData.dateTime) + " " + Drawer.formatTime(mMinData.mMinData[mMinData.minLen - 1][0]);
                        mainDetailInfo[1] = "均价 " + Drawer.formatPrice(mMinData.mMinData[mMinData.minLen - 1][2], this.mStockVo.getmDecimalLen());
                        mainDetailColor[0] = this.mDateTimeColor;
                        mainDetailColor[1] = this.mavPriceColor;
                    }
                } else {
                    mainDetailInfo = new String[5];
                    mainDetailColor = new int[5];
                    mainDetailInfo[0] = PriceFormatter.formatDate(this.mStockVo.getFiveDayDatas()[this.mScreenPage].dateTime) + " " + Drawer.formatTime(dayData[this.mScreenIndex][0]);
                    mainDetailColor[0] = this.mDateTimeColor;
                    mainDetailInfo[1] = "均 " + Drawer.formatPrice(dayData[this.mScreenIndex][2], this.mStockVo.getmDecimalLen());
                    mainDetailColor[1] = this.mavPriceColor;
                    mainDetailInfo[2] = "现 " + Drawer.formatPrice(dayData[this.mScreenIndex][1], this.mStockVo.getmDecimalLen());
                    // Price and rate share one color, which Drawer picks by comparing the price
                    // with the five-day reference.
                    mainDetailColor[2] = Drawer.getColor(dayData[this.mScreenIndex][1], fiveCp);
                    mainDetailInfo[3] = "幅 " + Drawer.formatRate((long) dayData[this.mScreenIndex][1], (long) fiveCp);
                    mainDetailColor[3] = Drawer.getColor(dayData[this.mScreenIndex][1], fiveCp);
                    // The raw volume is reformatted only for the two boards with their own volume
                    // formatters; other stocks show the plain number.
                    String nVol = String.valueOf(dayData[this.mScreenIndex][3]);
                    if (Functions.isKeChuang(this.mStockVo)) {
                        nVol = KCVolManager.formatVolume3(nVol, true);
                    } else if (Functions.isChuangYeBan(this.mStockVo)) {
                        nVol = CybVolManager.formatVolume3(nVol, true);
                    }
                    mainDetailInfo[4] = "量" + nVol;
                    mainDetailColor[4] = this.mavPriceColor;
                }
            }
            // Reached when no data branch ran or slot 4 was empty, so the strip always receives a
            // non-null array.
            if (mainDetailInfo == null) {
                mainDetailInfo = new String[2];
                mainDetailColor = new int[2];
                mainDetailInfo[0] = "--";
                mainDetailInfo[1] = "均价 --";
                mainDetailColor[0] = this.mDateTimeColor;
                mainDetailColor[1] = this.mavPriceColor;
            }
            this.mMinChartLandDetailView.setTextsAndColors(mainDetailInfo, mainDetailColor);
        }
    }

    /**
     * Shows the volume label row only for stocks that Functions classes as Hs stocks or funds, and
     * fills it right away; all other stocks hide it. Without a holder the cached mStockVo is used,
     * and without any stock nothing changes.
     */
    public void upViewVisible() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getStockVo();
        }
        if (this.mStockVo == null) {
            return;
        }
        if (Functions.isHsStock(this.mStockVo.getType(), this.mStockVo.getMarketType()) || Functions.isFundStock(this.mStockVo.getType())) {
            this.mLandView.setVisibility(View.VISIBLE);
            updataMiddleValue();
            return;
        }
        this.mLandView.setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reacts only to a positive dimension that changed, so zero-size layout passes do not
        // trigger a refresh.
        if ((h > 0 && h != oldh) || (w > 0 && w != oldw)) {
            upViewVisible();
        }
    }

    public void setHolder(StockChartContainer holder) {
        this.mHolder = holder;
    }

    public StockChartContainer getHolder() {
        return this.mHolder;
    }

    public FiveDayTreadPriceView getTreadPriceView() {
        return this.mTreadPriceView;
    }

    public FiveDayVolumnView getTradeVolumnView() {
        return this.mTradeVolumnView;
    }

    /**
     * Redraws both charts and refreshes the strip and dates, then resets both volume labels to
     * placeholders. Those labels stay as dashes until updataMiddleValue or upViewVisible runs
     * again.
     */
    public void resetView() {
        this.mTreadPriceView.invalidate();
        this.mTradeVolumnView.invalidate();
        updateLandDetailInfo();
        resetBottomDateTimes();
        // mStockVo here is whatever resetBottomDateTimes last loaded from the holder.
        this.dealVolTv.setText(Functions.translateLabel("量:", this.mStockVo) + "--");
        this.mXsTv.setText(Functions.translateLabel("现手:", this.mStockVo) + "--");
    }

    public int getMinChartTreadPriceMaxValue() {
        return this.mTreadPriceView.getMaxPrice();
    }

    public int getMinChartTreadPriceMinValue() {
        return this.mTreadPriceView.getMinPrice();
    }

    /**
     * Needs setHolder to have been called first, because it reads the holder without a null check.
     */
    public StockVo getDataModel() {
        return this.mHolder.getDataModel();
    }

    /**
     * Any value other than View.VISIBLE hides the cursor and returns to NORMAL mode. The holder's
     * title is refreshed either way.
     */
    public void setMoveViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            this.mMoveLineView.setVisibility(View.VISIBLE);
            this.mDisplayModel = DisplayMode.CURSOR;
        } else {
            this.mMoveLineView.setVisibility(View.GONE);
            this.mDisplayModel = DisplayMode.NORMAL;
        }
        // The strip is rebuilt after the overlay's visibility changes, since isMoveLineShow
        // decides which content it gets.
        updateLandDetailInfo();
        if (!(this.mHolder == null || this.mHolder.getHolder() == null)) {
            this.mHolder.getHolder().resetTitleView();
        }
    }

    /**
     * Clamps the cursor down to the data and stores it. For example, with 240 rows on the chosen
     * page, index 300 becomes 239, and page 7 with five slots becomes 4. An empty or row-less slot
     * gives indexLen 0 and index -1, which updateLandDetailInfo treats as out of range and answers
     * with the summary.
     */
    public void setScreenIndexAndPage(int page, int index) {
        int indexLen = 0;
        if (page >= getDataModel().getFiveDayDatas().length) {
            page = getDataModel().getFiveDayDatas().length - 1;
        }
        if (!(getDataModel().getFiveDayDatas()[page] == null || getDataModel().getFiveDayDatas()[page].mMinData == null)) {
            indexLen = getDataModel().getFiveDayDatas()[page].mMinData.length;
        }
        if (index >= indexLen) {
            index = indexLen - 1;
        }
        this.mScreenIndex = index;
        this.mScreenPage = page;
        // While the cursor is hidden the position is only stored; redraw and strip refresh happen
        // only in cursor mode.
        if (this.mMoveLineView.getVisibility() == View.VISIBLE) {
            this.mMoveLineView.invalidate();
            updateLandDetailInfo();
        }
    }

    public int getScreenIndex() {
        return this.mScreenIndex;
    }

    public int getScreenPage() {
        return this.mScreenPage;
    }

    public StockVo getStockVo() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getStockVo();
        }
        return this.mStockVo;
    }

    @Override
    public boolean onLongClick(View v) {
        // Cursor mode starts only when the holder's current stock has five-day data. The value 0
        // passed below equals View.VISIBLE.
        if ((v == this.mTreadPriceView || v == this.mTradeVolumnView) && this.mHolder.getCurrentStockVo() != null && this.mHolder.getCurrentStockVo().getHasFiveDayData()) {
            setMoveViewVisibility(0);
            if (v == this.mTreadPriceView) {
                // Only the price view is told to reposition; a long press on the volume view just
                // shows the overlay.
                this.mTreadPriceView.changePosition();
            }
        }
        // The long press is consumed in every case, even when cursor mode was not entered.
        return true;
    }

    public DisplayMode getDisplayModel() {
        return this.mDisplayModel;
    }

    public void initViewData() {
        upViewVisible();
    }

    /**
     * Fills the volume label row. The first label shows the volume of the last filled minute of
     * slot 4, and the second shows the current hand volume. ChuangYeBan is tested before KeChuang
     * here, and each uses its own formatter and translated label. Other stocks get the raw number
     * with the fixed label. Nothing changes without a holder or stock.
     */
    public void updataMiddleValue() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getStockVo();
            if (this.mStockVo != null) {
                StockVo.FiveDayData dayData = null;
                if (this.mStockVo.getFiveDayDatas()[4] != null) {
                    dayData = this.mStockVo.getFiveDayDatas()[4];
                }
                // An empty or missing slot 4 leaves only the volume placeholder; the hand volume
                // label is still updated below.
                if (dayData == null || dayData.minLen <= 0) {
                    this.dealVolTv.setText("量:--");
                } else if (Functions.isChuangYeBan(this.mStockVo)) {
                    this.dealVolTv.setText(Functions.translateLabel("量:", this.mStockVo) + CybVolManager.formatVolume3(String.valueOf(dayData.mMinData[dayData.minLen - 1][3]), true));
                } else if (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus())) {
                    this.dealVolTv.setText(Functions.translateLabel("量:", this.mStockVo) + KCVolManager.formatVolume3(String.valueOf(dayData.mMinData[dayData.minLen - 1][3]), true));
                } else {
                    this.dealVolTv.setText("量:" + dayData.mMinData[dayData.minLen - 1][3]);
                }
                if (Functions.isChuangYeBan(this.mStockVo)) {
                    this.mXsTv.setText(Functions.translateLabel("现手:", this.mStockVo) + CybVolManager.formatVolume3(String.valueOf(this.mStockVo.getKeChuangXsVol()), true));
                } else if (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus())) {
                    this.mXsTv.setText(Functions.translateLabel("现手:", this.mStockVo) + KCVolManager.formatVolume3(String.valueOf(this.mStockVo.getKeChuangXsVol()), true));
                } else {
                    this.mXsTv.setText("现手:" + this.mStockVo.getmXsVol());
                }
            }
        }
    }

    /**
     * Scans the price and average columns of every row in all five slots to find the overall high
     * and low, and the largest volume starting from getmMaxVol. It then builds bounds that are
     * symmetric around the five-day reference price, redraws and refreshes the labels. It uses the
     * cached mStockVo without fetching it from the holder, so that field must already be set.
     */
    public void resetMinChartTreadPriceMaxValue() {
        int maxPrice = Integer.MIN_VALUE;
        int minPrice = Integer.MAX_VALUE;
        StockVo.FiveDayData[] dayDataMinDatas = this.mStockVo.getFiveDayDatas();
        this.mMaxVolumn = this.mStockVo.getmMaxVol();
        this.mMaxPrice = Integer.MIN_VALUE;
        this.mMinPrice = Integer.MAX_VALUE;
        // maxPrice and minPrice carry over across days, so after the loop the fields hold the
        // extremes of all non-empty slots.
        for (StockVo.FiveDayData data : dayDataMinDatas) {
            if (!(data == null || data.mMinData == null || data.mMinData.length <= 0)) {
                int i;
                for (i = 0; i < data.mMinData.length; i++) {
                    if (data.mMinData[i] != null) {
                        if (data.mMinData[i][1] > maxPrice) {
                            maxPrice = data.mMinData[i][1];
                        }
                        if (data.mMinData[i][1] < minPrice) {
                            minPrice = data.mMinData[i][1];
                        }
                        if (data.mMinData[i][2] > maxPrice) {
                            maxPrice = data.mMinData[i][2];
                        }
                        if (data.mMinData[i][2] < minPrice) {
                            minPrice = data.mMinData[i][2];
                        }
                        if (this.mMaxVolumn < data.mMinData[i][3]) {
                            this.mMaxVolumn = data.mMinData[i][3];
                        }
                    }
                }
                this.mMaxPrice = Math.max(this.mMaxPrice, maxPrice);
                this.mMinPrice = Math.min(this.mMinPrice, minPrice);
            }
        }
        int fiveCp = this.mStockVo.getFiveCp();
        // Type 0 rounds the spread up to whole half-percent steps of the reference price. With
        // fiveCp 1000, a high of 1030 and a low of 985, num is 30 and range is 30*200/1000+1 = 7.
        // That makes step 1000*7/200 = 35, giving bounds 965 to 1035.
        if (this.mStockVo.getType() == 0) {
            int num = Math.max(Math.abs(this.mMaxPrice - fiveCp), Math.abs(this.mMinPrice - fiveCp));
            // When the largest distance equals fiveCp itself, a fixed spread of 28 replaces it.
            if (num == fiveCp) {
                num = 28;
            }
            // A zero reference would divide by zero below, so the fixed bounds 0 to 2 are used
            // instead.
            if (fiveCp == 0) {
                this.mMaxPrice = 2;
                this.mMinPrice = 0;
            } else {
                // Widen the range up to the next half-percent step of the reference price
                int range = (((num * 100) * 2) / fiveCp) + 1;
                int step = (fiveCp * range) / 200;
                this.mMaxPrice = step + fiveCp;
                this.mMinPrice = fiveCp - step;
            }
        } else {
            // Other types use the raw largest distance with a floor of 2. For example, fiveCp 500,
            // a high of 510 and a low of 497 give d 10 and bounds 490 to 510.
            int d = Math.max(Math.abs(this.mMaxPrice - fiveCp), Math.abs(this.mMinPrice - fiveCp));
            if (d < 2) {
                d = 2;
            } else if (d == fiveCp && (this.mMaxPrice == 0 || this.mMinPrice == 0)) {
                d = 28;
            }
            this.mMaxPrice = fiveCp + d;
            this.mMinPrice = fiveCp - d;
        }
        // postInvalidate queues the redraw, so the views read the new bounds through the getters
        // below on their next draw.
        this.mTreadPriceView.postInvalidate();
        this.mTradeVolumnView.postInvalidate();
        updataMiddleValue();
        updateLandDetailInfo();
        resetBottomDateTimes();
    }

    /**
     * Both bounds are 0 until resetMinChartTreadPriceMaxValue has run once, because int fields
     * start at zero.
     */
    public int getFiveDayChartMaxShowPrice() {
        return this.mMaxPrice;
    }

    public int getFiveDayChartMinShowPrice() {
        return this.mMinPrice;
    }

    public int getFiveDayMaxVol() {
        return this.mMaxVolumn;
    }

    /**
     * BLACK selects a dark background with light text, and any other scheme, null included,
     * selects a white background with dark text. The detail strip colors are only stored here and
     * take effect on the next updateLandDetailInfo call.
     */
    public void changeLookFace(ColorScheme mScreenType) {
        if (mScreenType == ColorScheme.BLACK) {
            this.mTextColor = -5395027;
            setBackgroundColor(getResources().getColor(R.color.black_style_black3));
            this.mDateTimeColor = -8616044;
            this.mavPriceColor = -8616044;
        } else {
            this.mTextColor = -14540254;
            setBackgroundColor(getResources().getColor(R.color.white));
            this.mDateTimeColor = -14540254;
            this.mavPriceColor = -14540254;
        }
        for (TextView textView : this.mDateTimeTextViews) {
            textView.setTextColor(this.mTextColor);
        }
        this.dealVolTv.setTextColor(this.mavPriceColor);
        this.mXsTv.setTextColor(this.mavPriceColor);
        // The overlay and both chart views choose their own colors from the same scheme.
        this.mMoveLineView.initColor(mScreenType);
        this.mTreadPriceView.initColor(mScreenType);
        this.mTradeVolumnView.initColor(mScreenType);
    }
}
