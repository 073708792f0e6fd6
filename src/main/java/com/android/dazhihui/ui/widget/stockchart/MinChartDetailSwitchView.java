/*
 * Draws the panel under the minute chart and switches it between three views: the bid/ask order
 * book with five or ten levels, a list of recent or historical deals, and a list of labelled stock
 * detail fields. onDraw reads the StockVo from the MinChartContainer holder on every frame, then
 * picks a painter from mSwitchType and from checks on market and stock type. A tap goes through
 * onClick, which calls setSwitchType and then updateView to move to the next view. A long press in
 * portrait on the order book maps the touch height to a price row and opens a buy/sell popup that
 * starts trading. Touch coordinates saved by onTouchEvent, and the row geometry and advert
 * rectangles saved by the painters, are shared fields read later by the click handlers, so hit
 * tests use the layout of the most recent draw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.Stock3331Vo;
import com.android.dazhihui.ui.model.stock.Stock3333Vo;
import com.android.dazhihui.ui.model.stock.StockHistoryDealDetailVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StockMinDealUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图下面的交易五档
 */
public class MinChartDetailSwitchView extends StockChartBaseView implements View.OnClickListener,AdvertisementController.AdvertListener {
    /**
     * 总买总卖栏占行高的比例
     */
    private final static float totalBuySellHeightPercent = 0.8f;

    /**
     * Used by getTenRangeTextSize: the width of these two digits, times the quarter that the 0.75
     * scale removes, is taken off the width the volume column needs when its decimal part is drawn
     * smaller.
     */
    public final static String DECIMAL_CONTENT = "00";

    // 科创板成交量小数部分的字体缩放比例
    public final static float KE_CHANGE_DECIMAL_PERCENT = 0.75F;

    public static final String LABLE = "买一";

    /**
     * 黄金
     */
    private static final String[] GOLD_STOCK_CODE = new String[]{
            "SGAu(T+D)", "SGAg(T+D)", "SGmAu(T+D)"
    };
    /**
     * Read only by getVol. The row index is getMinLength() - 1. Column 0 feeds the total-buy
     * figure and column 1 the total-sell figure. A null array, a negative index or an index past
     * the end gives "--".
     */
    int[][] mBSVol;
    private Paint mPaint;
    private int mMiddleLineWidth = 2;

    /**
     * topPadding, bottomPadding and lineHeight are recomputed by every paintFiveRange call.
     * drawRect, fiveLevelRowAt and the long-press popup offset read them, so they describe the
     * last five-level layout that was drawn.
     */
    private int topPadding;//竖直方向的padding
    private int bottomPadding;//竖直方向的padding
    private int padding;//默认内部padding
    private int lineColor;//背景的分割线
    /**
     * paintFiveRange resets this to 0 before it computes anything. The long-press handler and
     * getClickPositonPrice treat 0 as "no five-level layout yet" and ignore the touch.
     */
    private float lineHeight;//每行的高度

    /**
     * Sell labels are drawn in reverse by the painters, so the fifth or tenth sell level is at the
     * top and level one sits next to the centre line.
     */
    private String[] mFiveRangeSell = {"卖一","卖二","卖三","卖四","卖五"};
    private String[] mFiveRangeBuy = {"买一", "买二", "买三", "买四", "买五"};

    private String[] mTenRangeSell = {"卖一","卖二","卖三","卖四","卖五","卖六","卖七","卖八","卖九","卖十"};
    private String[] mTenRangeBuy = {"买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十"};

    /**
     * The label arrays below are loaded from resources on first use and then kept for the life of
     * the view.
     */
    private String[] mOtherIndex;
    private String[] mOptionIndex;
    private String[] mXSBIndex;
    private Rect mRect = new Rect();
    private int mTextSize;
    private int mTextSizeLevel2;
    private String[] detailsMoney;
    private String[] detailsHk;
    private String[] detailsHkLevel2;
    private String[] mDealsType;
    /**
     * Values for the detail views. They are indexed in step with the label array in use, so they
     * must have at least as many entries as there are labels drawn.
     */
    private String[] mDetailsData;
    private int mFiveTextSize;//五档字体大小
    private int mTextcolor;
    /**
     * 数字的颜色
     */
    private int mNumColor;
    private int mDetailColor;
    // 提示文字颜色
    private int mTipColor;
    // 买入卖出背景色
    private int buySellBg;

    // 标识买入卖出较大点击区域
    private RectF totalBuyRect, totalSellRect;
    /**
     * The view shown first. Changed only through setSwitchType, which also notifies the listener
     * and resets deal-detail state.
     */
    private SwitchType mSwitchType = SwitchType.TRADE_QUEUE_DATA;
    private int mTipTextSize;
    private int mPopWindowWidth;
    private int mPopWindowHeight;
    private MinChartContainer mHolder;
    private StockVo mStockVo;
    private Drawable mAlertDrawable;
    /**
     * Hint text drawn in the middle of the centre line by paintCenterLine when the tip branch
     * runs.
     */
    private String text = "请长按试试";
    private Bitmap mDrawableWarning;
    private Bitmap img_sep;
    private int mWarningtSize;
    private RectF rectf = new RectF();
    private Rect mWarningtRect = new Rect();
    /**
     * Recomputed from the current orientation by several painters and by drawRow. onClick and
     * setSwitchType read whatever value the last draw left here.
     */
    boolean isLand;
    private Bitmap arrorWhite;
    private Bitmap arrorBlack;
    private Bitmap arror;
    private int adTextColor;
    private int adBorderColor;
    private Bitmap mDrawableExclamation;
    private Bitmap mDrawableExclamationWhite;
    private Bitmap mDrawableExclamationBlack;
    private int mExclamation;
    private int mPopRecColor;
    private int mFurtherColor;
    private PopupWindow popupWindow;
    /**
     * Touch position saved by onTouchEvent, unless the scrolling helper takes the event. The
     * long-press handler and onClick use it to find the row or rectangle that was hit.
     */
    float mLastMotionX;
    float mLastMotionY;
    /**
     * Created on the first touch and fed every event. onClick asks it whether the click should be
     * dropped.
     */
    private ClickGuard checker;

    private int[] mDetailsDataColor;

    /**
     * Scroll and fling state for the deal-detail list. Created on demand as a DetailTouchUtil, and
     * set to null by setSwitchType whenever the view leaves DEAL_DETAIL_DATA.
     */
    private TouchUtil detail;
    private Drawable mPopDrawableWhite;
    private Drawable mPopDrawableBlack;
    private Drawable mPopDrawable;
    private int mPopDivederColor;
    private OnLoadMoreListener onRefreshListener;

    /**
     * Advert slots 232 and 233, read while the HK detail view is drawn. The rectangles are saved
     * there too, so onClick can tell which advert or the disclaimer band was tapped.
     */
    private AdvertVo.AdvertData mAdvertData233;
    private AdvertVo.AdvertData mAdvertData232;
    private RectF mHkAdvertRect2;
    private RectF mHkAdvertRect;
    private RectF disclaimerRect ;
    /**
     * Pixel sizes of fixed dp dimensions, read once in init and used for padding and spacing
     * throughout.
     */
    private int mDip1;
    private int mDip40;
    private int mDip30;
    private int mDip20;

    public MinChartDetailSwitchView(Context context) {
        super(context);
    }

    public MinChartDetailSwitchView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public MinChartDetailSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads text sizes and dp dimensions, installs the click and long-press listeners, applies the
     * current colour theme and registers for advert updates. super.init() runs first so that the
     * base class is set up before these fields are filled.
     */
    @Override
    protected void init() {
        super.init();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextSize = getResources().getDimensionPixelSize(
                R.dimen.font14);
        mTextSizeLevel2 = getResources().getDimensionPixelSize(
                R.dimen.font14);
        mFiveTextSize = getResources().getDimensionPixelSize(
                R.dimen.font16);
        mTipTextSize = getResources().getDimensionPixelSize(
                R.dimen.font10);
        mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
        mPopWindowWidth = getResources().getDimensionPixelSize(R.dimen.dip120);
        mPopWindowHeight = getResources().getDimensionPixelSize(R.dimen.dip50);
        mDip40 = getResources().getDimensionPixelOffset(R.dimen.dip40);
        mDip30 = getResources().getDimensionPixelOffset(R.dimen.dip30);
        mDip20 = getResources().getDimensionPixelOffset(R.dimen.dip20);
        mMiddleLineWidth = getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width);
        setOnClickListener(this);
        setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // isNeedShow also refreshes mStockVo from the holder, so the code below uses the
                // stock that is shown now.
                if(isNeedShow()) {
                    // Quick trading from the order book is only offered in portrait. In any other
                    // orientation a dialog explains this.
                    if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                       showDialog();
                    }else {
                        // The first long press is stored in MarketDataBase. setSwitchType later
                        // reads this key and stops arming the hint.
                        if (isNeedShowTip) {
                            MarketDataBase db = MarketDataBase.getInstance();
                            db.putInt("isHaveMakeLongClick", 1);
                            db.closeResources();
                            isNeedShowTip = false;
                        }
                        int[][] minFiveRange = mStockVo.getMinFiveRange();
                        int[][] minLevel2Range = mStockVo.getMinLevel2Range();
                        // With no five-level data there is no price to offer. The press is still
                        // consumed by returning true.
                        if (minFiveRange == null || minFiveRange.length == 0) {
                            return true;
                        }
                        // Ten-level layout: the view is split into 20 equal rows, laid out as in
                        // paintTenRange.
                        if (StockChartFragment.getLevel2Limit(mStockVo)) {
                            String priceText = null;
                            // Example: height 400, touch y 130 gives 130 * 20 / 400 = 6.5,
                            // truncated to row 6. Row 6 falls in the 5..9 band, so the price comes
                            // from minFiveRange[1].
                            int currentRowNum = (int) (mLastMotionY * 20 / getHeight());
                            // Top of the touched row minus the popup height, so the popup opens
                            // just above the row. getHeight() / 20 is integer division, so with a
                            // height of 400 and row 6 the offset is 120 - mPopWindowHeight.
                            float offset = (getHeight() / 20) * currentRowNum - mPopWindowHeight;
                            // The cast truncates towards zero, so a touch slightly above the view
                            // still maps to row 0.
                            if (currentRowNum > -1) {
                                // Rows 0-4 are the upper level-2 entries, rows 5-14 the ten
                                // entries of minFiveRange, and rows 15-19 entries 5-9 of
                                // minLevel2Range. Each branch checks the array length before
                                // indexing.
                                if (currentRowNum < 5 && minLevel2Range != null && currentRowNum < minLevel2Range.length) {
                                    priceText = Drawer
                                            .formatPrice(minLevel2Range[currentRowNum][0],
                                                    mStockVo.getmDecimalLen());
                                } else if (currentRowNum >= 5 && currentRowNum < 10) {
                                    int index = currentRowNum - 5;
                                    if (index < minFiveRange.length) {
                                        priceText = Drawer
                                                .formatPrice(minFiveRange[index][0],
                                                        mStockVo.getmDecimalLen());
                                    }
                                } else if (currentRowNum >= 10 && currentRowNum < 15) {
                                    int index = currentRowNum - 5;
                                    if (index < minFiveRange.length) {
                                        priceText = Drawer.formatPrice(minFiveRange[index][0],mStockVo.getmDecimalLen());
                                    }
                                } else if (currentRowNum >= 15 && currentRowNum < 20 && minLevel2Range != null) {
                                    int index = currentRowNum - 10;
                                    if (index < minLevel2Range.length) {
                                        priceText = Drawer
                                                .formatPrice(minLevel2Range[index][0],mStockVo.getmDecimalLen());
                                    }
                                }
                                // Remembering the row makes drawRect outline it on the next draw.
                                // The popup's dismiss listener sets it back to -1.
                                if (priceText != null) {
                                    longClickPostion = currentRowNum;
                                    // "--" is the formatter's placeholder for an empty level. The
                                    // popup is given "0" instead.
                                    if (priceText.equals("--")) {
                                        priceText = "0";
                                    }
                                    showPopView(priceText, (int) offset);
                                    invalidate();
                                }
                            }
                        } else {
                            // Five-level layout: rows are only known after paintFiveRange has set
                            // lineHeight above 0.
                            if (lineHeight > 0) {
                                int currentRowNum = fiveLevelRowAt(mLastMotionY);
                                if (currentRowNum > -1) {
                                    if (currentRowNum < minFiveRange.length) {
                                        String priceText = Drawer
                                                .formatPrice(minFiveRange[currentRowNum][0],
                                                        mStockVo.getmDecimalLen());
                                        longClickPostion = currentRowNum;
                                        if (priceText.equals("--")) {
                                            priceText = "0";
                                        }
                                        float offset;
                                        // Example: topPadding 14, lineHeight 33, row 2 gives 14 +
                                        // 2.8 * 33 = 106.4. Buy rows start below the centre:
                                        // height 400, bottomPadding 20 and row 6 give 200 + 20 +
                                        // 33 = 253. The popup height is then taken off so the
                                        // popup sits above that point.
                                        if (currentRowNum < 5) {
                                            offset = topPadding + (currentRowNum + totalBuySellHeightPercent) * lineHeight;
                                        } else {
                                            offset = getHeight() / 2 + bottomPadding + (currentRowNum - 5) * lineHeight;
                                        }
                                        showPopView(priceText, (int) (offset - mPopWindowHeight));
                                        invalidate();

                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });
        // Default inner padding used by the detail and disclaimer layouts.
        padding = getResources().getDimensionPixelSize(R.dimen.dip10);
        // true makes initColor redraw with postInvalidate rather than invalidate.
        initColor(AppSettings2.getInstance().getColorScheme(), true);
        // Registering lets AdvertUpdate redraw the view when advert data arrives.
        AdvertisementController.getInstance().addAdvertListener(this);
    }

    private BaseDialog mDialog;
    /**
     * Any exception thrown while building or showing the dialog is caught and dropped, for example
     * when the holder chain down to the activity is not complete.
     */
    public void showDialog() {
        try {
            mDialog = new BaseDialog();
            mDialog.setTitle("提示");
            mDialog.setContent("请在竖屏下使用长按快速交易功能");
            mDialog.setConfirm("OK", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {

                }
            });
            mDialog.show(mHolder.getHolder().getHolder().getActivity());
        } catch (Exception e) {
        }
    }

    public void initColor(ColorScheme state) {
        initColor(state, false);

    }

    /**
     * Picks every theme colour and bitmap for the black scheme or the other scheme. Each theme
     * decodes its own bitmaps only once, and clears the references to the other theme's bitmaps
     * when it does, so only the current theme's images stay referenced. The colours are fixed ARGB
     * ints. Afterwards the background is rebuilt at the current size and the deal-detail data is
     * recoloured.
     */
    public void initColor(ColorScheme state, boolean useCurrentThread) {
        if (state == ColorScheme.BLACK) {
            if (mDrawableExclamationBlack == null) {
                mDrawableExclamationWhite = null;
                mDrawableExclamationBlack = BitmapFactory.decodeResource(getResources(),R.drawable.minchar_exclamation_blackstyle);
            }
            mDrawableExclamation = mDrawableExclamationBlack;

            mExclamation = getResources().getColor(R.color.theme_black_exclamation);
            if (arrorBlack == null) {
                arrorWhite = null;
                arrorBlack = BitmapFactory.decodeResource(getResources(),R.drawable.minchar_arror_blackstyle);
            }
            arror = arrorBlack;
            adTextColor = getResources().getColor(R.color.theme_black_advert_232);
            adBorderColor = getResources().getColor(R.color.theme_black_advert_232_border);
            lineColor = getResources().getColor(R.color.theme_black_advert_232_line);

            mLineCol = getResources().getColor(
                    R.color.minute_bg_line_color);
            mTextcolor = -8287592;
            mNumColor = -5127978;
            mDetailColor = -2628628;
            // 提示文字颜色
            mTipColor = -2849024;// 黑色主题
            mPopRecColor = -526064;
            mFurtherColor = -2628628;
            if (mPopDrawableBlack == null) {
                mPopDrawableWhite = null;
                mPopDrawableBlack = getResources().getDrawable(R.drawable.kuang);
            }
            mPopDrawable = mPopDrawableBlack;
            mPopDivederColor = -11776948;
            buySellBg = -15328475;
        } else {
            if (mDrawableExclamationWhite == null) {
                mDrawableExclamationBlack = null;
                mDrawableExclamationWhite = BitmapFactory.decodeResource(getResources(),R.drawable.minchar_exclamation_whitestyle);
            }
            mDrawableExclamation = mDrawableExclamationWhite;
            mExclamation = getResources().getColor(R.color.theme_white_exclamation);
            if (arrorWhite == null) {
                arrorBlack = null;
                arrorWhite = BitmapFactory.decodeResource(getResources(),R.drawable.minchar_arror_whitestyle);
            }
            arror = arrorWhite;
            adTextColor = getResources().getColor(R.color.theme_white_advert_232);
            adBorderColor = getResources().getColor(R.color.theme_white_advert_232_border);
            lineColor = getResources().getColor(R.color.theme_white_advert_232_line);

            mLineCol = getResources().getColor(
                    R.color.minute_bg_line_color_white);
            mTextcolor = -13421773;
            mNumColor = -13421773;
            mDetailColor = getResources().getColor(R.color.black);
            // 提示文字颜色
            mTipColor = getResources().getColor(
                    R.color.minute_white_jj_color);// 白色主题
            mPopRecColor = -24064;
            mFurtherColor = -10066330;
            mPopDivederColor = -3618616;
            if (mPopDrawableWhite == null) {
                mPopDrawableBlack = null;
                mPopDrawableWhite = getResources().getDrawable(R.drawable.kuang_white);
            }
            mPopDrawable = mPopDrawableWhite;
            buySellBg = -723462;
        }
        // Rebuilds the base class background with the new line colour at the current size.
        makeBackground(getWidth(), getHeight());
        if (mStockVo != null) {
            // The deal rows keep their own colours, so they must be recoloured along with the
            // view.
            mStockVo.getStockMinDealDetail().changeColor();
        }
        // The true path uses postInvalidate, which can be called from any thread. The false path
        // calls invalidate directly.
        if (useCurrentThread) {
            postInvalidate();
        } else {
            invalidate();
        }
    }

    private String stringTem;

    /**
     * Shows the quick-trade popup posY pixels below the top of this view. The PopupWindow and its
     * layout are built on the first call and reused after that. Each call applies the current
     * theme again and installs new listeners that capture this call's priceText, so a reused popup
     * never trades at an earlier price. Only the buy and sell buttons stay visible.
     */
    public void showPopView(final String priceText, int posY) {
        LinearLayout linearLayout = null;
        View divide_move_line = null;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.selfstock_edit_min_popup, null);
            linearLayout = view;

            divide_move_line = view.findViewById(R.id.divide_line1);
            popupWindow.setContentView(linearLayout);
            // A non-null background is what lets touches outside the popup dismiss it on older
            // Android releases. setOutsideTouchable relies on it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(mPopWindowWidth);
            popupWindow.setHeight(mPopWindowHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Dismissing the popup by any route clears the row highlight and redraws.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    longClickPostion = -1;
                    invalidate();
                }
            });
        } else {
            linearLayout = (LinearLayout) popupWindow.getContentView();
            divide_move_line = linearLayout.findViewById(R.id.divide_line1);
        }
        linearLayout.setBackgroundDrawable(mPopDrawable);
        divide_move_line.setBackgroundColor(mPopDivederColor);

        // A new listener is created for every popup so that it holds this priceText. It hands the
        // button to doLongClick and then closes the popup.
        View.OnClickListener listener = new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                doLongClick(v, priceText);
                popupWindow.dismiss();
            }
        };
        TextView trade_buy_view = (TextView) linearLayout.findViewById(R.id.trade_buy_view);
        TextView trade_sell_view = (TextView) linearLayout.findViewById(R.id.trade_sell_view);
        TextView del_view = (TextView) linearLayout.findViewById(R.id.del_view);
        TextView movestock_view = (TextView) linearLayout.findViewById(R.id.move_view);
        View divide_line1Zx = (View) linearLayout.findViewById(R.id.divide_line1);
        View divide_line2 = (View) linearLayout.findViewById(R.id.divide_line2);
        View divide_line3 = (View) linearLayout.findViewById(R.id.divide_line3);
        // The move and delete entries and their dividers are hidden, which leaves only the buy and
        // sell actions.
        movestock_view.setVisibility(View.GONE);
        divide_line3.setVisibility(View.GONE);
        divide_line2.setVisibility(View.GONE);
        del_view.setVisibility(View.GONE);
        del_view.setText("撤");

        trade_buy_view.setOnClickListener(listener);
        trade_sell_view.setOnClickListener(listener);
        del_view.setOnClickListener(listener);

        // showAtLocation uses screen coordinates, so the view's screen position is added to the
        // row offset.
        int[] position = new int[2];
        this.getLocationOnScreen(position);
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, position[0], position[1] + posY);
    }

    /**
     * 处理点击事件
     */
    private void doLongClick(View v, final String priceText) {
        // Does nothing when no stock is loaded. It routes the buy, sell or delete button by
        // instrument. Gold codes store the code and price in GoldAccountManager and open a page
        // through LinkageJumpUtil. HK stocks and all others start TradeHelper with a last argument
        // that differs for each button and market.
        if (mStockVo == null)
            return;
        if (v.getId() == R.id.trade_buy_view) {

            // Matches against the three gold contract codes in GOLD_STOCK_CODE. Buy and sell open
            // the same page, because only the price is passed on.
            if (GOLD_STOCK_CODE[0].equals(mStockVo.getCode())
                    || GOLD_STOCK_CODE[1].equals(mStockVo.getCode())
                    || GOLD_STOCK_CODE[2].equals(mStockVo.getCode())) {
                GoldAccountManager.getInstance().setStockCode(Functions.getRealCode(mStockVo.getCode()));
                GoldAccountManager.getInstance().setPrice(priceText);
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", getContext(), "21254", null);

            } else if (Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType())) {
                // If a session of the other account kind is open (non-HK for an HK stock), it is
                // logged out before trading starts.
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType != TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,19);
            }else {
                // The reverse check: an HK session is logged out before an order for a non-HK
                // stock.
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,0);
            }
        } else if (v.getId() == R.id.trade_sell_view) {

            if (GOLD_STOCK_CODE[0].equals(mStockVo.getCode())
                    || GOLD_STOCK_CODE[1].equals(mStockVo.getCode())
                    || GOLD_STOCK_CODE[2].equals(mStockVo.getCode())) {
                GoldAccountManager.getInstance().setStockCode(Functions.getRealCode(mStockVo.getCode()));
                GoldAccountManager.getInstance().setPrice(priceText);
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", getContext(), "21254", null);

            } else if (Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType())) {
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType != TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,20);
            } else {
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,1);
            }
        } else if (v.getId() == R.id.del_view) {
            if (Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType())) {
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType != TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,22);
            } else {
                if(TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_HK){TradeHelper.logout();}
                TradeHelper.startTrade(getRootView().getContext(), 1, mStockVo.getCode(), priceText,2);
            }
        }
    }

    /**
     * Row outlined after a long press, or -1 for none. In the five-level layout it ranges over
     * 0..9, in the ten-level layout over 0..19.
     */
    int longClickPostion = -1;

    @Override
    protected void paintBackground(Canvas canvas) {
        int w = getWidth();
        int h = getHeight() - 0;
        canvas.save();
        mPaint.setColor(mLineCol);
        mPaint.setStyle(Paint.Style.STROKE);
        // mPaint is shared by every painter in this view, so its stroke width is saved and put
        // back after the border is drawn.
        float wi = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        canvas.drawLine(1, 1, 1, 0 + h - 1, mPaint);
        canvas.drawLine(1, 0 + h - 1, 0 + w - 1, 0 + h - 1, mPaint);
        canvas.drawLine(0 + w - 1, 1, 0 + w - 1, 0 + h - 1, mPaint);
        mPaint.setStrokeWidth(wi);
        canvas.restore();
    }
    private boolean isNeedShowTip = false;

    /**
     * Decides whether a long press may open quick trading. This is only possible on the order-book
     * view with a stock loaded: the three gold codes always qualify, and only the listed type
     * codes qualify otherwise. Among those, HK stocks with level-2 access qualify, and so does any
     * market other than 15, 16 and 17. As a side effect it reloads mStockVo from the holder.
     */
    private boolean isNeedShow() {
        boolean isNeedshow = false;
        // 是否允许长按
        if (mHolder != null) {
            mStockVo = mHolder.getDataModel();
            if (mSwitchType == SwitchType.TRADE_QUEUE_DATA) {

                if (mStockVo != null) {
                    int type = mStockVo.getType();
                    int marketType = mStockVo.getMarketType();

                    if (GOLD_STOCK_CODE[0].equals(mStockVo.getCode())
                            || GOLD_STOCK_CODE[1].equals(mStockVo.getCode())
                            || GOLD_STOCK_CODE[2].equals(mStockVo.getCode())) {
                        isNeedshow = true;
                    } else if (type == 1 || type == 16 || type == 10 || type == 11 || type == 2) {
                        if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && StockChartFragment.getLevel2Limit(mStockVo)) {
                            isNeedshow = true;
                        }else if(marketType != 15 && marketType != 16 && marketType != 17){
                            isNeedshow = true;
                        }else {
                            isNeedshow = false;
                        }
                    }
                }

            }

        }
        return isNeedshow;
    }

    /**
     * Public wrapper so that callers outside the view can ask whether the long-press hint applies.
     */
    public boolean isNeedShowSwitchFiveDetailTip() {
        return isNeedShow();
    }

    public boolean isTradeQueueData() {
        return mSwitchType == SwitchType.TRADE_QUEUE_DATA;
    }

    /**
     * 绘制中间的有一个文字的线
     *
     * @param canvas
     */
    private void paintCenterLine(Canvas canvas) {
        // Draws the horizontal line that separates the sell half from the buy half.
        int w = getWidth();
        int h = getHeight();
        int t = getPaddingTop();
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int b = getPaddingBottom();
        canvas.save();
        mPaint.setColor(mLineCol);
        mPaint.setStyle(Paint.Style.STROKE);
        // Example: height 400 with no padding gives y = 199, one pixel above the true centre.
        int y = t + (h - t - b) / 2 - 1;
        isNeedShowTip = false;
        // Tip branch: the alert icon sits just left of the centred hint text. The line is split
        // into two segments that leave a 5 px gap on each side of the icon and text.
        if(isNeedShowTip){
            int tip_textsize = BaseFuction.stringWidthWithSize(text,mTipTextSize);
            mPaint.setTextSize(mTipTextSize);
            mPaint.setColor(mTipColor);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            if (mAlertDrawable == null)
                mAlertDrawable = getResources().getDrawable(R.drawable.alert_home);
            if (mAlertDrawable != null) {
                mAlertDrawable.setBounds(w/2 - tip_textsize/2 - mTipTextSize/2,y - mTipTextSize/2,w/2 - tip_textsize/2 + mTipTextSize/2,
                        y + mTipTextSize/2);
                mAlertDrawable.draw(canvas);
            }

            BaseFuction.drawStringWithP(text,w / 2 + mTipTextSize/2,y-mTipTextSize/2, Paint.Align.CENTER,canvas,mPaint);

            mPaint.setColor(mLineCol);
            float wi = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(mMiddleLineWidth);
            //左边线
            canvas.drawLine(0, y, w/2 - tip_textsize/2 - 5 - mTipTextSize/2, y, mPaint);
            //右边线
            canvas.drawLine(w/2 + tip_textsize/2 + 5 + mTipTextSize/2, y, w, y, mPaint);

            mPaint.setStrokeWidth(wi);
        }else {
            float wi = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(mMiddleLineWidth);
            canvas.drawLine(0, y, w, y, mPaint);
            mPaint.setStrokeWidth(wi);
        }

        canvas.restore();
    }

    //没有分时数据的时候不让触屏事件起作用
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down events flagged as touching a screen edge are refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            return false;
        }
        // Without a holder or minute data the event is not handled, so the gesture is left to
        // other views.
        if (mHolder == null) {
            return false;
        }
        mStockVo = mHolder.getDataModel();

        if (mStockVo == null || mStockVo.getMinData() == null) {
            return false;
        }
        // On the deal-detail view for Shanghai/Shenzhen stocks, or in history mode, the scrolling
        // helper takes the event and the saved touch position is not updated.
        if (detail != null
                && mSwitchType == SwitchType.DEAL_DETAIL_DATA
                && (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())
                || StockMinDealUtil.isEnableHistoryMode(mStockVo))) {
            detail.onTouch(this, event);
        } else {
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
        }
        // The guard sees every event, including those the scroll helper took, so it can veto the
        // click that super.onTouchEvent may fire.
        if (checker == null)
            checker = new ClickGuard(this);
        checker.trackTouch(event);

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mSwitchType == SwitchType.DEAL_DETAIL_DATA) {
            if (detail != null && !detail.isFinishedAnimation())
                detail.computeScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-read on every draw, because the warning label and advert text start from this size.
        mWarningtSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);

        // Each missing link (holder, stock, minute data) ends the draw early with a log line,
        // which leaves only the background.
        if (mHolder == null) {
            Functions.Log("Debug2941Data", "onDraw mHolder == null");
            return;
        }
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) {
            Functions.Log("Debug2941Data", "onDraw mStockVo == null");
            return;
        }
        if (mStockVo.getMinData() == null) {
            Functions.Log("Debug2941Data", "onDraw data == null");
            return;
        }
        // With no menu item above the view, a top border is drawn here to close the frame left
        // open by paintBackground.
        if (!showMenuItem()) {
            int w = getWidth();
            mPaint.setColor(mLineCol);
            float wi = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
            canvas.drawLine(1, 1, w -1, 1, mPaint);
            mPaint.setStrokeWidth(wi);
        }

        if (mSwitchType == SwitchType.TRADE_QUEUE_DATA) {
            if (mStockVo != null) {
                // Level-2 access switches to the 20-row ten-level book.
                if (StockChartFragment.getLevel2Limit(mStockVo)) {
                    // 展示十档数据
                    paintTenRange(canvas);
                } else {
                    // When neither the 3331 nor the 3333 detail is valid, Shenzhen
                    // over-the-counter stocks with transfer type 'C' or 'T' get the field list and
                    // everything else gets the five-level book. A valid 3331 or 3333 record
                    // switches to the two-line detail layout.
                    if (!mStockVo.getStock3331Vo().isValid() && !mStockVo.getStock3333Vo().isValid()) {
                        if (Functions.isShenSanBan(mStockVo.getMarketType())
                                && (mStockVo.getmTransferType() == 'C' || mStockVo.getmTransferType() == 'T')) {
                            paintXinSanBanDetail(canvas);
                        } else {
                            paintFiveRange(canvas);
                        }
                    } else {
                        paintXinSanBanDetailNew(canvas);
                    }

                }
            }
        } else if (mSwitchType == SwitchType.DEAL_DETAIL_DATA) {
            // Branch order decides which check wins: a Shanghai-option or gold code beats the
            // option-market check, and that beats every later test, so each stock reaches only the
            // first painter that matches.
            if(Functions.isShangHaiOption(mStockVo) || Functions.isGoldType(mStockVo.getCode())){
                paintShangHaiOptionDealData(canvas);
            }else if (Functions.isOptionMarket(mStockVo)) {
                paintFutureDealData(canvas);
            }else if ((StockChartFragment.showNewStyle &&  Functions.isOptionMarket(mStockVo))
                    || Functions.isShuangHaiXianHuo(mStockVo) || mStockVo.getMarketType() == 5) {
                paintShangHaiXianHuoDealData(canvas);
            }
            else if (Functions.isFutureStock(mStockVo.getType()) && mStockVo.getMarketType() != 9) {
                paintFutureDealData(canvas);
            }else if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType()) || Functions.isHLTStock(mStockVo)) {
                paintUSDealData(canvas);
            } else {
                // Stocks with history mode get the scrollable history list. The rest get the plain
                // deal list.
                if (StockMinDealUtil.isEnableHistoryMode(mStockVo)) {
                    paintHistoryDealData(canvas);
                } else {
                    paintDealData(canvas);
                }
            }

        } else if (mSwitchType == SwitchType.STOCK_DETAIL_DATA_ONE) {
            // 显示股票详细数据
            paintTheDetailWords(canvas);
        }

    }
	

	/**
	 * Draws labels on the left and values right-aligned, one row each, with the label set chosen
	 * by stock type. Twelve rows share the height by default. Debt types and, in portrait, markets
	 * 2, 15, 16 and 17 use thirteen rows. Markets 15-17 get a warning button at the bottom in
	 * portrait. HK stocks in portrait get a disclaimer band and up to two advert boxes.
	 */
	private void paintTheDetailWords(Canvas canvas) {
		if (mStockVo == null) {
			return;
		}
		int perHeight = getHeight() / 12;
		isLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		int warningtHeight = 0;
		// For these markets in portrait, the bottom warningtHeight pixels are set aside (icon
		// height, text size and 2.6 paddings) and 13 rows share the rest. Example: height 520 and
		// reserve 80 give 440 / 13 = 33 px per row.
		if (mStockVo.getMarketType() == 2||mStockVo.getMarketType() == 15 || mStockVo.getMarketType() == 16 || mStockVo.getMarketType() == 17) {
			if (!isLand) {
				if (mDrawableWarning == null)
					mDrawableWarning = BitmapFactory.decodeResource(getResources(),
							R.drawable.popmenu_warning);

				warningtHeight = (int) (mDrawableWarning.getHeight()
						+ (int) BaseFuction.mPaint.getTextSize() + 2.6 * padding);
				perHeight = (getHeight() - warningtHeight) / 13;
			}
		}

		int stockType = mStockVo.getType();
		// Debt types ignore any reserve and use a thirteenth of the full height.
		if (Functions.isDEBTStock(stockType)) {
			perHeight = this.getHeight() / 13;
		}
		String details[] =null;
		mDetailsData = mStockVo.getDetailData();
		mDetailsDataColor = mStockVo.getDetailDataColor();
		if (Functions.isDEBTStock(stockType)) {
			if (detailsMoney == null) {
				detailsMoney = getResources().getStringArray(
						R.array.minute_money_array);
			}
			details = detailsMoney;
		} else if (Functions.isDebtStock(stockType)) {
			if (detailsMoney == null) {
				detailsMoney = getResources().getStringArray(
						R.array.minute_money_array);
			}
			details = detailsMoney;
		} else if (Functions.isHKOrUSStock(stockType, mStockVo.getMarketType()) || Functions.isHLT_GDR(mStockVo)) {
			mDetailsData = mStockVo.getHkDetailData();
			mDetailsDataColor = mStockVo.getDetailDataColor();
			if(StockChartFragment.getLevel2Limit(mStockVo) || !Functions.isHKStock(stockType,mStockVo.getMarketType())){
				if (detailsHkLevel2 == null) {
					detailsHkLevel2 = getResources().getStringArray(
							R.array.minute_hk_detail_array_level2);
				}
				details = detailsHkLevel2;
			}else {
				if (detailsHk == null) {
					detailsHk = getResources().getStringArray(
							R.array.minute_hk_detail_array);
				}
				details = detailsHk;
			}

		}else if(Functions.isOtherIndex(stockType, mStockVo.getMarketType())){
			if (mOtherIndex == null) {
				mOtherIndex = getResources().getStringArray(
						R.array.minute_other_index_detail_two_array);
			}
			details = mOtherIndex;
		} else if (stockType == 5){
			if (mOptionIndex== null) {
				mOptionIndex = getResources().getStringArray(
						R.array.minute_option_array);
			}
			details = mOptionIndex;
		}
		else {

			if (detailsMoney == null) {
				detailsMoney = getResources().getStringArray(
						R.array.minute_money_array);
			}
			details = detailsMoney;
		}

		// Centres the text in its row. Example: 40 px rows and 28 px text leave 6 px above.
		int interval = (perHeight - mTextSize) / 2;
		int py = interval;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int w = getWidth();
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mDetailColor);
		mPaint.setStyle(Paint.Style.FILL);

		// Missing values or colours stop the draw before any text, including the warning and
		// advert parts below.
		if (mDetailsData == null || mDetailsDataColor == null) {
			return;
		}
		// applyMediumFont changes the shared BaseFuction.mPaint2 that drawNumber uses, so its
		// typeface is saved here and restored after the loop.
		tmpFontFace = BaseFuction.mPaint2.getTypeface();
		FontManager.getInstance().applyMediumFont(BaseFuction.mPaint2);
		// Values and colours use the same index as the labels. The loop ends once the next row
		// would start below the view.
		for (int i = 0; i < details.length; i++) {
			String item = details[i];
			BaseFuction.drawStringWithP(item, 0 + 4 + paddingLeft, py, Paint.Align.LEFT, canvas, mPaint);
			BaseFuction.mPaint2.setColor(mDetailsDataColor[i]);
			Drawer.drawNumber(canvas, mDetailsData[i], w - 4 - paddingRight, py, 24,
					mTextSize);
			py += perHeight;
			if (py > getHeight()) {
				break;
			}
		}
		BaseFuction.mPaint2.setTypeface(tmpFontFace);

		// Warning button for markets 15-17 in portrait, drawn in the area reserved above, with a
		// separator line at its top edge.
		if ((mStockVo.getMarketType() == 15 || mStockVo.getMarketType() == 16 || mStockVo.getMarketType() == 17) && !isLand) {
			int h = getHeight() - warningtHeight;
			if(img_sep==null){
				img_sep = BitmapFactory
						.decodeResource(getResources(),
								R.drawable.tline_word_sep);
			}
			if(mDrawableWarning==null){
				mDrawableWarning= BitmapFactory.decodeResource(getResources(),
						R.drawable.popmenu_warning);
			}
			// Left and right margin that centres the warning bitmap horizontally.
			int m = (w - mDrawableWarning.getWidth()) / 2;
			// 画横线
			BaseFuction.drawBitmap(img_sep, 0, 0, w,
					2, 2, h, canvas);

			float sx = (w - mDrawableWarning.getWidth()) / 2;
			float sy = h + padding + 10;
			float dx = w - (w - mDrawableWarning.getWidth()) / 2;
			float dy = h + mDrawableWarning.getHeight();
			rectf = new RectF(sx, sy, dx, dy);
			mWarningtRect = new Rect(m, h + padding, w - m,
							(int)( h + padding * 1.5 + mDrawableWarning.getHeight()
							+  BaseFuction.mPaint.getTextSize()));

			canvas.drawBitmap(mDrawableWarning, null, rectf, mPaint);
			BaseFuction.mPaint.setStyle(Paint.Style.FILL);
			BaseFuction.mPaint.setTextSize(mWarningtSize);
			BaseFuction.mPaint.setColor(getResources().getColor(R.color.white));
			BaseFuction.drawString("预警", w / 2,
					(int) (h + mDrawableWarning.getHeight() + padding * 0.6),
					Paint.Align.CENTER, canvas);
		} else if (Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType()) && !isLand) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(lineColor);
			canvas.drawLine(0,py,w,py,mPaint);
			canvas.drawBitmap(mDrawableExclamation,((padding*3)>>1),py+ padding,null);
			BaseFuction.mPaint.setTextSize(mWarningtSize);
			BaseFuction.mPaint.setColor(mExclamation);
			BaseFuction.mPaint.setStyle(Paint.Style.FILL);
			BaseFuction.drawString("免责声明",padding*2+mDrawableExclamation.getWidth(),py+mDip40/4, Paint.Align.LEFT, canvas);

			// Height of one line of the disclaimer font. The band's lower divider sits this height
			// plus half of mDip40 below py.
			int warningtSize = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent());
			mPaint.setColor(lineColor);
			canvas.drawLine(0,py+warningtSize+mDip40/2,w,py+warningtSize+mDip40/2,mPaint);
			int max =  (py+warningtSize+2+mDip40/2) ;
			// onClick tests this band and opens the disclaimer popup through the holder.
			disclaimerRect = new RectF();
			disclaimerRect.left = 0;
			disclaimerRect.right = w;
			disclaimerRect.top = py;
			disclaimerRect.bottom = max;

            AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
			// Adverts are only drawn when level-2 access is absent. Slot 232 takes the bottom, and
			// 233 is stacked above it.
			if(vo != null && !StockChartFragment.getLevel2Limit(mStockVo)) {
                mAdvertData233 = vo.getAdvert(233);
                mAdvertData232 = vo.getAdvert(232);
                // Starts at the view height. Once 232 is drawn it becomes 232's top edge, so 233
                // is placed above it.
                int h = getHeight();
                if (mAdvertData232 != null && mAdvertData232.advList.size() > 0) {
                    String value = mAdvertData232.advList.get(0).text;
                    if (!TextUtils.isEmpty(value)) {
                        String strings[] = null;
                        // The text is split into lines at a literal backslash-n pair (the regex
                        // "\\\\n" matches those two characters) or at a full-width comma. Only the
                        // first two pieces are ever drawn.
                        if(value.contains("\\n")){
                            strings = value.split("\\\\n");
                        }else if(value.contains("，")){
                            strings = value.split("，");
                        }else {
                            strings = null;
                        }

                        BaseFuction.mPaint.setStyle(Paint.Style.FILL);
                        BaseFuction.mPaint.setTextSize(mWarningtSize);
                        BaseFuction.mPaint.setColor(getResources().getColor(R.color.white));

                        mHkAdvertRect2 = new RectF();
                        mHkAdvertRect2.left = padding;
                        mHkAdvertRect2.right = w - padding;
                        mHkAdvertRect2.bottom = h - padding;

                        // The 232 box is mDip30 tall unless less room is left between the
                        // disclaimer band and the bottom padding. Example: height 500, padding 10,
                        // band bottom 470 gives 20 px, so the box runs from 470 to 490.
                        int disclaimerH= h - padding - max;
                        if(mDip30>h - padding - max){
                            mHkAdvertRect2.top = h - padding - disclaimerH;
                        }else {
                            mHkAdvertRect2.top = h - padding - mDip30;
                        }

                        int hkAdvertTop2 = (int) mHkAdvertRect2.top;
                        // 广告233画在广告232的上方
                        h = hkAdvertTop2;
                        int hkAdvertBottom2 = (int) mHkAdvertRect2.bottom;

                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(3);
                        mPaint.setColor(adBorderColor);
                        canvas.drawRoundRect(mHkAdvertRect2,10,10,mPaint);
                        // The arrow bitmap sits at the right edge, centred vertically in the box.
                        canvas.drawBitmap(arror,w-padding*2,hkAdvertTop2 + (hkAdvertBottom2-hkAdvertTop2-arror.getHeight())/2,null);

                        int mx2 = mWarningtSize;
                        BaseFuction.mPaint.setTextSize(mx2);
                        int vlaueLen2 = (int) BaseFuction.mPaint.measureText(value);
                        int len2 = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent());

                        //判断是否需要根据换行
                        if(strings != null && strings.length > 1){
                            len2 = len2 * 2;
                        }

                        // Shrinks the font one step at a time until the widest line fits between
                        // the box's padding and the arrow, and the text height fits the box height
                        // less a third of the padding.
                        while (vlaueLen2 >= w - padding * 3 - arror.getWidth() || len2 >= hkAdvertBottom2 -
                                hkAdvertTop2 - (padding / 3) ) {
                            mx2--;
                            BaseFuction.mPaint.setTextSize(mx2);
                            if(strings == null){
                                vlaueLen2 = (int) BaseFuction.mPaint.measureText(value);
                                len2 = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent());
                            }else {
                                // With two lines, the wider of the first two pieces sets the width
                                // limit.
                                vlaueLen2 = (int) BaseFuction.mPaint.measureText(strings[0]) >= (int) BaseFuction.mPaint.measureText(strings[1])? (int) BaseFuction.mPaint.measureText(strings[0]) : (int) BaseFuction.mPaint.measureText(strings[1]);
                                len2 = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent())*2;
                            }
                        }

                        BaseFuction.mPaint.setColor(adTextColor);
                        BaseFuction.mPaint.setTextSize(mx2);
                        if(strings == null){
                            BaseFuction.drawString(value, padding * 3 / 2, hkAdvertTop2 + (hkAdvertBottom2-hkAdvertTop2-mx2)/2, Paint.Align.LEFT, canvas);
                        }else {
                            if(strings.length > 1){
                                // Two lines split the spare height into thirds. Example: box 30
                                // and text height 20 give 3, so line one starts 3 px down and line
                                // two 6 + 10 px down.
                                int length2 = (hkAdvertBottom2-hkAdvertTop2-len2)/3;

                                BaseFuction.drawString(strings[0], padding * 3 / 2, hkAdvertTop2 + length2, Paint.Align.LEFT, canvas);
                                BaseFuction.drawString(strings[1], padding * 3 / 2, hkAdvertTop2 + 2*length2 + len2/2 , Paint.Align.LEFT, canvas);
                            }
                        }
                    }
                }

                // Advert 233 is handled like 232, but its box is always mDip30 tall and its bottom
                // edge is placed a padding above h.
                if (mAdvertData233 != null && mAdvertData233.advList.size() > 0) {
                    String value = mAdvertData233.advList.get(0).text;
                    if (!TextUtils.isEmpty(value)) {
                        String strings[] = null;
                        if(value.contains("\\n")){
                            strings = value.split("\\\\n");
                        }else if(value.contains("，")){
                            strings = value.split("，");
                        }else {
                            strings = null;
                        }

                        mHkAdvertRect = new RectF();
                        mHkAdvertRect.left = padding;
                        mHkAdvertRect.right = w - padding;
                        mHkAdvertRect.bottom = h - padding;
                        mHkAdvertRect.top = h - padding - mDip30;

                        int hkAdvertTop = (int) mHkAdvertRect.top;
                        int hkAdvertBottom = (int) mHkAdvertRect.bottom;

                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(3);
                        mPaint.setColor(adBorderColor);
                        canvas.drawRoundRect(mHkAdvertRect,10,10,mPaint);
                        canvas.drawBitmap(arror,w-padding*2,hkAdvertTop + (hkAdvertBottom-hkAdvertTop-arror.getHeight())/2,null);

                        int mx = mWarningtSize;
                        BaseFuction.mPaint.setTextSize(mx);
                        int vlaueLen = (int) BaseFuction.mPaint.measureText(value);
                        int len = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent());

                        //判断是否需要根据换行
                        if(strings != null && strings.length > 1){
                            len = len * 2;
                        }

                        while (vlaueLen >= w - padding * 3 - arror.getWidth() || len >= hkAdvertBottom -
                                hkAdvertTop - (padding / 3) ) {
                            mx--;
                            BaseFuction.mPaint.setTextSize(mx);
                            if(strings == null){
                                vlaueLen = (int) BaseFuction.mPaint.measureText(value);
                                len = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent());
                            }else {
                                vlaueLen = (int) BaseFuction.mPaint.measureText(strings[0]) >= (int) BaseFuction.mPaint.measureText(strings[1])? (int) BaseFuction.mPaint.measureText(strings[0]) : (int) BaseFuction.mPaint.measureText(strings[1]);
                                len = (int) (BaseFuction.mPaint.descent() - BaseFuction.mPaint.ascent())*2;
                            }
                        }

                        BaseFuction.mPaint.setColor(adTextColor);
                        BaseFuction.mPaint.setTextSize(mx);

                        if(strings == null){
                            BaseFuction.drawString(value, padding * 3 / 2, hkAdvertTop + (hkAdvertBottom-hkAdvertTop-mx)/2, Paint.Align.LEFT, canvas);
                        }else {
                            if(strings.length > 1){
                                int length = (hkAdvertBottom-hkAdvertTop-len)/3;
                                BaseFuction.drawString(strings[0], padding * 3 / 2, hkAdvertTop + length, Paint.Align.LEFT, canvas);
                                // The second line is placed one mWarningtSize below twice the gap,
                                // rather than half the text height as the 232 box does.
                                BaseFuction.drawString(strings[1], padding * 3 / 2, hkAdvertTop + 2*length +mWarningtSize, Paint.Align.LEFT, canvas);
                            }
                        }
                    }
                }
            }
					
		}
	}


	/**
	 * Draws the over-the-counter field list: twelve equal rows, labels from new_sb_array and
	 * values from getXinSanBanDetailData. Each value's size is fitted so that label and value
	 * share the width.
	 */
	private void paintXinSanBanDetail(Canvas canvas) {
		if (mStockVo == null) {
			return;
		}
		int perHeight = getHeight() / 12;
		isLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		
		if (mXSBIndex == null) {
			mXSBIndex = getResources().getStringArray(R.array.new_sb_array);
		}
		String details[] =mXSBIndex;
		
		mDetailsData = mStockVo.getXinSanBanDetailData();
		mDetailsDataColor = mStockVo.getDetailDataColor();
		
		int interval = (perHeight - mTextSize) / 2;
		int py = interval;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int w = getWidth();
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mDetailColor);
		mPaint.setStyle(Paint.Style.FILL);
		
		if (mDetailsData == null || mDetailsDataColor == null) {
			return;
		}
		tmpFontFace = BaseFuction.mPaint2.getTypeface();
		FontManager.getInstance().applyMediumFont(BaseFuction.mPaint2);
		for (int i = 0; i < details.length; i++) {
			// Besides returning the size, autofitTextSize leaves mPaint at that size, so the label
			// drawn next shrinks along with its value.
			int textSize = autofitTextSize(details[i], mDetailsData[i]);
			String item = details[i];
			BaseFuction.drawStringWithP(item, 0 + 4 + paddingLeft, py, Paint.Align.LEFT, canvas, mPaint);
			BaseFuction.mPaint2.setColor(mDetailsDataColor[i]);
			Drawer.drawNumber(canvas, mDetailsData[i], w - 4 - paddingRight, py, 24,
					textSize);
			py += perHeight;
			if (py > getHeight()) {
				break;
			}
		}
		BaseFuction.mPaint2.setTypeface(tmpFontFace);
		
	}
	
	/**
	 * Returns the largest size, starting from mTextSize, at which label, value, both paddings and
	 * a 10 dp gap fit on one row. mPaint is left set to that size.
	 */
	private int autofitTextSize(String text, String detailsData){
		int textSize = mTextSize;
		mPaint.setTextSize(textSize);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		// The size shrinks until label, value, both paddings and a 10 dp gap fit in the width. It
		// stops at 1, as the paddings and gap alone may be wider than a narrow view.
		while(textSize > 1 && paddingLeft + mPaint.measureText(text) + mDip1*10 
				+ mPaint.measureText(detailsData) + paddingRight > getWidth()){
			textSize--;
			mPaint.setTextSize(textSize);
		}
		return textSize;
	}
	
	/**
	 * Draws each detail entry on two lines, label and then value under it, using the 3331 record
	 * or, if that gives no labels, the 3333 record. The height is split evenly among the entries.
	 * The font shrinks until two lines fit in each share, and the space left over becomes equal
	 * gaps.
	 */
	private void paintXinSanBanDetailNew(Canvas canvas) {
		if (mStockVo == null) {
			return;
		}
		isLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		String details[] = null;
		
		Stock3331Vo stock3331Vo = mStockVo.getStock3331Vo();
		details = stock3331Vo.getDetailArray(getResources());
		
		// Values and colours are taken from the record that produced the labels, so the three
		// arrays come from the same source.
		if(details != null){
			mDetailsData = stock3331Vo.getDetailResult(details);
			mDetailsDataColor = stock3331Vo.getDetailColor(details);
		}
		
		if(details == null){
			Stock3333Vo stock3333Vo = mStockVo.getStock3333Vo();
			details = stock3333Vo.getDetailArray(getResources());
			if(details != null){
				mDetailsData = stock3333Vo.getDetailResult(details);
				mDetailsDataColor = stock3333Vo.getDetailColor(details);
			}
		}
		
		if( details == null || mDetailsData == null || mDetailsDataColor == null){
			return;
		}
		
		int detailSize = details.length;
		// Example: height 300 with 5 entries gives 60 px each. A 28 px font fits because 56 ≤ 60.
		// The gap is (300 - 280) / 11 = 1, so each entry takes (28 + 1) * 2 = 58 px.
		int perHeight = getHeight() / detailSize;
		int textSize = mTextSize;
		while(textSize * 2 > perHeight){
			textSize--;
		}
		// This local padding hides the field of the same name within this method.
		int padding = (getHeight() - detailSize * textSize * 2) / (detailSize * 2 + 1);
		int py = 0;
		int paintHeight = ( textSize + padding ) * 2;
		int paddingLeft = getPaddingLeft();
		mPaint.setTextSize(textSize);
		mPaint.setColor(mDetailColor);
		mPaint.setStyle(Paint.Style.FILL);
		tmpFontFace = BaseFuction.mPaint2.getTypeface();
		FontManager.getInstance().applyMediumFont(BaseFuction.mPaint2);
		for(int i = 0; i < details.length; i++){
			//开始绘制文字
			String item = details[i];
			BaseFuction.drawStringWithP(item, 4 + paddingLeft, py + padding, Paint.Align.LEFT, canvas, mPaint);
			BaseFuction.mPaint2.setColor(mDetailsDataColor[i]);
			// The value is drawn left-aligned under its label, one gap plus one text height
			// further down.
			Drawer.drawNumber(canvas, mDetailsData[i], 4 + paddingLeft, py + padding * 2 + textSize,
					4, 
					textSize);
			
			py += paintHeight;

		}
		BaseFuction.mPaint2.setTypeface(tmpFontFace);
	}
	
	/**
	 * Formats a volume string for the current stock.
	 */
	private String formatDealVol(final String vol) {
		return formatDealVol(mStockVo, vol);
	}

	/**
	 * Static form, so static helpers such as getFiveRangeTextSize can format volumes without a
	 * view.
	 */
	public static String formatDealVol(final StockVo stockVo, final String vol) {
		return StockMinDealUtil.formatDealVol(stockVo, vol, false);
	}

	/**
	 * Outlines the long-pressed row with a 2 px stroke in mPopRecColor. In the five-level layout,
	 * rows 0-4 are placed from topPadding and rows 5-9 from the centre plus bottomPadding. In the
	 * ten-level layout each row is a twentieth of the height: with height 400, row 6 spans 120 to
	 * 140. Stroke width and colour are put back afterwards, and the style is set to FILL.
	 */
	private void drawRect(Canvas canvas, int position, boolean isFiveRange) {
		float w = mPaint.getStrokeWidth();
		int color = mPaint.getColor();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mPopRecColor);
		if (isFiveRange) {
			if (position <= 4) {
				// When the total bands are drawn, sell rows move down by 0.8 of a row to clear the
				// top band.
				canvas.drawRect(0,
						topPadding + lineHeight * (position + (drawTotalBuySell ? totalBuySellHeightPercent : 0f)),
						getWidth(), topPadding + lineHeight * (position + (drawTotalBuySell ? totalBuySellHeightPercent : 0f) + 1), mPaint);
			} else {
				canvas.drawRect(0, getHeight() / 2 + bottomPadding + (position - 5) * lineHeight,
						getWidth(), getHeight() / 2 + bottomPadding + (position - 4)
								* lineHeight, mPaint);
			}
		} else {
			canvas.drawRect(0, getHeight() * position / 20, getWidth(),
					getHeight() * (position + 1) / 20, mPaint);
		}
		mPaint.setStrokeWidth(w);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
	}

    /**
     * Order-book rows of [price, volume]. paintFiveRange draws entries 0-4 beside the sell labels
     * from 卖五 down to 卖一, and entries 5-9 beside 买一 to 买五. paintTenRange also reuses this field.
     */
    int[][] fiveRange;

    /**
     * When true, a band 0.8 rows tall at the top and bottom holds total sell and total buy.
     * drawRect and fiveLevelRowAt shift their rows by that amount.
     */
    private boolean drawTotalBuySell;

    /**
     * Draws the five-level book with five sell rows above the centre line and five buy rows below
     * it. It also sets the row geometry fields that drawRect, fiveLevelRowAt and the long-press
     * handler read later.
     */
    private void paintFiveRange(Canvas canvas) {
        // Clearing lineHeight first means an early return leaves touch handling with "no layout"
        // rather than with stale rows.
        lineHeight = 0;
        drawTotalBuySell = false;
        paintCenterLine(canvas);

        mStockVo = mHolder.getDataModel();
        if (mStockVo == null)
            return;
        fiveRange = mStockVo.getMinFiveRange();
        if (fiveRange == null) {
            // A null book becomes empty, so every row prints "--" in the default colour.
            fiveRange = new int[0][];
        }
        canvas.save();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth() - paddingLeft - paddingRight;
        int h = getHeight();
        String infos[] = mFiveRangeSell;
        int fiveTextSize = mFiveTextSize;
        topPadding = mDip1 * 7;
        bottomPadding = mDip1 * 10;


        // Landscape uses larger paddings and a font 2 px smaller. Portrait takes one dp off the
        // font instead.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLand){
            topPadding = mDip1 * 9;
            bottomPadding = mDip1 * 12;
            fiveTextSize = fiveTextSize - 2;
        }else {
            fiveTextSize = fiveTextSize - mDip1;
        }

        drawTotalBuySell = false;

        int totalFiveHeight = drawTotalBuySell ? 12 : 10;

        int textSize = fiveTextSize;
        // The guard skips shrinking when the paddings alone use up the height. Example: height
        // 400, paddings 14 and 20 leave 332 px. Sizes step down by 2 from 40 until 30, because (30
        // + 2) * 10 = 320 ≤ 332.
        if(h - 2 * (topPadding + bottomPadding) > 0) {
            while ((textSize + 2) * totalFiveHeight > h - 2 * (topPadding + bottomPadding))
                textSize -= 2;
        }
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);


        float interval;

        if (!drawTotalBuySell) {
            interval = ((h * 1.0f - 2 * (topPadding + bottomPadding)) / 2 - textSize * 5) / 4;
        } else {
            interval = ((h * 1.0f - 2 * (topPadding + bottomPadding)) / 2 - textSize * 6) / 4;
        }

        // The remaining height split into ten rows, e.g. 332 / 10 = 33.2 px.
        lineHeight = (h * 1.0f - 2 * (topPadding + bottomPadding)) / (!drawTotalBuySell ? 10 : 11.6f);
        // Half of interval, kept at least 1. It feeds the offsets other views read through the
        // getters.
        float five_there = interval / 2;
        if (five_there <= 0) {
            five_there = 1;
        }

        mPaint.getTextBounds(infos[0], 0, infos[0].length(), mRect);
        // Exposed through getTheTopoffSet and getTheItemWidth for views that line up with this
        // book.
        theTopOffset = this.drawTotalBuySell ? textSize + five_there + lineHeight * totalBuySellHeightPercent : textSize + five_there;
        theItemWidth = textSize + five_there / 2;

        // The first row's price, framed by two labels, sets a first width limit.
        // getFiveRangeTextSize then tightens the size over every row.
        if (fiveRange != null && fiveRange.length > 0) {
            if (fiveRange[0].length > 1) {
                time = Drawer.formatVolumn(fiveRange[0][1]);
                price = Drawer.formatPrice(fiveRange[0][0], mStockVo.getmDecimalLen());
                stringTem = "买" + "一" + price + "买" + "一";
                textSize = StockMinDealUtil.measureTextSize(mPaint, textSize, stringTem, width, mDip1 * 10);
            }
        }
        textSize = MinChartDetailSwitchView.getFiveRangeTextSize(width, 5, textSize, fiveRange, mStockVo, mDip1 * 10, mPaint);

        mPaint.setFakeBoldText(false);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setStrokeWidth(0);

        // Total-sell band at the top, filled with buySellBg. Its rectangle is saved so that
        // onClick can open the level-2 page.
        if (drawTotalBuySell) {
            float height = lineHeight * totalBuySellHeightPercent;
            //绘制总卖
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(buySellBg);
            float textSizenew = 0.8f * fiveTextSize;
            canvas.drawRect(0, 0, getWidth(), height, mPaint);
            mPaint.setColor(Drawer.getColor(-1));
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(textSizenew);
            float sellY = (height - textSizenew) / 2 * 0.8f - mPaint.ascent();
            canvas.drawText(Functions.translateLabel("总卖", mStockVo), paddingLeft, sellY, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mNumColor);
            canvas.drawText(getVol("总卖"), getWidth() - paddingRight, sellY, mPaint);
            if (totalSellRect == null)
                totalSellRect = new RectF();
            totalSellRect.set(0, 0, getWidth(), lineHeight);
        } else {
            totalSellRect = null;
        }

        // Sell half. The baseline is the row top minus the font ascent plus 40% of the row height
        // the text does not use.
        for (int i = 0; i < 5; i++) {

            if (i < fiveRange.length) {
                time = Drawer.formatVolumn(fiveRange[i][1]);

                price = Drawer.formatPrice(fiveRange[i][0], mStockVo.getmDecimalLen());
                time = formatDealVol(time);
                // Price colour comes from comparing the price with the previous close from getCp.
                color = Drawer.getColor(fiveRange[i][0],mStockVo.getCp());
            } else {
                time = "--";
                price = "--";
                color = mTextcolor;
            }
            mPaint.setTextSize(textSize);
            mPaint.setColor(mTextcolor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float currentItem = i;
            if (drawTotalBuySell) {
                currentItem = i + totalBuySellHeightPercent;
            }
            float offex = topPadding + lineHeight * currentItem - mPaint.ascent() + (lineHeight - textSize) / 2 * 0.8f;
            canvas.drawText(infos[5 - i - 1], paddingLeft, offex, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mNumColor);
            // Volume is right-aligned at the padding edge. Its decimal part is drawn smaller for
            // STAR and ChiNext volumes.
            drawSmallerDecimal(canvas, mPaint, time, textSize, isKeChuangDecimal(time), getWidth() - paddingRight, offex);
            mPaint.setColor(color);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The medium font applies to the price only, so the typeface is saved and restored
            // around it.
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);
            canvas.drawText(price, (getWidth() - 5) / 2.0f, offex, mPaint);
            mPaint.setTypeface(tmpFontFace);
        }
        infos = mFiveRangeBuy;

        for (int i = 0; i < 5; i++) {
            if (5 + i < fiveRange.length) {
                time = Drawer.formatVolumn(fiveRange[5 + i][1]);
                price = Drawer.formatPrice(fiveRange[5 + i][0], mStockVo.getmDecimalLen());
                time = formatDealVol(time);
                color = Drawer.getColor(fiveRange[5 + i][0],mStockVo.getCp());
            } else {
                time = "--";
                price = "--";
                color = mTextcolor;
            }
            mPaint.setTextSize(textSize);
            mPaint.setColor(mTextcolor);
            // Buy rows start bottomPadding below the vertical centre.
            float offex = lineHeight * (i) + (h / 2.0f) + bottomPadding - mPaint.ascent() + (lineHeight - textSize) / 2 * 0.8f;
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(infos[i], paddingLeft, offex, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mNumColor);
            drawSmallerDecimal(canvas, mPaint, time, textSize, isKeChuangDecimal(time), getWidth() - paddingRight, offex);
            mPaint.setColor(color);
            mPaint.setTextAlign(Paint.Align.CENTER);
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);
            canvas.drawText(price, (getWidth()) / 2.0f, offex, mPaint);
            mPaint.setTypeface(tmpFontFace);
        }
        // Total-buy band at the bottom, laid out like the sell band. Its rectangle takes the last
        // lineHeight of the view.
        if (drawTotalBuySell) {
            float height = lineHeight * totalBuySellHeightPercent;
            //绘制总买
            float textSizenew = 0.8f * fiveTextSize;
            mPaint.setTextSize(textSizenew);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(buySellBg);
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float offex2 = getHeight() - lineHeight * totalBuySellHeightPercent + (height - textSizenew) / 2 * 0.8f - mPaint.ascent();

            mPaint.setColor(Drawer.getColor(1));
            canvas.drawText(Functions.translateLabel("总买", mStockVo), paddingLeft, offex2, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getVol("总买"), getWidth() - paddingRight, offex2, mPaint);
            mPaint.setColor(mNumColor);
            if (totalBuyRect == null)
                totalBuyRect = new RectF();
            totalBuyRect.set(0, getHeight() - lineHeight, getWidth(), getHeight());
        } else {
            totalBuyRect = null;
        }
        // Drawn last, so the outline sits on top of the row text.
        if (longClickPostion >= 0) {
            drawRect(canvas, longClickPostion, true);
        }
        canvas.restore();

    }

    /**
     * Returns the total-buy or total-sell text for the label given, or "--". STAR stocks in
     * after-hours trading read the 3302 volumes. Everything else reads the last row of mBSVol,
     * formatted by the ChiNext, STAR or default formatter. Example: a minute length of 241 reads
     * row 240, so an mBSVol with only 240 rows gives "--".
     */
    private String getVol(String vol) {
        boolean isKStock = Functions.isKeChuang(mStockVo.getStockExtendedStatus());
        boolean isCyb = Functions.isChuangYeBan(mStockVo.getStockExtendedStatus());

        if (isKStock && mStockVo.getStock3302Vo().isAfterHoursTrading()) {
            switch (vol) {
                case "总买":
                    return formatDealVol(String.valueOf(mStockVo.getStock3302Vo().getBuyVolume()));
                case "总卖":
                    return formatDealVol(String.valueOf(mStockVo.getStock3302Vo().getSellVolume()));
            }
        } else {
            int size = mStockVo.getMinLength() - 1;
            if (size <= -1 || mBSVol == null)
                return "--";

            if (size >= mBSVol.length)
                return "--";

            if (isCyb) {
                switch (vol) {
                    case "总买":
                        return CybVolManager.formatTotalVolumeNoRound(mBSVol[size][0], true);
                    case "总卖":
                        return CybVolManager.formatTotalVolumeNoRound(mBSVol[size][1], true);
                }
            } else if (isKStock) {
                switch (vol) {
                    case "总买":
                        return KCVolManager.formatTotalVolumeNoRound(mBSVol[size][0], true);
                    case "总卖":
                        return KCVolManager.formatTotalVolumeNoRound(mBSVol[size][1], true);
                }
            } else {
                switch (vol) {
                    case "总买":
                        return Functions.formatTotalVol(mBSVol[size][0]);
                    case "总卖":
                        return Functions.formatTotalVol(mBSVol[size][1]);
                }
            }
        }

        return "--";
    }

	String time = "--";// 时间
	String price = "--";// 价格
	int color;

    /**
     * 获取五档字体合适的大小
     */
    public static int getFiveRangeTextSize(int width, int detailLength, int mTextSize, int fiveRange[][], StockVo mStockVo, int padding, Paint mPaint) {
        // Starts at mTextSize and only shrinks. Each row of both halves is checked twice: the
        // whole row (label, price, volume) against the width less padding, and the right half of
        // the price plus the volume against half the width, because the price is centred and the
        // volume is right-aligned. Example: price "12.34" adds ".34" to the second check. The size
        // carried through the loop fits the widest row.
        String time;
        String price;
        int textSize = mTextSize;
        for(int i = 0; i < detailLength; i++){
            if(i < fiveRange.length){
                price = Drawer.formatPrice(fiveRange[i][0], mStockVo.getmDecimalLen());
                time = Drawer.formatVolumn(fiveRange[i][1]);
                time = MinChartDetailSwitchView.formatDealVol(mStockVo,time);
            }else{
                time = "--";
                price = "--";
            }

            String parentinfo = "买一" + price + time;

            textSize = StockMinDealUtil.measureString(mPaint, parentinfo, textSize, mTextSize, width - padding, mStockVo.isKStock || mStockVo.isCyb);

            parentinfo = price.substring(price.length()/2)+time;
            textSize = StockMinDealUtil.measureString(mPaint, parentinfo, textSize, mTextSize, width/2, mStockVo.isKStock || mStockVo.isCyb);

        }
        for(int i = 0; i < detailLength; i++){
            if(5 + i < fiveRange.length){
                price = Drawer.formatPrice(fiveRange[5 + i][0], mStockVo.getmDecimalLen());
                time = Drawer.formatVolumn(fiveRange[5 + i][1]);
                time = MinChartDetailSwitchView.formatDealVol(mStockVo,time);
            }else{
                time = "--";
                price = "--";
            }
            String parentinfo = "买一" + price + time;
            textSize = StockMinDealUtil.measureString(mPaint, parentinfo, textSize, mTextSize, width - padding, mStockVo.isKStock || mStockVo.isCyb);

            parentinfo = price.substring(price.length()/2)+time;
            textSize = StockMinDealUtil.measureString(mPaint, parentinfo, textSize, mTextSize, width/2, mStockVo.isKStock || mStockVo.isCyb);

        }
        return textSize;
    }

    /**
     * 获取合适的十档字体大小
     * @return
     */
    public static int getTenRangeTextSize(StockVo stockVo, Paint paint, int textSize, int priceX, int itemWidth, String price, String time, int padding){
        // itemWidth / 2 is where the price is centred. The first loop shrinks the font until the
        // left half of the price clears priceX (the label width) plus padding. The second shrinks
        // it until the right half of the price plus the right-aligned volume fits in the other
        // half. When the decimal part will be drawn at 0.75 size, a quarter of the width of "00"
        // is taken off. The size only goes down.
        paint.setTextSize(textSize);
        int positionX = (int) (itemWidth / 2);
        while(positionX < priceX + paint.measureText(price) / 2 + padding){
            textSize--;
            paint.setTextSize(textSize);
        }

        if (isKeChuangDecimal(stockVo, time)) {
            while(positionX < paint.measureText(price) / 2 + paint.measureText(time) - (paint.measureText(DECIMAL_CONTENT) * 0.25f) + padding){
                textSize--;
                paint.setTextSize(textSize);
            }
        } else {
            while(positionX < paint.measureText(price) / 2 + paint.measureText(time) + padding){
                textSize--;
                paint.setTextSize(textSize);
            }
        }

        return textSize;
    }

    /**
     * Shrinks the font until the header text, placed after half of the space beside the block and
     * half of priceRight plus padding, still ends within itemWidth.
     */
    public static int getTwentyRangeTextSize(int priceRight, Paint paint, int textSize, String headString, int itemWidth, int size, int padding){
        paint.setTextSize(textSize);
        int width = BaseFuction.stringWidthWithPaint(headString, paint);
        while(((itemWidth - size)/ 2 + priceRight/2 + padding + width) > itemWidth){
            textSize--;
            paint.setTextSize(textSize);
            width = BaseFuction.stringWidthWithPaint(headString, paint);
        }
        return textSize;
    }

	/**
	 * Draws the twenty-row level-2 book. Sell rows from 卖十 at the top to 卖一 take the upper half,
	 * and buy rows 买一 to 买十 take the lower half. Nearest levels come from fiveRange and outer
	 * levels from levelRange.
	 */
	private void paintTenRange(Canvas canvas) {
		paintCenterLine(canvas);
		mStockVo = mHolder.getDataModel();
		fiveRange = mStockVo.getMinFiveRange();
		levelRange = mStockVo.getMinLevel2Range();
		if (fiveRange == null) {
			fiveRange = new int[0][];
		}

		if (levelRange == null) {
			levelRange = new int[0][];
		}

		canvas.save();
		final int w = getWidth();
		final int h = getHeight();
		String infos[] = mTenRangeSell;
		int textSize = mTextSize;
		if(StockChartFragment.getLevel2Limit(mStockVo)){
			textSize = mTextSizeLevel2;
		}
		// Steps the label size down by 2 until 20 rows fit. Example: height 400 stops at 18,
		// because (18 + 2) * 20 = 400 is not greater than 400. That makes interval (200 - 180) /
		// 10 = 2 and five_there 1.
		while ((textSize + 2) * 20 > h)
			textSize -= 2;
		mPaint.setTextSize(textSize);
		mPaint.setStyle(Paint.Style.FILL);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int interval = (h / 2 - textSize * 10) / 10;
		int five_there = interval / 2;
		if (five_there <= 0)
			five_there = 1;
		mPaint.getTextBounds(infos[0], 0, infos[0].length(), mRect);
		mPaint.setTextSize(textSize);
		// Holds the font ascent, which is negative, so y - lineHeight below moves the baseline
		// down by the ascent. This local hides the five-level lineHeight field, which keeps its
		// last value.
		int lineHeight = (int) mPaint.getFontMetrics().ascent;
		theTopOffset = five_there + textSize;
		theItemWidth = textSize + five_there / 2;

		// Width of a label. getTenRangeTextSize keeps the centred price clear of it.
		int priceWidth = (int) mPaint.measureText("卖一");
		// 价格与成交量列的字体大小，逐行缩小以适应宽度
		int valueTextSize = textSize;

		for (int i = 0; i < 10; i++) {
			mPaint.setTextSize(textSize);
			mPaint.setColor(mTextcolor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			float y = (interval + textSize) * i + five_there - lineHeight;
			canvas.drawText(infos[10 - i - 1], paddingLeft, y, mPaint);

			mPaint.setTextAlign(Paint.Align.RIGHT);
			if (i < 5) {
				// Upper rows 0-4 show levelRange[0..4] and rows 5-9 show fiveRange[0..4], the same
				// mapping the long-press handler uses.
				if (i < levelRange.length) {
					time = Drawer.formatVolumn(levelRange[i][1]);
					price = Drawer.formatPrice(levelRange[i][0], mStockVo.getmDecimalLen());
					time = formatDealVol(time);
					color = Drawer.getColor(levelRange[i][0],mStockVo.getCp());
				} else {
					time = "--";
					price = "--";
					color = mTextcolor;
				}

				valueTextSize = getTenRangeTextSize(mStockVo, mPaint, valueTextSize, priceWidth, w - paddingRight, price, time, mDip1 * 2);
				mPaint.setTextSize(valueTextSize);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.CENTER);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, (w - paddingRight) / 2, y, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mPaint.setColor(mNumColor);
				drawSmallerDecimal(
						canvas,
						mPaint,
						time,
						valueTextSize,
						isKeChuangDecimal(time),
						w - paddingRight,
						y);
			} else {
				int index = i - 5;
				if (index < fiveRange.length) {
					time = Drawer.formatVolumn(fiveRange[index][1]);
					price = Drawer
							.formatPrice(fiveRange[index][0], mStockVo.getmDecimalLen());
					time = formatDealVol(time);
					color = Drawer.getColor(fiveRange[index][0],mStockVo.getCp());
				} else {
					time = "--";
					price = "--";
					color = mTextcolor;
				}
				valueTextSize = getTenRangeTextSize(mStockVo, mPaint, valueTextSize, priceWidth, w - paddingRight, price, time, mDip1 * 2);
				mPaint.setTextSize(valueTextSize);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.CENTER);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, (w - paddingRight) / 2, y, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mPaint.setColor(mNumColor);
				drawSmallerDecimal(
						canvas,
						mPaint,
						time,
						valueTextSize,
						isKeChuangDecimal(time),
						w - paddingRight,
						y);
			}
		}
		infos = mTenRangeBuy;
		for (int i = 0; i < 10; i++) {
			mPaint.setTextSize(textSize);
			mPaint.setColor(mTextcolor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Buy rows start at half the height, with the same pitch as the sell rows.
			float y = (interval + textSize) * i + (h / 2) + five_there - lineHeight;
			canvas.drawText(infos[i], paddingLeft, y, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			if (i < 5) {
				// Lower rows 0-4 show fiveRange[5..9] and rows 5-9 show levelRange[5..9].
				if (5 + i < fiveRange.length) {
					time = Drawer.formatVolumn(fiveRange[5 + i][1]);

					price = Drawer.formatPrice(fiveRange[5 + i][0], mStockVo.getmDecimalLen());
					time = formatDealVol(time);
					color = Drawer.getColor(fiveRange[5 + i][0],mStockVo.getCp());
				} else {
					time = "--";
					price = "--";
					color = mTextcolor;
				}
				valueTextSize = getTenRangeTextSize(mStockVo, mPaint, valueTextSize, priceWidth, w - paddingRight, price, time, mDip1 * 2);
				mPaint.setTextSize(valueTextSize);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.CENTER);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, (w - paddingRight) / 2, y, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mPaint.setColor(mNumColor);

				drawSmallerDecimal(
						canvas,
						mPaint,
						time,
						valueTextSize,
						isKeChuangDecimal(time),
						w - paddingRight,
						y);
			} else {
				if (i < levelRange.length) {
					time = Drawer.formatVolumn(levelRange[i][1]);
					price = Drawer.formatPrice(levelRange[i][0], mStockVo.getmDecimalLen());
					time = formatDealVol(time);
					color = Drawer.getColor(levelRange[i][0],mStockVo.getCp());
				} else {
					time = "--";
					price = "--";
					color = mTextcolor;
				}
				valueTextSize = getTenRangeTextSize(mStockVo, mPaint, valueTextSize, priceWidth, w - paddingRight, price, time, mDip1 * 2);
				mPaint.setTextSize(valueTextSize);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.CENTER);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, (w - paddingRight) / 2, y, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mPaint.setTextSize(valueTextSize + 1);
				mPaint.setColor(mNumColor);
				drawSmallerDecimal(
						canvas,
						mPaint,
						time,
						valueTextSize,
						isKeChuangDecimal(time),
						w - paddingRight,
						y);
			}

		}
		if (longClickPostion >= 0) {
			drawRect(canvas, longClickPostion, false);
		}
		canvas.restore();

	}

	/**
	 * 期货成交明细
	 *
	 * @param canvas
	 */
	private void paintFutureDealData(Canvas canvas) {

		// Futures deal list: a sell-one row and a buy-one row from the 2940 quote data, a divider,
		// then up to nine deals of two lines each. Nothing is drawn without 2939 data.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;

		new ArrayList<int[]>();
		int[] oneDeals = mStockVo.get2940DealsData();
		int[] data2939 = mStockVo.getmData2939();
		if (data2939 == null || data2939.length == 0) {
			return;
		}

		String infos1[] = new String[3];
		int color1 = mFurtherColor;
		String infos2[] = new String[3];
		int color2 = mFurtherColor;

		// Without 2940 data the header rows show only their labels, with empty values in the
		// default colour.
		if (oneDeals == null || data2939 == null || data2939.length == 0) {
			infos1[0] = "卖1";
			infos1[1] = "";
			infos1[2] = "";

			infos2[0] = "买1";
			infos2[1] = "";
			infos2[2] = "";
		} else {
			int lastPrice = 0;
			// The reference price for colouring is element 7 of the 2939 data, or element 3 when
			// element 7 is 0.
			if (data2939[7] == 0) {
				lastPrice = data2939[3];
			} else {
				lastPrice = data2939[7];
			}
			// The sell-one pair is read at entries 0 and 1, and the buy-one pair at 2 * size and 2
			// * size + 1, where size is a quarter of the length. Example: 20 entries put buy one
			// at 10 and 11.
			int size = oneDeals.length >> 2;

			infos1[0] = "卖1";
			infos1[1] = oneDeals[0] == 0 ? "--" : Drawer.format(oneDeals[0], data2939[1]);
			infos1[2] = oneDeals[1] == 0 ? "--" : String.valueOf(oneDeals[1]);
			color1 = Drawer.getColor(oneDeals[0], lastPrice);

			infos2[0] = "买1";
			infos2[1] = oneDeals[2 * size] == 0 ? "--" : Drawer.format(oneDeals[2 * size], data2939[1]);
			infos2[2] = oneDeals[2 * size + 1] == 0 ? "--" : String.valueOf(oneDeals[2 * size + 1]);
			color2 = Drawer.getColor(oneDeals[2 * size], lastPrice);
		}

		List<int[]> detailsListData = mStockVo.getMinDealData();
		int length = 2;
		if (detailsListData != null && detailsListData.size() > 0) {
			length += detailsListData.size();
		}
		// Two header rows plus nine deals take at most eleven slots, so a longer list keeps only
		// its last nine entries.
		if (length > 11) {
			detailsListData = mStockVo.getMinDealData().subList(
					mStockVo.getMinDealData().size() - 9,
					mStockVo.getMinDealData().size());
			length = 11;
		}

		canvas.save();
		int w = getWidth();
		int h = getHeight();
		int t = getPaddingTop();
		int l = getPaddingLeft();
		int begin = l + mDip1;
		mPaint.setStyle(Paint.Style.FILL);

		int textSize = mTextSize + 3;
		// The gap assumes twenty lines. The loop steps the font down by 2 until the gap is at
		// least 1 px and the lines needed, two for each deal counted, fit. Example: height 420
		// starting at 31 ends at 19, with a 1 px gap and 401 px used.
		int interval = (h - textSize * 20) / 21;
		int lines = Math.min(20, (length - 1) * 2);
		while (interval < 1 || (interval + textSize) * lines + interval > h) {
			textSize -= 2;
			interval = (h - textSize * 20) / 21;
		}

		mPaint.setTextSize(textSize);
		int y = 0 + t + interval;
		int lineAs = (int) mPaint.getFontMetrics().ascent;
		if (mDealsType == null) {
			mDealsType = getResources().getStringArray(R.array.minute_deals_simple_type);
		}
		int tmpTextSize = textSize;
		for (int i = 0; i < length; i++) {
			if (i == 0) {
				mPaint.setTextSize(tmpTextSize);
				String max = "00:00";
				max += infos1[1];
				max += infos1[2];
				// Header rows are fitted as "00:00" + price + volume plus 12 dp. tmpTextSize only
				// shrinks and carries on to the deal rows.
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize--;
					mPaint.setTextSize(tmpTextSize);
				}
				// The price column starts after the width of "00:00", so header prices line up
				// with the deal prices under the time column.
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color1);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos1[2], w - mDip1, y - lineAs, mPaint);
				y += textSize + interval;
			} else if (i == 1) {
				mPaint.setTextSize(tmpTextSize);
				String max = "00:00";
				max += infos2[1];
				max += infos2[2];
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize--;
					mPaint.setTextSize(tmpTextSize);
				}
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color2);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos2[2], w - mDip1, y - lineAs, mPaint);
				mPaint.setColor(mLineCol);
				float linew = mPaint.getStrokeWidth();
				mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
				// Divider half a gap below the buy-one text, separating the quotes from the deals.
				int lineY = y + interval / 2 + textSize;
				canvas.drawLine(1, lineY, w - 1, lineY, mPaint);
				mPaint.setStrokeWidth(linew);
				y += textSize + interval;
			} else if (detailsListData != null && detailsListData.size() > 0) {

				// Deal entries: 0 time, 1 price, 2 volume, 3 price colour, 4 volume colour, 5 the
				// number on the second line, and 6 a one-based index into mDealsType.
				String time = Drawer.formatTime(detailsListData.get(i - 2)[0]);// 时间
				String price = Drawer.formatPrice(detailsListData.get(i - 2)[1], mStockVo.getmDecimalLen());// 价格
				String vol = formatDealVol(Drawer.formatVolumn(detailsListData.get(i - 2)[2]));// 数量
				int color = detailsListData.get(i - 2)[3];
				int vcolor = detailsListData.get(i - 2)[4];

				mPaint.setTextSize(tmpTextSize);
				String max = "00:00" + vol + price;
				int mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				while (mLen + mDip1 * 12 > w) {
					tmpTextSize--;
					mPaint.setTextSize(tmpTextSize);
					mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				}
				String newTime = "00:00";

				int timeLen = BaseFuction.stringWidthWithPaint(newTime, mPaint);

				mPaint.setTextSize(tmpTextSize);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(time, begin, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(vcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(vol, w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += textSize + interval;
				mPaint.setTextAlign(Paint.Align.LEFT);
				// The second line sits under the price. Entry 6 must lie between 1 and the length
				// of mDealsType.
				String type = mDealsType[detailsListData.get(i - 2)[6] - 1];
				canvas.drawText(type, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(detailsListData.get(i - 2)[5] + "", w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += textSize + interval;
			}
		}

		canvas.restore();
	}

	/**
	 * 上海期权成交明细
	 *
	 * @param canvas
	 */
	private void paintShangHaiOptionDealData(Canvas canvas) {
		// Shanghai option and gold deal list: no quote rows, just the last ten deals of two lines
		// each, with the same fields and fitting as the futures list.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
		int[] data2939 = mStockVo.getmData2939();
		if (data2939 == null || data2939.length == 0) {
			return;
		}

		int length = 0;
		List<int[]> detailsListData = mStockVo.getMinDealData();
		if (detailsListData != null && detailsListData.size() > 0) {
			length += detailsListData.size();
		}
		if (length > 10) {
			detailsListData = mStockVo.getMinDealData().subList(
					mStockVo.getMinDealData().size() - 10,
					mStockVo.getMinDealData().size());
			length = 10;
		}

		canvas.save();
		int w = getWidth();
		int h = getHeight();
		int t = getPaddingTop();
		int l = getPaddingLeft();
		int begin = l + mDip1;
		mPaint.setStyle(Paint.Style.FILL);

		int textSize = mTextSize + 3;
		int interval = (h - textSize * 20) / 21;
		// With no deals, lines is negative and the loop only waits for a gap of at least 1 px.
		int lines = Math.min(20, ((length - 1) * 2));
		while (interval < 1 || (interval + textSize) * lines + interval > h) {
			textSize -= 2;
			interval = (h - textSize * 20) / 21;
		}
		mPaint.setTextSize(textSize);
		int y = 0 + t + interval;
		int lineAs = (int) mPaint.getFontMetrics().ascent;
		if (mDealsType == null) {
			mDealsType = getResources().getStringArray(R.array.minute_deals_simple_type);
		}
		int tmpTextSize = textSize;
		for (int i = 0; i < length; i++) {
			if (detailsListData != null && detailsListData.size() > 0) {

				String time = Drawer.formatTime(detailsListData.get(i)[0]);// 时间
				String price = Drawer.formatPrice(detailsListData.get(i)[1], mStockVo.getmDecimalLen());// 价格

				String vol = formatDealVol(Drawer.formatVolumn(detailsListData.get(i)[2]));// 数量
				int color = detailsListData.get(i)[3];
				int vcolor = detailsListData.get(i)[4];

				mPaint.setTextSize(tmpTextSize);
				String max = "00:00" + vol + price;
				int mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				while (mLen + mDip1 * 12 > w) {
					tmpTextSize--;
					mPaint.setTextSize(tmpTextSize);
					mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				}
				String newTime = "00:00";

				int timeLen = BaseFuction.stringWidthWithPaint(newTime, mPaint);

				mPaint.setTextSize(tmpTextSize);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(time, begin, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(vcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(vol, w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += textSize + interval;
				mPaint.setTextAlign(Paint.Align.LEFT);
				String type = mDealsType[detailsListData.get(i)[6] - 1];
				canvas.drawText(type, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(detailsListData.get(i)[5] + "", w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += textSize + interval;
			}
		}

		canvas.restore();

	}

	/**
	 * 上海现货成交明细
	 *
	 * @param canvas
	 */
	private void paintShangHaiXianHuoDealData(Canvas canvas) {
		// Shanghai spot deal list: sell-one and buy-one rows and a divider, then up to eighteen
		// single-line deals, with no type or second line.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
		new ArrayList<int[]>();
		int[] oneDeals = mStockVo.get2940DealsData();
		int[] data2939 = mStockVo.getmData2939();
		if (data2939 == null || data2939.length == 0) {
			return;
		}


		String infos1[] = new String[3];
		int color1 = mFurtherColor;
		String infos2[] = new String[3];
		int color2 = mFurtherColor;

		if (oneDeals == null || data2939 == null || data2939.length == 0) {
			infos1[0] = "卖1";
			infos1[1] = "";
			infos1[2] = "";

			infos2[0] = "买1";
			infos2[1] = "";
			infos2[2] = "";
		} else {
			int lastPrice = 0;
			if (data2939[7] == 0) {
				lastPrice = data2939[3];
			} else {
				lastPrice = data2939[7];
			}
			int size = oneDeals.length >> 2;

			infos1[0] = "卖1";
			infos1[1] = oneDeals[0] == 0 ? "--" : Drawer.format(oneDeals[0], data2939[1]);
			infos1[2] = oneDeals[1] == 0 ? "--" : String.valueOf(oneDeals[1]);
			color1 = Drawer.getColor(oneDeals[0], lastPrice);

			infos2[0] = "买1";
			infos2[1] = oneDeals[2 * size] == 0 ? "--" : Drawer.format(oneDeals[2 * size], data2939[1]);
			infos2[2] = oneDeals[2 * size + 1] == 0 ? "--" : String.valueOf(oneDeals[2 * size + 1]);
			color2 = Drawer.getColor(oneDeals[2 * size], lastPrice);
		}

		List<int[]> detailsListData = mStockVo.getMinDealData();

		int length = 2;
		if (detailsListData != null && detailsListData.size() > 0) {
			length += detailsListData.size();
		}
		if (length > 20) {
			detailsListData = mStockVo.getMinDealData().subList(
					mStockVo.getMinDealData().size() - 18,
					mStockVo.getMinDealData().size());
			length = 20;
		}

		canvas.save();
		int w = getWidth();
		int h = getHeight();
		int t = getPaddingTop();
		int l = getPaddingLeft();
		int begin = l + mDip1;

		mPaint.setStyle(Paint.Style.FILL);

		int textSize = mTextSize + 3;
		// Unlike the futures list, the gap is not recomputed while the font shrinks. Example:
		// height 800 starting at 31 gives an 8 px gap and 39 * 20 + 8 = 788 ≤ 800, so the first
		// size is kept.
		int interval = (h - textSize * 20) / (20 + 1);
		int lineSpace;
		while (true) {
			lineSpace = interval + textSize;
			if (lineSpace * length + interval <= h) {
				break;
			}
			textSize -= 2;
		}
		mPaint.setTextSize(textSize);
		int lineAs = (int) mPaint.getFontMetrics().ascent;
		int y = interval + t;
		int tmpTextSize2 = textSize;
		for (int i = 0; i < length; i++) {

			if (i == 0) {
				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00";
				max += infos1[1];
				max += infos1[2];
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
				}
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color1);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos1[2], w - mDip1, y - lineAs, mPaint);

				y += lineSpace;
			} else if (i == 1) {
				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00";
				max += infos2[1];
				max += infos2[2];
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
				}
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color2);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos2[2], w - mDip1, y - lineAs, mPaint);
				mPaint.setColor(mLineCol);
				float linew = mPaint.getStrokeWidth();
				mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
				int lineY = y + interval / 2 + textSize;
				canvas.drawLine(1, lineY, w - 1, lineY, mPaint);
				mPaint.setStrokeWidth(linew);
				y += lineSpace;
			} else if (detailsListData != null && detailsListData.size() > 0) {

				String time = Drawer.formatTime(detailsListData.get(i - 2)[0]);// 时间
				String price = Drawer.formatPrice(detailsListData.get(i - 2)[1], mStockVo.getmDecimalLen());// 价格
				String vol = formatDealVol(Drawer.formatVolumn(detailsListData.get(i - 2)[2]));// 数量
				int color = detailsListData.get(i - 2)[3];
				int vcolor = detailsListData.get(i - 2)[4];

				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00" + vol + price;
				int mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				while (mLen + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
					mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				}
				String newTime = "00:00";

				int timeLen = BaseFuction.stringWidthWithPaint(newTime, mPaint);

				mPaint.setTextSize(tmpTextSize2);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(time, begin, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(vcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(vol, w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += lineSpace;
			}
		}
		canvas.restore();
	}

	/**
	 * 美股成交明细
	 *
	 * @param canvas
	 */
	private void paintUSDealData(Canvas canvas) {

		// US and HLT deal list, laid out like the spot list. The difference is where the sell-one
		// quote is read from the 2940 data.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;

		fiveRange = mStockVo.getMinFiveRange();
		if (fiveRange == null) {
			fiveRange = new int[0][];
		}

		new ArrayList<int[]>();
		int[] oneDeals = mStockVo.get2940DealsData();
		int[] data2939 = mStockVo.getmData2939();
		if (data2939 == null || data2939.length == 0) {
			return;
		}

		String infos1[] = new String[3];
		int color1 = mFurtherColor;
		String infos2[] = new String[3];
		int color2 = mFurtherColor;

		if (oneDeals == null || data2939 == null || data2939.length == 0) {
			infos1[0] = "卖1";
			infos1[1] = "";
			infos1[2] = "";

			infos2[0] = "买1";
			infos2[1] = "";
			infos2[2] = "";
		} else {
			int lastPrice = 0;
			if (data2939[7] == 0) {
				lastPrice = data2939[3];
			} else {
				lastPrice = data2939[7];
			}

			int size = oneDeals.length >> 2;

			int position = 0;
			// For 2940-sourced deals, sell one is read from the last sell pair. Example: 20
			// entries give size 5, so sell one is at 8 and 9 and buy one at 10 and 11.
			if (mStockVo.isDealsDataFrom2940()) {
				position = size - 1;
			}
			infos1[0] = "卖1";
			infos1[1] = oneDeals[position * 2] == 0 ? "--" : Drawer.format(oneDeals[position * 2], data2939[1]);
			infos1[2] = oneDeals[position * 2 + 1] == 0 ? "--" : String.valueOf(oneDeals[position * 2 + 1]);
			color1 = Drawer.getColor(oneDeals[position * 2], lastPrice);

			infos2[0] = "买1";
			infos2[1] = oneDeals[2 * size] == 0 ? "--" : Drawer.format(oneDeals[2 * size], data2939[1]);
			infos2[2] = oneDeals[2 * size + 1] == 0 ? "--" : String.valueOf(oneDeals[2 * size + 1]);
			color2 = Drawer.getColor(oneDeals[2 * size], lastPrice);
		}

		List<int[]> detailsListData = mStockVo.getMinDealData();

		int length = 2;
		if (detailsListData != null && detailsListData.size() > 0) {
			length += detailsListData.size();
		}
		// Two header rows plus eighteen deals take at most twenty slots, so a longer list keeps
		// its last eighteen entries.
		if (length > 20) {
			detailsListData = mStockVo.getMinDealData().subList(
					mStockVo.getMinDealData().size() - 18,
					mStockVo.getMinDealData().size());
			length = 20;
		}

		canvas.save();
		int w = getWidth();
		int h = getHeight();
		int t = getPaddingTop();
		int l = getPaddingLeft();
		int begin = l + mDip1;

		mPaint.setStyle(Paint.Style.FILL);

		int textSize = mTextSize + 3;
		int interval = (h - textSize * 20) / (20 + 1);
		int lineSpace;
		while (true) {
			lineSpace = interval + textSize;
			if (lineSpace * length + interval <= h) {
				break;
			}
			textSize -= 2;
		}
		mPaint.setTextSize(textSize);
		int lineAs = (int) mPaint.getFontMetrics().ascent;
		int y = interval + t;
		int tmpTextSize2 = textSize;
		for (int i = 0; i < length; i++) {

			if (i == 0) {
				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00";
				max += infos1[1];
				max += infos1[2];
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
				}
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color1);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos1[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos1[2], w - mDip1, y - lineAs, mPaint);

				y += lineSpace;
			} else if (i == 1) {
				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00";
				max += infos2[1];
				max += infos2[2];
				while (BaseFuction.stringWidthWithPaint(max, mPaint) + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
				}
				int len = BaseFuction.stringWidthWithPaint("00:00", mPaint);

				mPaint.setColor(mTextcolor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[0], begin, y - lineAs, mPaint);

				mPaint.setColor(color2);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(infos2[1], begin + len + mDip1 * 5, y - lineAs, mPaint);

				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(infos2[2], w - mDip1, y - lineAs, mPaint);
				mPaint.setColor(mLineCol);
				float linew = mPaint.getStrokeWidth();
				mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
				int lineY = y + interval / 2 + textSize;
				canvas.drawLine(1, lineY, w - 1, lineY, mPaint);
				mPaint.setStrokeWidth(linew);
				y += lineSpace;
			} else if (detailsListData != null && detailsListData.size() > 0) {

				String time = Drawer.formatTime(detailsListData.get(i - 2)[0]);// 时间
				String price = Drawer.formatPrice(detailsListData.get(i - 2)[1], mStockVo.getmDecimalLen());// 价格
				String vol = formatDealVol(Drawer.formatVolumn(detailsListData.get(i - 2)[2]));// 数量
				int color = detailsListData.get(i - 2)[3];
				int vcolor = detailsListData.get(i - 2)[4];

				mPaint.setTextSize(tmpTextSize2);
				String max = "00:00" + vol + price;
				int mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				while (mLen + mDip1 * 12 > w) {
					tmpTextSize2--;
					mPaint.setTextSize(tmpTextSize2);
					mLen = BaseFuction.stringWidthWithPaint(max, mPaint);
				}
				String newTime = "00:00";

				int timeLen = BaseFuction.stringWidthWithPaint(newTime, mPaint);

				mPaint.setTextSize(tmpTextSize2);
				mPaint.setColor(mNumColor);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(time, begin, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(color);
				mPaint.setTextAlign(Paint.Align.LEFT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(price, begin + timeLen + mDip1 * 5, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				mPaint.setColor(vcolor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				tmpFontFace = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				canvas.drawText(vol, w - mDip1, y - lineAs, mPaint);
				mPaint.setTypeface(tmpFontFace);
				y += lineSpace;
			}
		}
		canvas.restore();
	}

    /**
     * Set through setEnableChange. When false, a tap on the order book hands the tapped price to
     * the holder as a fast-deal price instead of changing the view.
     */
    private boolean mSwitched = true;

	/**
	 * 成交明细
	 */
	private void paintDealData(Canvas canvas) {

		// Plain deal list: every deal on one line as time, price and volume. The font is fitted to
		// the height and then per row to the width. Nothing is drawn for an empty list.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
        List<int[]> detailsList = mStockVo.getMinDealData();
        if (detailsList == null || detailsList.size() <= 0)
            return;
		canvas.save();
		int w = getWidth();
		int h = getHeight();
		int t = getPaddingTop();
		int l = getPaddingLeft();
        int begin = l + mDip1;

        mPaint.setStyle(Paint.Style.FILL);

        int textSize = mTextSize + 3;
        int interval = (h - textSize * 20) / 21;
        int lineSpace;
        while (true) {
            lineSpace = interval + textSize;
            // Example: 20 deals at height 800 with a 31 px font keep 31, because the 8 px gap
            // gives 39 * 20 + 8 = 788.
            if (detailsList.size() * lineSpace + interval <= h) {
                break;
            }
            textSize -= 2;
        }

		mPaint.setTextSize(textSize);
        int y = t + interval;
        int lineAs = (int) mPaint.getFontMetrics().ascent;

        String sTemp;
        int mRightFont = 0;
        // Shenzhen over-the-counter stocks with transfer type 'C' add a one-character mark after
        // each volume, chosen by entry 8, and that mark is counted when fitting the width.
        boolean showNegotiatedPart = false; // 是否有协议成交 "参"字
        if (Functions.isShenSanBan(mStockVo.getMarketType())
                && mStockVo.getmTransferType() == 'C') {
            showNegotiatedPart = true;
        }
        for (int i = 0; i < detailsList.size(); i++) {
            String timeStr = Drawer.formatTime(detailsList.get(i)[0]);
            String priceStr = Drawer.formatPrice(detailsList.get(i)[1], mStockVo.getmDecimalLen());
            String fiveThere = formatDealVol(Drawer.formatVolumn(detailsList.get(i)[2]));
            mPaint.setTextSize(textSize);
            sTemp = "00:00" + fiveThere + priceStr;
            if (showNegotiatedPart) {
                sTemp = "00:00" + fiveThere + priceStr + "参";
            }

            // The size is fitted to each row in turn and carried forward, so it only shrinks down
            // the list.
            textSize = StockMinDealUtil.measureTextSize(mPaint, textSize, sTemp, w, mDip1 * 20);
            mRightFont = BaseFuction.stringWidthWithPaint("00:00", mPaint);

            mPaint.setTextSize(textSize);

			mPaint.setColor(mNumColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
			canvas.drawText(timeStr, begin, y - lineAs, mPaint);
			mPaint.setTypeface(tmpFontFace);

            mPaint.setColor(detailsList.get(i)[3]);
            mPaint.setTextAlign(Paint.Align.LEFT);
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);
            // The price starts 10 dp after the width of a "00:00" time.
            canvas.drawText(priceStr, mRightFont + begin + mDip1 * 10, y - lineAs, mPaint);
            mPaint.setTypeface(tmpFontFace);

            mPaint.setColor(detailsList.get(i)[4]);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            if (showNegotiatedPart) {
                fiveThere = fiveThere + (detailsList.get(i)[8] == 1 ? "参" : "成");
            }
            drawSmallerDecimal(canvas, mPaint, fiveThere, textSize, isKeChuangDecimal(fiveThere), w - mDip1, y - lineAs);
			y += lineSpace;

		}

		canvas.restore();
    }

    /**
     * Must be called before the view draws or handles touches. Almost every path reads its data
     * through this holder.
     */
    public void setHolder(MinChartContainer holder) {
        mHolder = holder;
    }

    /**
     * Only acts when type is already the current view; setSwitchType assigns the field before
     * calling here. For deal details on stocks with pro analysis or convertible bonds, it makes
     * sure the scroll helper exists and resets its rows. It then hides the holder's buy/sell bar,
     * sets the title visibility and redraws.
     */
    public void updateView(SwitchType type) {
		if (mSwitchType == type) {
			StockVo mcurrentStockVo = mHolder.getDataModel();
			boolean supportMoneyFlow = Functions
					.stockSupportProAnalysis(mcurrentStockVo);
			if (type == SwitchType.DEAL_DETAIL_DATA
					&& (supportMoneyFlow
							|| Functions
									.isConvertibleBond(mcurrentStockVo))) {
				if (detail == null) {
					detail = new DetailTouchUtil(this);
				}
				detail.updateRowHeight();
				detail.resetPosition();
			}

			mHolder.setBuySellBottomVisiable(View.GONE);
			// The title shows only for pro-analysis stocks while the order book is the current
			// view.
			boolean isShowTitle = supportMoneyFlow
					&& mSwitchType == SwitchType.TRADE_QUEUE_DATA;
			mHolder.setBottomVisiable(false, isShowTitle);
			postInvalidate();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (checker != null && checker.shouldSkipClick()) {
			return;
		}

        if (mStockVo == null) {
            return;
        }

		// isLand is whatever the last draw left. Advert taps count only when the boxes are drawn,
		// which is without level-2 access.
		if(mStockVo.getMarketType() == 2 && !isLand){
			if(!StockChartFragment.getLevel2Limit(mStockVo)){
				// The touch position saved by onTouchEvent is tested against the rectangles saved
				// during the last draw.
				if(mHkAdvertRect != null && mHkAdvertRect.contains((int) mLastMotionX, (int) mLastMotionY)) {
					Functions.sendAdvertAction(233, false, 0, true);
					if (mAdvertData233 != null && mAdvertData233.advList != null
							&& mAdvertData233.advList.size() != 0 && mAdvertData233.advList.get(0) != null) {
						String callUrl = mAdvertData233.advList.get(0).callurl;
						if (!TextUtils.isEmpty(callUrl)) {
							LinkageJumpUtil.gotoPageAdv(callUrl, mHolder.getHolder().getHolder().getActivity(), "", null);
						}
					}
					return;
				}else if(mHkAdvertRect2 != null && mHkAdvertRect2.contains((int) mLastMotionX, (int) mLastMotionY)){
					Functions.sendAdvertAction(232, false, 0, true);
					if (mAdvertData232 != null && mAdvertData232.advList != null
							&& mAdvertData232.advList.size() != 0 && mAdvertData232.advList.get(0) != null) {
						String callUrl = mAdvertData232.advList.get(0).callurl;
						if (!TextUtils.isEmpty(callUrl)) {
							LinkageJumpUtil.gotoPageAdv(callUrl, mHolder.getHolder().getHolder().getActivity(), "", null);
						}
					}
					return;
				}
			}

			if(disclaimerRect != null && disclaimerRect.contains((int) mLastMotionX, (int) mLastMotionY)) {
				if(mHolder != null){
					mHolder.getHolder().popWindowHg();
				}
				return;
			}
		}

		Functions.statisticsUserAction(mStockVo.getCode(), 1218);
		// In fast-deal mode the tapped order-book price goes to the holder. "--", meaning an empty
		// level, is not passed on.
		if(!mSwitched && mSwitchType == SwitchType.TRADE_QUEUE_DATA){
			final String price = getClickPositonPrice();
			if (price != null && !price.equals("--")){
				mHolder.getHolder().getHolder().setFastDealPrice(price);
			}
			return;
		}
        if (this == v) {

            if (mSwitchType == SwitchType.TRADE_QUEUE_DATA) {
                //点击总买总卖区域时跳转到level2页面
                if ((totalSellRect != null && totalSellRect .contains((int) mLastMotionX, (int) mLastMotionY)) || (totalBuyRect != null && totalBuyRect .contains((int) mLastMotionX, (int) mLastMotionY))){

					String url2 = null;
					FragmentActivity activity = null;
					LeftMenuConfigVo.Header header = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
					if (header != null)
						url2 = header.level2Url;

					if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null)
						activity = mHolder.getHolder().getHolder().getActivity();

					if (!TextUtils.isEmpty(url2) && activity != null){
						LinkageJumpUtil.gotoPageAdv(url2, activity, null, null);
					}
                    return;
                }
                // Any other tap on the order book moves to the deal list. If tips are enabled, a
                // tip is shown 200 ms later, and the holder chain is checked again in case it was
                // released in the meantime.
                setSwitchType(SwitchType.DEAL_DETAIL_DATA);
                if (AppSettings2.getInstance().isShowTipsPopEnabled() && mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mHolder != null
                                    && mHolder.getHolder() != null
                                    && mHolder.getHolder().getHolder() != null) {
                                mHolder.getHolder().getHolder()
                                        .showTheTipsPop(20);
                            }
                        }
                    }, 200);
                }
            } else if (mSwitchType == SwitchType.DEAL_DETAIL_DATA) {
                // From the deal list: market 5, US/HLT and new-style option stocks stay put;
                // Shanghai options and non-futures go back to the order book; type 5 and HK stocks
                // move to the detail fields.
                if (mStockVo.getMarketType() == 5 ) {
                }else if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType()) || Functions.isHLTStock(mStockVo)) {
                } else if (Functions.isShangHaiOption(mStockVo)) {
                    setSwitchType(SwitchType.TRADE_QUEUE_DATA);
                } else if (StockChartFragment.showNewStyle && Functions.isOptionMarket(mStockVo)) {
                } else if (mStockVo.getType() == 5 || Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    setSwitchType(SwitchType.STOCK_DETAIL_DATA_ONE);
                } else if((!Functions.isFutureStock(mStockVo.getType()) || mStockVo.getMarketType() == 9)) {
                    setSwitchType(SwitchType.TRADE_QUEUE_DATA);
                    // Coming back to the order book also shows the holder's cost view.
                    mHolder.changeCostViewVisiblity(View.VISIBLE,true);
                }
            } else if (mSwitchType == SwitchType.STOCK_DETAIL_DATA_ONE) {
                // From the detail fields: stocks with a valid 3331 or 3333 record stay. Type 5,
                // level-2 HK and Shenzhen over-the-counter stocks return to the order book.
                if(mStockVo.getStock3331Vo().isValid() || mStockVo.getStock3333Vo().isValid()){
                }else if (mStockVo.getType() == 5) {
                    setSwitchType(SwitchType.TRADE_QUEUE_DATA);
                } else {
                    //港股
                    if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                        if(StockChartFragment.getLevel2Limit(mStockVo)){
                            setSwitchType(SwitchType.TRADE_QUEUE_DATA);
                        }
                    } else if (Functions.isShenSanBan(mStockVo.getMarketType())) {
                        setSwitchType(SwitchType.TRADE_QUEUE_DATA);
                    }
                }
            }
        }
    }

    /** The five-level row under y, as onLongClick and getClickPositonPrice map it; -1 off the rows. lineHeight must be above 0. */
    private int fiveLevelRowAt(float y) {
        // Example: height 400, topPadding 14, bottomPadding 20, lineHeight 33.2, no bands. y 100
        // gives (100 - 14) / 33.2 = 2.6, so row 2. y 190 falls in the gap above the centre, so row
        // 4. y 260 gives (260 - 220) / 33.2 = 1.2, so row 6. The result can reach 10 near the
        // bottom edge, so callers check it against the array length.
        int currentRowNum = -1;
        float totalBuySellHeightPercent = drawTotalBuySell ? MinChartDetailSwitchView.totalBuySellHeightPercent : 0f;
        // Touches on the total bands, when drawn, return -1.
        if (y > lineHeight * totalBuySellHeightPercent && y < getHeight() - lineHeight * totalBuySellHeightPercent) {
            if (y < getHeight() / 2 - bottomPadding) {
                currentRowNum = (int) ((y - topPadding - lineHeight * totalBuySellHeightPercent) / lineHeight);
            } else if (y < getHeight() / 2) {
                currentRowNum = 4;
            } else if (y < getHeight() / 2 + bottomPadding) {
                currentRowNum = 5;
            } else {
                currentRowNum = (int) ((y - getHeight() / 2 - bottomPadding) / lineHeight) + 5;
            }
        }
        return currentRowNum;
    }

    /**
     * 获取点击五档的价格
     */
    public String getClickPositonPrice(){
        if (mStockVo == null)
            return null;
        int[][] mRangeFive = mStockVo.getMinFiveRange();
        int[][] minLevel2Range = mStockVo.getMinLevel2Range();

        if(mRangeFive == null || mRangeFive.length == 0)
            return null;
        String price = null;
        //10档的处理
        if(StockChartFragment.getLevel2Limit(mStockVo)){
            // This row mapping must match onLongClick: 20 equal rows for ten levels. The
            // five-level branch uses the same padded layout as onLongClick.
            int currentRowNum = (int) (mLastMotionY*20 / getHeight());
            if(currentRowNum > -1) {
                if(currentRowNum < 5 && minLevel2Range != null && currentRowNum < minLevel2Range.length){
                    price = Drawer.formatPrice(minLevel2Range[currentRowNum][0], mStockVo.getmDecimalLen());
                }else if(currentRowNum >= 5 && currentRowNum < 10){
                    int index = currentRowNum - 5;
                    if(index < mRangeFive.length){
                        price = Drawer.formatPrice(mRangeFive[index][0], mStockVo.getmDecimalLen());
                    }
                }else if(currentRowNum >= 10 && currentRowNum < 15){
                    int index = currentRowNum - 5;
                    if(index < mRangeFive.length){
                        price =  Drawer.formatPrice(mRangeFive[index][0], mStockVo.getmDecimalLen());

                    }
                }else if(currentRowNum >= 15 && currentRowNum < 20 && minLevel2Range!= null){
                    int index = currentRowNum - 10;
                    if(index < minLevel2Range.length){
                        price = Drawer.formatPrice(minLevel2Range[index][0], mStockVo.getmDecimalLen());
                    }
                }

                if (price != null && price.equals("--")) {
                    price = "0";
                }
            }
        }else {//5档的处理
            // Without a five-level layout (lineHeight 0) no row is matched and null is returned.
            int currentRowNum = lineHeight > 0 ? fiveLevelRowAt(mLastMotionY) : -1;
            if (currentRowNum > -1 && currentRowNum < mRangeFive.length) {
                price = Drawer.formatPrice(mRangeFive[currentRowNum][0], mStockVo.getmDecimalLen());
                if (price.equals("--")) {
                    price = "0";
                }
            }
        }
        return price;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (h > 0) {
            if (detail != null) {
                detail = new DetailTouchUtil(this);
                detail.updateRowHeight();
                detail.resetPosition();
            }
        }

        if((h > 0 && h != oldh) || (w >0 && w != oldw)){
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            try {
                if (mDialog != null) {
                    // dismissAllowingStateLoss can still throw once the dialog is detached. Such
                    // errors are caught and dropped.
                    mDialog.dismissAllowingStateLoss();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Changes the view shown. The listener hears only real changes. The scroll helper is dropped
     * unless the target is DEAL_DETAIL_DATA. On a real change, HK stocks in portrait report views
     * of adverts 232 and 233 when the detail fields open, and the deal-detail data is cleared so
     * the new view starts fresh. It then stores the type, re-arms the long-press hint if this
     * device never long-pressed, and calls updateView.
     */
    public void setSwitchType(SwitchType type) {
        Functions.Log("Debug2941Data", "setSwitchType type=" + type);
        if (mSwitchType != type && mOnTypeChangeListener != null) {
            mOnTypeChangeListener.onTypeChanged(type);
        }
        if (type != SwitchType.DEAL_DETAIL_DATA) {
            detail = null;
        }
        if (type != mSwitchType) {
            if (type == SwitchType.STOCK_DETAIL_DATA_ONE && !isLand && mStockVo != null
                    && Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                Functions.sendAdvertAction(232, true, 0, true);
                Functions.sendAdvertAction(233, true, 0, true);
            }
            if (mStockVo != null) {
                mStockVo.getStockMinDealDetail().clear();
            }
            if (detail != null) {
                detail.clean();
            }
        }
        mSwitchType = type;
        if (isNeedShow()) {
            MarketDataBase db = MarketDataBase.getInstance();
            isNeedShowTip = db.getIntOrDefault("isHaveMakeLongClick", 0) == 0;
            db.closeResources();
        }
        // updateView acts only because mSwitchType already equals type at this point.
        updateView(type);
    }

    /**
     * Closes the quick-trade popup if one was ever created. Dismissing also clears the row
     * highlight.
     */
    public void resetView() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void setEnableChange(boolean switched) {
        mSwitched = switched;
    }

	public enum SwitchType {
		TRADE_QUEUE_DATA, DEAL_DETAIL_DATA, STOCK_DETAIL_DATA_ONE
	}

	/**
	 * Set while the five- or ten-level book is drawn. Other views read them as whole pixels
	 * through the two getters.
	 */
	public float theTopOffset;
	public float theItemWidth;

	public int getTheTopoffSet() {
		return (int) theTopOffset;
	}

	public int getTheItemWidth(){
		return (int)theItemWidth;
	}

	public interface OnTypeChangeListener {
		public void onTypeChanged(SwitchType newType);
	}

	private OnTypeChangeListener mOnTypeChangeListener;

	/**
	 * Level-2 rows of [price, volume]. paintTenRange draws entries 0-4 at the top of the sell half
	 * and entries 5-9 at the bottom of the buy half.
	 */
	int[][] levelRange;

	public void setmOnTypeChangeListener(OnTypeChangeListener mOnTypeChangeListener) {
		this.mOnTypeChangeListener = mOnTypeChangeListener;
	}

    @Override
    public void AdvertUpdate(int pid) {
    }
    @Override
    public void AdvertUpdate() {
        Functions.Log("MinChartDetail","parseNewAdvertData-------->刷新232,233广告");
        postInvalidate();
    }


	/**
	 * Draws the scrollable history deal list from the helper's state. The list is three sections
	 * in a row (auction rows, history rows, latest rows), and pos is the first visible index
	 * across all of them. Each section is either drawn from the offset that pos falls at or
	 * skipped by adding its full height; pos is then reduced by the section size. Example: pos 3
	 * with 5 auction rows of 30 px draws rows 3 and 4, then history from index 0.
	 */
	private void paintHistoryDealData(Canvas canvas) {
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null) {
			Functions.Log("Debug2941Data",
					"paintHistoryDealData mStockVo == null");
			return;
		}

		if (detail == null) {
			detail = new DetailTouchUtil(this);
		}
		// A row height of 0 means the helper has not measured yet, so it is measured and reset
		// before use.
		if (detail.mRowHeight == 0) {
			detail.updateRowHeight();
			detail.resetPosition();
		}

		Stock3320Vo vo = mStockVo.getStock3320Vo();
		List<long[]> beforeTrade = vo.getTotalData();

        int begin = getPaddingLeft() + mDip1;
        float dyTop = getPaddingTop() + detail.mDivHeight + detail.mScrollY;
        int pos = detail.mFirstPosition;
        int textSize = detail.mTextSize;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setColor(mNumColor);

        int beforeSize = vo.getTotalSize();
        Functions.Log("Debug2941Data",
                "paintHistoryDealData isDuringAggregateAuction:" + vo.isDuringAggregateAuction()
                        + ",isAggregateAuctionEnd:" + vo.isAggregateAuctionEnd()
                        + ",beforeSize=" + beforeSize
                        + ",isStoreHistoryMinDealData:" + mStockVo.isStoreHistoryMinDealData()
                        + ",mScrollY:" + detail.mScrollY);

        // During or just after the call auction only the auction rows are drawn. After the auction
        // ends, the latest deals follow below while space remains.
        if ((vo.isDuringAggregateAuction() || vo.isAggregateAuctionEnd()) && beforeSize > 0) {
            dyTop = drawBeforeTrade(canvas, beforeTrade, textSize, pos, begin, dyTop + pos * detail.mRowHeight);
            if (vo.isAggregateAuctionEnd()) {
                List<int[]> nowTrade = mStockVo.getStockMinDealDetail().getLatestData();
                if (dyTop > 0 && !nowTrade.isEmpty()) {
                    drawDealData(canvas, nowTrade, 0, textSize, begin, dyTop);
                }
            }
            return;
        }

        // History mode is used when history is stored or the list has been pulled down. A positive
        // scroll shows the loading indicator in the pulled gap if more data can be fetched.
        if (mStockVo.isStoreHistoryMinDealData() || detail.mScrollY > 0) {
            StockHistoryDealDetailVo historyVo = mStockVo.getStockMinDealDetail();
            if (detail.mScrollY > 0 && isEnablePullDownToRefresh()) {
                int centerX = getWidth() / 2;
                StockMinDealUtil.drawLoading(canvas, mPaint, centerX, detail.mScrollY, detail.refreshingHeight);
            }
            if (historyVo.haveHistoryData()) {
                // Auction rows are placed before the history only once all history has loaded.
                if (historyVo.haveAllHistoryData() && beforeSize > 0) {
                    if (pos < beforeSize) {
                        dyTop = drawBeforeTrade(canvas, beforeTrade, textSize, pos, begin, dyTop + pos * detail.mRowHeight);
                    } else {
                        dyTop += beforeSize * detail.mRowHeight;
                    }
                    pos -= beforeSize;
                }
                if (dyTop < getHeight()) {
                    List<int[]> data = historyVo.getHistoryData();
                    int size = data.size();
                    if (pos < size) {
                        if (pos < 0) {
                            pos = 0;
                        }
                        dyTop = drawDealData(canvas, data, pos, textSize, begin, dyTop + pos * detail.mRowHeight);
                    } else {
                        dyTop += size * detail.mRowHeight;
                    }
                    pos -= size;
                }
            }
            if (dyTop < getHeight()) {
                List<int[]> last = historyVo.getLatestData();
                // 如果已经超过顶部
                if (dyTop < 0) {
                    drawDealData(canvas, last, 0, textSize, begin, dyTop);
                } else {
                    if (pos < 0) {
                        pos = 0;
                    }
                    drawDealData(canvas, last, pos, textSize, begin, dyTop + pos * detail.mRowHeight);
                }
            }

        } else {
            // Live mode: the auction rows are shown above the live deals only while there are
            // fewer than 20 deals.
            List<int[]> last = mStockVo.getMinDealData();
            if (last.size() < 20 && beforeSize > 0) {// 当数据显示不满的时候显示
                if (pos < beforeSize) {
                    dyTop = drawBeforeTrade(canvas, beforeTrade, textSize, pos, begin,
                            dyTop + pos * detail.mRowHeight);
                } else {
                    dyTop += beforeSize * detail.mRowHeight;
                }
                pos -= beforeSize;
            }
            if (pos < 0)
                pos = 0;
            if (dyTop < getHeight()) {
                drawDealData(canvas, last, pos, textSize, begin, dyTop + pos * detail.mRowHeight);
            }
        }
    }

	/**
	 * Draws data rows from index pos down to the bottom of the view, skipping rows that end above
	 * the top, and returns the y below the last row reached. Rows with 14 entries use entries 9,
	 * 10 and 13 and a long-form time. Other rows use entries 0-4 like the plain list. The text
	 * size returned by drawRow carries from row to row.
	 */
	private float drawDealData(Canvas canvas, List<int[]> data, int pos, int textSize, int begin, float dyTop) {
		if (data == null || data.size() <= 0)
			return dyTop;
        final int decimalLen = mStockVo.getmDecimalLen();
        final int height = getHeight();
        int size = data.size();
        for (int i = pos; i < size && dyTop <= height; i++, dyTop += detail.mRowHeight) {
            //判断如果在屏幕看不到的也可以不用画了
            if (dyTop + detail.mRowHeight < 0)
                continue;
            int[] dealData = data.get(i);
            if (dealData.length == 14) {
                // 成交价可能为负值，取绝对值
                int atPrice = Math.abs(dealData[9]);

                String time = StockMinDealUtil.getTime(dealData[0]);
				String priceLevel2 = Drawer.formatPrice(atPrice, decimalLen);
                String vol = formatDealVol(Drawer.formatVolumn(dealData[10]));
                textSize = drawRow(canvas, time, priceLevel2, vol, textSize, dealData[13], mNumColor, begin, dyTop);
            } else {
				String time = Drawer.formatTime(dealData[0]);
				String priceLevel2 = Drawer.formatPrice(dealData[1], decimalLen);
				String vol = formatDealVol(Drawer.formatVolumn(dealData[2]));
				textSize = drawRow(canvas, time, priceLevel2, vol, textSize, dealData[3], dealData[4], begin, dyTop);
            }
        }
        return dyTop;
    }

    /**
     * Draws call-auction rows like drawDealData. Entry 0 is the time (long form for six-entry
     * rows), the absolute value of entry 1 is formatted as the price, entry 2 is the volume and
     * entry 5 the price colour. Returns the y after the last row reached.
     */
    private float drawBeforeTrade(Canvas canvas, List<long[]> beforeTrade, int textSize, int pos, int begin, float dyTop) {
        int decimalLen = mStockVo.getmDecimalLen();
        int height = getHeight();
        for (int i = pos; i < beforeTrade.size() && dyTop <= height; i++, dyTop += detail.mRowHeight) {
            long[] data = beforeTrade.get(i);
            if (dyTop + detail.mRowHeight < 0)
                continue;
            int vol = (int) Math.abs(data[1]);
			String time;
			if (data.length == 6) {
				time = StockMinDealUtil.getTime(data[0]);
			} else {
				time = Drawer.formatTime((int) data[0]);
			}
			String priceBef = Drawer.formatPrice(vol, decimalLen);
			String fiveThereBef = formatDealVol(PriceFormatter.formatLongVolume(data[2]));
            textSize = drawRow(canvas, time, priceBef, fiveThereBef, textSize, (int) data[5], mNumColor, begin, dyTop);
        }
        return dyTop;
    }

    /**
     * Draws one deal row and returns the text size used, so callers can pass it to the next row.
     * The size is fitted so time, volume and price leave 39 dp free in landscape or 32 dp in
     * portrait, with the STAR variant used for smaller decimals. The price follows the time after
     * 25 or 17 dp, and the volume is right-aligned 5 dp from the edge.
     */
    private int drawRow(Canvas canvas, String timeStr, String priceStr, String fiveThere, int textSize, int priceColor, int volColor, int begin, float dyTop) {
        String m = timeStr + fiveThere + priceStr;
		int w = getWidth();
        boolean isKeChuangDecimal = isKeChuangDecimal(fiveThere);
        if (isLand) {
            textSize = isKeChuangDecimal ? StockMinDealUtil.measureKeChuangTextSize(mPaint, textSize, m, w, mDip1 * 39) : StockMinDealUtil.measureTextSize(mPaint, textSize, m, w, mDip1 * 39);
        } else {
            textSize = isKeChuangDecimal ? StockMinDealUtil.measureKeChuangTextSize(mPaint, textSize, m, w, mDip1 * 32) : StockMinDealUtil.measureTextSize(mPaint, textSize, m, w, mDip1 * 32);
        }
        float padding = mPaint.ascent();

        mPaint.setTextSize(textSize);
        mPaint.setColor(mNumColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        tmpFontFace = mPaint.getTypeface();
        FontManager.getInstance().applyMediumFont(mPaint);
        canvas.drawText(timeStr, begin, dyTop - padding, mPaint);
        mPaint.setTypeface(tmpFontFace);
        // 获取长度
        int leftLength = BaseFuction.stringWidthWithPaint(timeStr, mPaint);

        mPaint.setColor(priceColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        tmpFontFace = mPaint.getTypeface();
        FontManager.getInstance().applyMediumFont(mPaint);
        // Orientation is read again here, so the price offset follows the current orientation even
        // if the fit above used the old value.
        isLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        if (isLand) {
            canvas.drawText(priceStr, leftLength + begin + mDip1 * 25, dyTop - padding, mPaint);
        } else {
            canvas.drawText(priceStr, leftLength + begin + mDip1 * 17, dyTop - padding, mPaint);
        }
        mPaint.setTypeface(tmpFontFace);
        mPaint.setColor(volColor);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        drawSmallerDecimal(canvas, mPaint, fiveThere, textSize, isKeChuangDecimal, w - mDip1 * 5, dyTop - padding);
        return textSize;
    }

    /**
     * True for STAR and ChiNext volumes that contain a decimal point and end in a digit: "12.35"
     * qualifies, but a value ending in a unit character does not. mStockVo must not be null here.
     */
    private boolean isKeChuangDecimal(String fiveThere) {
        return (mStockVo.isKStock || mStockVo.isCyb) && fiveThere.contains(".") && Character.isDigit(fiveThere.charAt(fiveThere.length() - 1));
    }

    /**
     * Static version that returns false for a null stock.
     */
    public static boolean isKeChuangDecimal(StockVo mStockVo, String fiveThere) {
        return mStockVo != null && (mStockVo.isKStock || mStockVo.isCyb) && fiveThere.contains(".")
                && Character.isDigit(fiveThere.charAt(fiveThere.length() - 1));
    }

    /**
     * Draws a right-aligned volume, so the paint's alignment must be RIGHT as every caller sets
     * it. In the decimal case the part from "." onwards is drawn at 75% size ending at x, and the
     * integer part at full size ends where the fraction begins. Example: "123.45" at size 20 draws
     * ".45" at 15 and "123" just left of it. The typeface is restored, and the text size is left
     * at textSize after the decimal path.
     */
    public static void drawSmallerDecimal(Canvas canvas, Paint mPaint, String fiveThere, float textSize, boolean isKeChuangDecimal, float x, float bottom) {
        Typeface tmpFontFace = mPaint.getTypeface();
        FontManager.getInstance().applyMediumFont(mPaint);
        if (isKeChuangDecimal) {
            mPaint.setTextSize(textSize * KE_CHANGE_DECIMAL_PERCENT);
            int index = fiveThere.indexOf(".");
            String temp = fiveThere.substring(index);
            canvas.drawText(temp, x, bottom, mPaint);
            float width = mPaint.measureText(temp);
            mPaint.setTextSize(textSize);
            canvas.drawText(fiveThere.substring(0, index), x - width, bottom, mPaint);
        } else {
            canvas.drawText(fiveThere, x, bottom, mPaint);
        }

        mPaint.setTypeface(tmpFontFace);
    }

    /**
     * 0 until a stock is loaded. The two counts come from the stock's deal-detail record.
     */
    int getDataCount() {
        return mStockVo == null ? 0 : mStockVo.getStockMinDealDetail().getDataCount();
    }

    int getHistoryDataCount() {
        return mStockVo == null ? 0 : mStockVo.getStockMinDealDetail().getHistoryDataCount();
    }

    /**
     * Listener for pull-to-load-more on the history list.
     */
    public void setOnRefreshListener(OnLoadMoreListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public OnLoadMoreListener getOnRefreshListener() {
        return onRefreshListener;
    }

    /**
     * Passed to the scroll helper only while one exists.
     */
    public void onRefreshComplete() {
        if (detail != null)
            detail.onRefreshComplete();
    }

    /**
     * Pulling down is refused without a stock and during the call auction. Otherwise it is allowed
     * when either the deal-detail record or the auction record can request more data.
     */
    public boolean isEnablePullDownToRefresh() {
        if (mStockVo == null) {
            return false;
        }
        // 集合竞价时禁用刷新
        Stock3320Vo vo = mStockVo.getStock3320Vo();
        if (vo.isDuringAggregateAuction()) {
            return false;
        }
        boolean result = false;
        StockHistoryDealDetailVo vo2 = mStockVo.getStockMinDealDetail();
        if (vo2.canRequestMoreData() || vo.canRequestMoreData()) {
            result = true;
        }
        return result;
    }

    /**
     * True only on the deal-detail view while the scroll helper reports a refresh in progress.
     */
    public boolean isRefreshing() {
        return mSwitchType == SwitchType.DEAL_DETAIL_DATA
                && detail != null && detail.isRefreshing();
    }

    public interface OnLoadMoreListener {
        void onPullDownToLoadMore(MinChartDetailSwitchView view);
    }

    public MinChartContainer getHolder() {
        return mHolder;
    }

    private boolean showStockCostView(){
        return mStockVo != null && (Functions.isHsAStock(mStockVo.getType(),mStockVo.getMarketType()));
    }

    /**
     * Only when this is false does onDraw draw its own top border.
     */
    private boolean showMenuItem(){
        return showStockCostView()
                || Functions.isConvertibleBond(mStockVo);
    }
}
