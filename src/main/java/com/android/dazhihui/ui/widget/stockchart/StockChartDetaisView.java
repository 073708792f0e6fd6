/*
 * Draws the quote summary strip above a stock chart: a grid of label and value pairs, plus an
 * expand icon near the right edge. Each time onDraw runs, it takes the stock from the chat card in
 * chat mode and from the StockChartContainer otherwise. It then shrinks the text size until four
 * rows fit the view height and calls getDetailAndColumnLength, which picks a label array for the
 * stock's market and fills the shared six-slot detailsData with formatted values. DetailDrawer
 * renders the labels and values. The setters and changeLookFace only store state (stock, pop flag,
 * colours, icons), and some of them schedule a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.DetailDrawer;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

import java.util.Arrays;

public class StockChartDetaisView extends View {

    /**
     * Used here only to measure the sample text and to stroke paintFrame's border; DetailDrawer
     * draws the grid text itself.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;
    private int mDataTextColor;
    private StockVo mStockVo;

    /**
     * Horizontal inset of the expand icon from the right edge, also subtracted in the column-width
     * sum.
     */
    private int rightofft;
    /**
     * Scratch rectangle reused by getTextBounds on every draw, so measuring allocates nothing.
     */
    private Rect rect = new Rect();
    private int gap;
    private int dip25;
    private int leftPadding;
    private int mTextSize;

    
    private int dip20;
    private int dip2;
    private int mTextSmallSize;
    private int mPanKouTextSize;
    
    private Drawable mRightPictDefault;
    private Drawable mRightPictOpen;
    private Drawable mRightPictDrawable;
    /**
     * Label array for the current draw, chosen by getDetailAndColumnLength and handed to
     * DetailDrawer with detailsData.
     */
    private String[] mDetailsChar;
    private String[] mFutureDetailsChar;
    private String[] mUSDetailsChar;
    private String[]  mUSIndexDetailsChar;
    private String[] mHLT_GDR_DetailsChar;
    private String[] mStockDetails;
    private String[] mFundDetails;
    private String[] mIndexDetails;
    private String[] mPlateDetails;
    private String[] mSelfIndexDetails;
    private String[] mOtherDetailsChar;
    private String[] mHkStockTopDetails;
    private String[] mHkStockIndexTopDetails;
    private String[] mSanBanSOStockTopDetails;
    /**
     * Six slots because the longest label sets fill six values; onDraw resets every slot to "--"
     * before each fill.
     */
    private String[] detailsData = new String[6];
    private Resources resources;
    
    /**
     * Label arrays from here down are loaded from resources on first use by their branch and then
     * kept for later draws.
     */
    private String[] mKeChuang;
    private String[] mOption;
    private String[] mFund;
    private String[] mZhonggaiMingxing;
    private String[] mUSETF;
    private String[] mHKIndex;
    private String[] mSanbanIndex;
    private String[] mConvertibleBond;
    private String[] mForeignExchange;
    private String[] mGlobalIndex;
    private String[] mGoodsIndex;
    private String[] mGoodsFuture;
    private String[] mGoodsComm;
    /**
     * Source of the stock outside chat mode; while it is null and the chat card is not used,
     * onDraw draws nothing.
     */
    private StockChartContainer mHolder;
    /** Set when the view sits in a chat's stock card: the card supplies the stock instead. */
    private boolean mFromChat;
    private com.android.dazhihui.ui.widget.ChatStockInfoView mChatHolder;

    /**
     * Selects the open or the default icon drawable on the next draw.
     */
    private boolean showDetailPop = false;
    private DetailDrawer detailDrawer;

    /**
     * Loads spacing and font sizes once from dimension resources, then applies the current colour
     * scheme through the non-invalidating path, since the view is not attached yet.
     */
    public StockChartDetaisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        gap = resources.getDimensionPixelOffset(R.dimen.dip7);
        leftPadding = resources.getDimensionPixelSize(R.dimen.dip15);
        dip25 = resources.getDimensionPixelSize(R.dimen.dip25);
        dip20 = resources.getDimensionPixelSize(R.dimen.dip20);
        dip2 = resources.getDimensionPixelSize(R.dimen.dip2);
        mTextSmallSize = resources.getDimensionPixelSize(R.dimen.font14);
        mPanKouTextSize = resources.getDimensionPixelSize(R.dimen.font12);
        if (AppSettings2.getInstance().getScreenWidth() >= 1080){
            mTextSmallSize = resources.getDimensionPixelSize(R.dimen.font14);
        }
        changeLookFace(AppSettings2.getInstance().getLookFace(), false);
    }

    public StockChartDetaisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockChartDetaisView(Context context) {
        this(context, null, 0);
    }

    /**
     * onDraw reloads mStockVo from the chat card or the container before using it, so this stored
     * value is replaced on the next draw.
     */
    public void setDataModel(StockVo stock) {
        this.mStockVo = stock;
        postInvalidate();
    }

    /**
     * Redraws only when the flag actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setDetailPopShow(boolean showPop) {
        if (showDetailPop != showPop) {
            showDetailPop = showPop;
            postInvalidate();
        }
    }

    /**
     * Order matters: the stock is resolved first, the text size is fitted next, detailsData is
     * reset, the branch method fills labels and values, and drawing comes last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In chat mode with a card set, the card's stock wins; otherwise the container is
        // required, and with neither source the method returns before drawing anything.
        if (mFromChat && mChatHolder != null) {
            mStockVo = mChatHolder.getmStockVo();
        } else if (mHolder == null) {
            return;
        } else {
            mStockVo = mHolder.getDataModel();
        }
        if (mStockVo == null) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        int columnWidth;
        int textOffset = (mPanKouTextSize - dip2) * 10 / 17;
        // The icon follows showDetailPop, so toggling setDetailPopShow swaps the drawable without
        // any other state change.
        mRightPictDrawable = showDetailPop ? mRightPictOpen : mRightPictDefault;
        int iconHeight = mRightPictDrawable.getIntrinsicHeight();
        int iconWidth = mRightPictDrawable.getIntrinsicWidth();
        mTextSize = mTextSmallSize;
        // The icon is drawn in chat mode or when the container hides its deal list, and never for
        // a self index. Short-circuiting on mFromChat keeps mHolder from being read in chat mode.
        if (mFromChat || !mHolder.isShowDeal()) {
            if (!mStockVo.isSelfIndex()) {
                // The icon is centred vertically. Example: h = 120 and iconHeight = 40 give top 40
                // and bottom 80.
                mRightPictDrawable.setBounds(w - rightofft - iconWidth, (h - iconHeight) / 2, w - rightofft,
                        (h + iconHeight) / 2);
                mRightPictDrawable.draw(canvas);
            }
        }
        mPaint.setTypeface(Typeface.DEFAULT);

        // Half of the dip7 gap is used between rows. Integer division drops the remainder, so an
        // odd pixel value loses one.
        int lineGap = gap / 2;

        mPaint.setTextSize(mTextSize);
        // A sample label is measured only to get one row's height; the value of the text itself is
        // not shown.
        String str = "最高";
        mPaint.getTextBounds(str, 0, str.length(), rect);

        int singleDetailHeight = rect.height();
        // Space left after four rows of text and four half-gaps, since lineGap * 8 / 2 is four
        // gaps. Example: h = 100, row height 20 and lineGap 3 leave 100 - 80 - 12 = 8 px.
        int leftHeight = h - singleDetailHeight * 4 - lineGap * 8 / 2;

        // While four rows do not fit, the text size drops by one pixel and the row is measured
        // again. The loop stops at size 0 so a very short view cannot loop forever.
        while (leftHeight < 0) {
            // 画不下，减小textsize
            if (mTextSize > 0) {
                mTextSize = mTextSize - 1;
            } else {
                mTextSize = 0;
                break;
            }
            mPaint.setTextSize(mTextSize);
            str = "最高";
            mPaint.getTextBounds(str, 0, str.length(), rect);
            singleDetailHeight = rect.height();
            leftHeight = h - singleDetailHeight * 4 - lineGap * 8 / 2;
        }
        int margin = leftHeight / 2;

        mPaint.setTextSize(mTextSize);
        // Every slot is reset to "--" so branches that fill only four slots, or fillValue leaving
        // gaps, never show values left over from a previous stock.
        Arrays.fill(detailsData, "--");
        // Besides returning the cell count, this call sets mDetailsChar and fills detailsData, so
        // it must run before translateLabels and drawNewUI, which read both.
        int detailAndColumnLength = getDetailAndColumnLength();
        // Half the cell count is the number of columns. Every branch returns 4 or 6, so the
        // divisor is 2 or 3. Example: w = 1080, rightofft 0, icon 40 and padding 45 give (1080 -
        // 85) / 3 = 331 px per column.
        columnWidth = (w - rightofft - iconWidth - leftPadding) / (detailAndColumnLength / 2);
        // Receives the label array only after the branch has chosen it for this stock.
        Functions.translateLabels(mDetailsChar, mStockVo);
        drawNewUI(canvas);
    }

    /**
     * The DetailDrawer is created on first draw and reused. The draw area starts at x = 0 and the
     * top padding, and its right edge stops dip20 short of the right padding, leaving room for the
     * icon.
     */
    private void drawNewUI(Canvas canvas) {
        if(detailDrawer == null){
            detailDrawer = new DetailDrawer(getContext());
        }
        detailDrawer.setData(mDetailsChar, detailsData, textColor, mDataTextColor,mTextSize);
        detailDrawer.draw(canvas, 0, getPaddingTop(), getWidth() - getPaddingRight() - dip20, getHeight() - getPaddingBottom());
    }

    /**
     * Checks run top to bottom and the first match wins, so placing a market test earlier takes
     * precedence. For example, the plate check by code runs before the index-or-plate check by
     * type, and type 10 is excluded from the fund branch so it can reach the stock or US branches.
     */
    private int getDetailAndColumnLength() {
        int stockLength = 0;
        String totalMarketValue = StockChartDetailsUtil.getTotalMarketValue(mStockVo);
        String circulationValue = StockChartDetailsUtil.getCirculationValue(mStockVo);

        Functions.Log("StockChartDetails", "type:" + mStockVo.getType()+",marketType:"+ mStockVo.getMarketType());
        // With the new style, global indexes get their own labels, and fillValue writes values
        // matched to those labels.
        if (StockChartFragment.showNewStyle && Functions.isGlobalIndex(mStockVo.getType(), mStockVo.getMarketType())) {
            if (mGlobalIndex == null) {
                mGlobalIndex = resources.getStringArray(R.array.stock_chart_details_top_global_index);
            }
            mDetailsChar = mGlobalIndex;
            StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar, detailsData);
            stockLength = 4;
        } else if (Functions.isPlateStock(mStockVo.getCode())) {
            // 板块指数
            if (mPlateDetails == null) {
                mPlateDetails = resources.getStringArray(R.array.minute_detail_array_plate);
            }
            mDetailsChar = mPlateDetails;
            detailsData[0] = Drawer
                    .formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            detailsData[1] = Drawer
                    .formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
            // The total amount is multiplied by ten thousand before formatting, so formatVol
            // receives the value in single units and can add the ten-thousand or hundred-million
            // suffix.
            detailsData[2] = formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount() * 10000L));
            detailsData[3] = formatVol(Drawer.formatVolumn(mStockVo.getmVol()));
            stockLength = 4;
        } else if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
            // 指数
            if (mIndexDetails == null) {
                mIndexDetails = resources.getStringArray(R.array.minute_detail_array_index);
            }
            mDetailsChar = mIndexDetails;
            detailsData[0] = formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount() * 10000L));
            detailsData[1] = formatVol(Drawer.formatVolumn(mStockVo.getmVol()));
            detailsData[2] = totalMarketValue;
            detailsData[3] = circulationValue;
            stockLength = 4;

            // A self index keeps the volume in slot 1 but replaces slots 0, 2 and 3. Its amount is
            // formatted without the ten-thousand scaling used above, and it still returns 4 cells.
            if (mStockVo != null && mStockVo.isSelfIndex()) {
                if (mSelfIndexDetails == null) {
                    mSelfIndexDetails = resources
                            .getStringArray(R.array.minute_detail_array_self_index);
                }
                mDetailsChar = mSelfIndexDetails;
                detailsData[0] = formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount()));
                detailsData[2] = formatVol(Drawer.formatVolumn(mStockVo.getSelfIndexHq().mFloatIssued * 10000L));
                detailsData[3] = formatVol(Drawer.formatVolumn(mStockVo.getSelfIndexHq().mTotalIssued * 10000L));
            }else if(StockChartFragment.showNewStyle && Functions.isSanBanIndex(mStockVo)){
                if (mSanbanIndex == null) {
                    mSanbanIndex = resources.getStringArray(R.array.stock_chart_details_top_sanban_index);
                }
                mDetailsChar = mSanbanIndex;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }
        } else if (Functions.isFundStock(mStockVo.getType()) && mStockVo.getType() != 10) {
            // Type 11 stays on the four-cell fund layout even in the new style.
            if( StockChartFragment.showNewStyle && mStockVo.getType() != 11){
                if (mFund == null) {
                    mFund = resources.getStringArray(R.array.stock_chart_details_top_fund);
                }
                mDetailsChar = mFund;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else{
                // 基金
                if (mFundDetails == null) {
                    mFundDetails = resources.getStringArray(R.array.minute_detail_array_fund);
                }
                mDetailsChar = mFundDetails;
                // The amount is shown with a ten-thousand suffix as formatted. The other three
                // slots come straight from the 2994 data, with a percent sign appended to the
                // premium.
                detailsData[0] = Drawer.formatVolumn(mStockVo.getmTotalAmount()) + "万";
                detailsData[1] = mStockVo.getApi2994Data().hideProfit;
                detailsData[2] = mStockVo.getApi2994Data().premiumPrice+"%";
                detailsData[3] = mStockVo.getApi2994Data().priceLeverage;
                stockLength = 4;
            }

        } else if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())
                || mStockVo.getType() == 10
                && !Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())) {
            // 沪深股票
            if (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || mStockVo.isKStock) { // 科创
                if (mKeChuang == null) {
                    mKeChuang = resources.getStringArray(R.array.stock_chart_details_top_kechuang);
                }
                mDetailsChar = mKeChuang;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else{
                if (mStockDetails == null) {
                    mStockDetails = resources.getStringArray(R.array.stock_details_array_hot);
                }
                mDetailsChar = mStockDetails;
                detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
                detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
                detailsData[2] = mStockVo.getTotalMarketValue();
                String vol = Drawer.formatVolumn(mStockVo.getmVol());
                // Volumes of five or more characters are shortened by StringToWan and marked with
                // the ten-thousand suffix. Shorter ones are shown as formatted.
                if (vol.length() >= 5) {
                    vol = Functions.StringToWan(vol) + "万";
                }
                detailsData[3] = vol;
                detailsData[4] = Drawer.formatPrice(mStockVo.getmLb(),2);
                detailsData[5] = "--";
                // Slot 5 stays "--" unless 2939 data exists. Element 6 of that array feeds
                // formatRate together with the total volume.
                if (mStockVo.getmData2939()!=null){
                    long active = Drawer.parseLong(mStockVo.getmData2939()[6]);
                    detailsData[5] = Drawer.formatRate(mStockVo.getmVol() + active,active);
                }
                stockLength = 6;
            }
        } else if (Functions.isFutureStock(mStockVo.getType())) {
            // The three new-style future subtypes are checked first. Any future matching none of
            // them, or any future when the new style is off, uses the classic six-value future
            // layout.
            if(StockChartFragment.showNewStyle && Functions.isGoodsComm(mStockVo)){
                if(mGoodsComm == null){
                    mGoodsComm  = resources.getStringArray(R.array.stock_chart_details_top_goods_comm);
                }
                mDetailsChar = mGoodsComm;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else if(StockChartFragment.showNewStyle && Functions.isGoodsIndex(mStockVo)){
                if(mGoodsIndex == null){
                    mGoodsIndex = resources.getStringArray(R.array.stock_chart_details_top_goods_index);
                }
                mDetailsChar = mGoodsIndex;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else if(StockChartFragment.showNewStyle && Functions.isGoodsFuture(mStockVo)){
                if(mGoodsFuture == null){
                    mGoodsFuture = resources.getStringArray(R.array.stock_chart_details_top_goods_future);
                }
                mDetailsChar = mGoodsFuture;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else{
                // 期货
                if (mFutureDetailsChar == null) {
                    mFutureDetailsChar = resources.getStringArray(R.array.stock_Future_details_array);
                }
                mDetailsChar = mFutureDetailsChar;
                detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
                detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
                detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
                detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
                String vol = Drawer.formatVolumn(mStockVo.getmVol());
                if (vol.length() >= 5) {
                    vol = Functions.StringToWan(vol) + "万";
                }
                detailsData[4] = vol;
                detailsData[5] = StockChartDetailsUtil.getDayIncrease(mStockVo);
                stockLength = 6;
            }

        } else if (Functions.isHLT_GDR(mStockVo)) {
            // GDR
            if (mHLT_GDR_DetailsChar == null) {
                mHLT_GDR_DetailsChar = resources
                        .getStringArray(R.array.stock_hlt_gdr_details_array);
            }
            mDetailsChar = mHLT_GDR_DetailsChar;
            detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
            detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
            detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());

            String dealMoney = "--";
            Stock3216Vo stock3216Vo = mStockVo.getmStock3216Vo();
            if (stock3216Vo!=null){
                if (mStockVo.getmData2939()!=null){
                    // The divisor is 10 raised to denCDR. A negative exponent makes Math.pow
                    // return less than 1, which the int cast turns into 0, so the guard resets it
                    // to 1 to avoid division by zero.
                    int power = (int) Math.pow(10.0, stock3216Vo.denCDR);
                    if (power <= 0){
                        power = 1;
                    }
                    // The leading (long)1 makes the multiplication run in long arithmetic.
                    // Example: zlCDR 10, element 2 of the 2939 data 500, zxCDR 3 and denCDR 1 give
                    // 10 * 500 * 3 / 10 = 1500.
                    long quality = (long)1 * stock3216Vo.zlCDR*mStockVo.getmData2939()[2];
                    long halfMarketValue = quality * stock3216Vo.zxCDR;
                    long marketValue = halfMarketValue / power;
                    dealMoney = Drawer.formatVolumn(marketValue);
                }
            }
            // The amount and the volume are shortened only when the formatted text has five or
            // more characters.
            if (dealMoney.length() >= 5) {
                dealMoney = Functions.formatVol(dealMoney);
            }
            detailsData[4] = dealMoney;

            String vol = Drawer.formatVolumn(mStockVo.getmVol());
            if (vol.length() >= 5) {
                vol = Functions.formatVol(vol);
            }
            detailsData[5] = vol;
            stockLength = 6;

        } else if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())
                && !Functions.isUSIndex(mStockVo.getType(), mStockVo.getCode())){

            // With the new style, US type 10 gets ETF labels, and every other US non-index stock
            // gets a second new-style label set; both fill through fillValue.
            if(StockChartFragment.showNewStyle && mStockVo.getType() == 10){
                if(mUSETF == null){
                    mUSETF  = resources.getStringArray(R.array.stock_chart_details_top_us_etf);
                }
                mDetailsChar = mUSETF;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else if(StockChartFragment.showNewStyle){
                if (mZhonggaiMingxing == null) {
                    mZhonggaiMingxing = resources.getStringArray(R.array.stock_chart_details_top_zhonggai_mingxing);
                }
                mDetailsChar = mZhonggaiMingxing;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 6;
            }else{
                // 美股
                if (mUSDetailsChar == null) {
                    mUSDetailsChar = resources.getStringArray(R.array.stock_us_details_array);
                }
                mDetailsChar = mUSDetailsChar;
                detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
                detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
                detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
                detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
                detailsData[4] = mStockVo.getTotalMarketValue();
                StockVo.Api2955_4416 api2955_4416Data = mStockVo.getApi2955_4416Data();
                String syl = "--";
                // The ratio falls back to "--" when the 2955/4416 data has not arrived. Otherwise
                // it is shown with two decimals.
                if (api2955_4416Data!= null){
                    syl = Drawer.formatPrice(api2955_4416Data.syl, 2);
                }
                detailsData[5] = syl;

                stockLength = 6;
            }

        } else if (Functions.isUSIndex(mStockVo.getType(),mStockVo.getCode())) {
            // 美股指数
            if (mUSIndexDetailsChar == null) {
                mUSIndexDetailsChar = resources.getStringArray(R.array.stock_us_index_details_array);
            }
            mDetailsChar = mUSIndexDetailsChar;
            detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
            detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
            detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
            detailsData[4] = Drawer.formatPrice(mStockVo.getmJj(), mStockVo.getmDecimalLen());
            // Slot 5 is formatPercent of getmUp minus getmDp against getCp.
            detailsData[5] = Drawer.formatPercent(mStockVo.getmUp()-mStockVo.getmDp(),mStockVo.getCp());
            stockLength = 6;
        } else if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && !Functions.isHKStockIndex(mStockVo.getType(),mStockVo.getCode())) {
            if (mHkStockTopDetails == null) {
                mHkStockTopDetails = resources.getStringArray(R.array.stock_hk_details_array);
            }
            mDetailsChar = mHkStockTopDetails;
            detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
            detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
            detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            // The amount is formatted first. Five or more characters are converted to the
            // hundred-million unit by StringToBill, and shorter text keeps the ten-thousand
            // suffix. Example: "123456" becomes "12.34" with the hundred-million suffix.
            String dealMoney= Drawer.formatVolumn(mStockVo.getmTotalAmount());
            if (dealMoney.length() >= 5) {
                dealMoney = StringToBill(dealMoney) + "亿";
            } else {
                dealMoney = dealMoney + "万";
            }
            detailsData[3] = dealMoney;
            detailsData[4] = mStockVo.getTotalMarketValue();
            StockVo.Api2955_4416 api2955_4416Data = mStockVo.getApi2955_4416Data();
            String syl = "--";
            if (api2955_4416Data!= null){
                syl = Drawer.formatPrice(api2955_4416Data.syl, 2);
            }
            detailsData[5] = syl;
            stockLength = 6;
        } else if (Functions.isHKStockIndex(mStockVo.getType(),mStockVo.getCode())) {
            // The old style shows six price cells. The new style switches to fillValue and only
            // four cells.
            if(!StockChartFragment.showNewStyle){
                if (mHkStockIndexTopDetails == null) {
                    mHkStockIndexTopDetails = resources.getStringArray(R.array.stock_hk_index_details_array);
                }
                mDetailsChar = mHkStockIndexTopDetails;
                detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
                detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
                detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
                detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
                detailsData[4] = Drawer.formatPrice(mStockVo.getmJj(), mStockVo.getmDecimalLen());
                detailsData[5] = Drawer.formatPercent(mStockVo.getmUp()-mStockVo.getmDp(),mStockVo.getCp());
                stockLength = 6;
            }else{
                if(mHKIndex == null){
                    mHKIndex = resources.getStringArray(R.array.stock_chart_details_top_hk_index);
                }
                mDetailsChar = mHKIndex;
                StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
                stockLength = 4;
            }

        } else if (Functions.isShenSanBan(mStockVo.getMarketType())) {
            if (mSanBanSOStockTopDetails == null) {
                mSanBanSOStockTopDetails = resources
                        .getStringArray(R.array.stock_sanban_so_details_array);
            }
            mDetailsChar = mSanBanSOStockTopDetails;
            detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
            detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
            detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
            String vol = Drawer.formatVolumn(mStockVo.getmVol());
            if (vol.length() >= 5) {
                vol = Functions.formatVol(vol);
            }
            detailsData[4] = vol;
            String dealMoney = Drawer.formatVolumn(mStockVo.getmTotalAmount());
            if (dealMoney.length() >= 5) {
                dealMoney = StringToBill(dealMoney) + "亿";
            } else {
                dealMoney = dealMoney + "万";
            }
            detailsData[5] = dealMoney;
            stockLength = 6;
        } else if(StockChartFragment.showNewStyle && Functions.isOptionMarket(mStockVo)){
            if(mGoodsFuture == null){
                mGoodsFuture = resources.getStringArray(R.array.stock_chart_details_top_goods_future);
            }
            if (mOption == null) {
                mOption = mGoodsFuture;
            }
            mDetailsChar = mOption;
            StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
            stockLength = 6;
        }else if(StockChartFragment.newKeZhuanZhaiPanKou && Functions.isConvertibleBond(mStockVo)){
            if(mConvertibleBond == null){
                mConvertibleBond = resources.getStringArray(R.array.stock_chart_details_top_convertible_bond);
            }
            mDetailsChar = mConvertibleBond;
            StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
            stockLength = 6;
        }else if( Functions.isForeignExchange(mStockVo)){
            if(mForeignExchange == null){
                mForeignExchange = resources.getStringArray(R.array.stock_foreign_exchange_details_array);
            }
            mDetailsChar = mForeignExchange;
            StockChartDetailsUtil.fillValue(mStockVo, mDetailsChar,detailsData);
            stockLength = 6;
        } else {
            // 其他
            if (mOtherDetailsChar == null) {
                mOtherDetailsChar = resources.getStringArray(R.array.stock_other_details_array);
            }
            mDetailsChar = mOtherDetailsChar;
            detailsData[0] = Drawer.formatPrice(mStockVo.getmUp(),mStockVo.getmDecimalLen());
            detailsData[1] = Drawer.formatPrice(mStockVo.getmDp(), mStockVo.getmDecimalLen());
            detailsData[2] = Drawer.formatPrice(mStockVo.getmOp(), mStockVo.getmDecimalLen());
            detailsData[3] = Drawer.formatPrice(mStockVo.getCp(), mStockVo.getmDecimalLen());
            detailsData[4] = Drawer.formatPrice(mStockVo.getmJj(), mStockVo.getmDecimalLen());
            detailsData[5] = Drawer.formatPercent(mStockVo.getmUp()-mStockVo.getmDp(),mStockVo.getCp());
            stockLength = 6;
        }
        return stockLength;
    }

    /**
     * Drops the last four digits and keeps the next two as decimals, truncating without rounding.
     * Example: "123456" gives "12" plus ".34", which is "12.34". Input shorter than four
     * characters returns "--".
     */
    private String StringToBill(String strVol) {
        int size = strVol.length();
        StringBuffer sb = new StringBuffer(strVol);
        int tmp = size - 4;
        if (tmp < 0) {
            return "--";
        }
        sb.delete(size - 4, size);
        size = sb.length();
        sb.append(".").append(strVol.substring(size, size + 2));
        return sb.toString();
    }


    /**
     * Input shorter than five characters is returned unchanged. Anything longer must parse as a
     * long, because Long.valueOf throws otherwise. Each length range adds half of the last kept
     * unit, so the truncation below rounds.
     */
    private String formatVol(String strVol) {
        int tmp;
        int size = strVol.length();
        if (size < 5) {
            return strVol;
        }
        long vol = Long.valueOf(strVol);
        // Five or six digits: adding 50 rounds at the hundreds place, and the last four digits are
        // dropped with two of them kept as decimals in units of ten thousand. Example: "123456"
        // becomes 123506, then "12.35" with the suffix. tmp / 50 gives the 2 decimal digits.
        if (size >= 5 && size < 7) {
            vol = vol + 50;
            tmp = 100;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 4, size);
            size = sb.length();
            sb.append(".").append(strVol.substring(size, size + tmp / 50));
            strVol = sb.toString() + "\u4e07";
        } else if (size >= 7 && size < 8) {
            vol = vol + 500;
            tmp = 1000;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 4, size);
            size = sb.length();
            sb.append(".").append(strVol.substring(size, size + tmp / 1000));
            strVol = sb.toString() + "\u4e07";
        } else if (size >= 8 && size < 9) {
            vol = vol + 5000;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 4, size);
            size = sb.length();
            strVol = sb.toString() + "\u4e07";
        } else if (size >= 9 && size < 11) {
            vol = vol + 500000;
            tmp = 1000;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 8, size);
            size = sb.length();
            sb.append(".").append(strVol.substring(size, size + tmp / 500));
            strVol = sb.toString() + "\u4ebf";
        } else if (size >= 11 && size < 12) {
            vol = vol + 5000000;
            tmp = 10000;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 8, size);
            size = sb.length();
            sb.append(".").append(strVol.substring(size, size + tmp / 10000));
            strVol = sb.toString() + "\u4ebf";
        } else if (size >= 12 && size < 13) {
            vol = vol + 50000000;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 8, size);
            size = sb.length();
            strVol = sb.toString() + "\u4ebf";
        } else if (size >= 13) {
            vol = vol + 5000000000L;
            strVol = String.valueOf(vol);
            size = strVol.length();
            StringBuffer sb = new StringBuffer(strVol);
            sb.delete(size - 12, size);
            size = sb.length();
            sb.append(".").append(strVol.substring(size, size + 2));
            strVol = sb.toString() + "\u4e07\u4ebf";
        }
        return strVol;
    }
    /**
     * Saves and restores the canvas and the stroke width around a 2 px stroked rectangle that
     * starts at x = 2, y = 1 and runs to the view's width and height.
     */
    public void paintFrame(Canvas canvas) {
        float linewidth;
        canvas.save();
        linewidth = mPaint.getStrokeWidth();
            mPaint.setColor(0xFF3A3A3B);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        canvas.drawRect(2, 1, getWidth(), getHeight(), mPaint);
        mPaint.setStrokeWidth(linewidth);
        canvas.restore();

    }
    /** The view is shown in a chat's stock card (no deal list, stock from the card). */
    public void setFromChat(boolean fromChat) {
        this.mFromChat = fromChat;
    }

    /** The chat stock card that supplies the stock while {@link #setFromChat(boolean) from chat}. */
    public void setmChatHolder(com.android.dazhihui.ui.widget.ChatStockInfoView chatHolder) {
        this.mChatHolder = chatHolder;
        postInvalidate();
    }

    /**
     * No redraw is scheduled here; the container is read on the next draw.
     */
    public void setHolder(StockChartContainer stockChartContainer) {
        this.mHolder = stockChartContainer;
    }


    /**
     * 四舍五入保留两位
     */
    private String StringToBillDouble(String strVol) {
        int size = strVol.length();
        long vol = Long.valueOf(strVol);
        vol = vol + 5000000000L;
        strVol = String.valueOf(vol);
        StringBuffer sb = new StringBuffer(strVol);
        sb.delete(size - 8, size);
        size = sb.length();
        sb.append(".").append(strVol.substring(size, size + 2));
        strVol = sb.toString();
        return strVol;
    }

    /**
     * Public entry for scheme changes. It calls invalidate directly, so it is meant to run on the
     * UI thread.
     */
    public void changeLookFace(ColorScheme scheme) {
        changeLookFace(scheme, true);
    }

    /**
     * The BLACK scheme gets light text on the dark icons. Every other scheme falls to the
     * light-theme colours and icons. The constructor passes false so the redraw is posted rather
     * than run inline.
     */
    private void changeLookFace(ColorScheme scheme, boolean isInvalidate) {
        if (scheme == ColorScheme.BLACK) {
            mDataTextColor = 0xFFE4E9FD;
            textColor = 0xFF7F8FA5;
            mRightPictDefault = getResources().getDrawable(R.drawable.icon_stock_detail_black);
            mRightPictOpen = getResources().getDrawable(R.drawable.icon_stock_detail_open_black);
        } else {
            mDataTextColor = 0xFF333333;
            textColor = 0xFF999999;
            mRightPictDefault = getResources().getDrawable(R.drawable.icon_stock_detail_white);
            mRightPictOpen = getResources().getDrawable(R.drawable.icon_stock_detail_open_white);
        }
        if (isInvalidate) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * After the redraw is posted, onDraw still fetches the stock again from the chat card or
     * container, so what is shown depends on what they return.
     */
    public void clearData() {
        mStockVo = null;
        postInvalidate();
    }

}
