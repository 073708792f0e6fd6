package com.android.dazhihui.ui.widget.stockchart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MajorEventDialog;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;

import java.util.List;

/**
 * The panel under the minute chart: a flipper of the stock's major events (tap opens
 * {@link MajorEventDialog}), the deal list, the Hong Kong broker queue, the Stock Connect
 * (northbound) holding chart, an advert and the room for the minute list. The update methods are
 * called by the stock screen when the matching 3017/3020/3321 data arrives.
 */
public class MinuteChartChildView extends LinearLayout {
    private MinChartContainer mHolder;
    private ViewFlipper mEventFlipper;
    private MinuteTradeCtrl mMintueTradeCtrl;
    private MinShortThreadView mShortThreadView;
    private String mShortThreadCode;
    private HKQueueView mHKQueueView;
    private GGTMinView mGGTMinView;
    private AdvertView mAdvertOthers;
    private MinChartListView mMinChartListViewStub;

    public MinuteChartChildView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MinuteChartChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MinuteChartChildView(Context context, MinChartContainer holder) {
        super(context);
        init(context);
        setHolder(holder);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mEventFlipper = new ViewFlipper(context);
        mEventFlipper.setFlipInterval(4000);
        mEventFlipper.setVisibility(GONE);
        mEventFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMajorEvents();
            }
        });
        addView(mEventFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, dp(30)));
        mMintueTradeCtrl = new MinuteTradeCtrl(context);
        addView(mMintueTradeCtrl, new LayoutParams(LayoutParams.MATCH_PARENT, dp(120)));
        mShortThreadView = new MinShortThreadView(context);
        mShortThreadView.setVisibility(GONE);
        addView(mShortThreadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHKQueueView = new HKQueueView(context);
        mHKQueueView.setVisibility(GONE);
        addView(mHKQueueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGGTMinView = new GGTMinView(context);
        mGGTMinView.setVisibility(GONE);
        addView(mGGTMinView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAdvertOthers = new AdvertView(context);
        addView(mAdvertOthers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMinChartListViewStub = new MinChartListView(context);
        mMinChartListViewStub.setVisibility(GONE);
        // it takes the height of what it draws, so it starts a pixel high to be drawn at all
        addView(mMinChartListViewStub, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setHolder(MinChartContainer holder) {
        mHolder = holder;
        mMintueTradeCtrl.setHolder(holder);
        mShortThreadView.setHolder(holder);
        mGGTMinView.setHolder(holder);
        mMinChartListViewStub.setHolder(holder);
    }

    private StockVo getDataModel() {
        return mHolder == null ? null : mHolder.getDataModel();
    }

    public MinuteTradeCtrl getmMintueTradeCtrl() {
        return mMintueTradeCtrl;
    }

    public MinShortThreadView getShortThreadView() {
        return mShortThreadView;
    }

    public HKQueueView getHKQueueView() {
        return mHKQueueView;
    }

    public GGTMinView getGGTMinView() {
        return mGGTMinView;
    }

    public AdvertView getAdvertOthers() {
        return mAdvertOthers;
    }

    public View getmMinChartListViewStub() {
        return mMinChartListViewStub;
    }

    public void changeLookFace(ColorScheme lookFace) {
        mHKQueueView.changeLookFace(lookFace);
        mShortThreadView.initColor(lookFace);
        mGGTMinView.initColor(lookFace);
        int textColor = lookFace == ColorScheme.WHITE ? 0xff333333 : 0xffcccccc;
        for (int i = 0; i < mEventFlipper.getChildCount(); i++) {
            View child = mEventFlipper.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    /**
     * The kind of list under the chart (index constituents, CDR, ...), drawn from the stock's rows
     * (the list or plate rows of 2955/2990, the stock rows of 2955/2990) and contributions (2929).
     */
    public void setMinChartListViewStockType(int type) {
        mMinChartListViewStub.setStockType(type);
        StockVo vo = getDataModel();
        if (vo != null) {
            mMinChartListViewStub.setStockData(rows(vo.getPlate2955Data()));
            mMinChartListViewStub.setPlateData(rows(vo.getHsIndex2955Data()));
            mMinChartListViewStub.setMaxContrs(vo.getMaxContrs());
            mMinChartListViewStub.setMinContrs(vo.getMinContrs());
        }
        mMinChartListViewStub.postInvalidate();
    }

    /** The rows as the list reads them: the cells as values, the code under the name, the full code as extra. */
    private static List<TableRow2> rows(List<TableRow2> rows) {
        for (TableRow2 row : rows) {
            if (row.values == null) row.values = row.texts != null ? row.texts : row.data;
            if (row.codeText == null) row.codeText = row.code;
            if (row.extras == null) row.extras = row.tag;
        }
        return rows;
    }

    /** Reports the showing of the advert under the chart. */
    public void statisticsAdvertOthersShow() {
        if (mAdvertOthers.getVisibility() == VISIBLE) {
            mAdvertOthers.statisticsUserAction();
        }
    }

    /**
     * The Hong Kong queue shows for Hong Kong stocks only, the northbound chart (shown once its 3321
     * data came) is hidden for other stocks; the deal list is redrawn.
     */
    public void updataView() {
        StockVo vo = getDataModel();
        boolean hk = vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType());
        mHKQueueView.setVisibility(hk ? VISIBLE : GONE);
        if (vo == null || !Functions.minChartShowGGT(vo)) {
            mGGTMinView.setVisibility(GONE);
        }
        mMintueTradeCtrl.postInvalidate();
    }

    /**
     * The short-term signals (2976, 3205) arrived: 短线精灵 shows under the deals of a Shanghai or
     * Shenzhen stock (its own signals first) or of the market's index (all signals), while it is
     * switched on; a new stock starts it afresh.
     */
    public void updateShortThreadView() {
        StockVo vo = getDataModel();
        boolean stock = vo != null && Functions.isHsStock(vo.getType(), vo.getMarketType());
        boolean show = vo != null && (stock || Functions.isDPIndex(vo.getCode())) && ShortThreadSettings.getInstance().isSwitchOn();
        mShortThreadView.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        if (!vo.getCode().equals(mShortThreadCode)) {
            mShortThreadCode = vo.getCode();
            mShortThreadView.setStockType(stock ? MinShortThreadView.STOCKTYPE : MinShortThreadView.INDEXTYPE);
        }
        mShortThreadView.updateView();
    }

    /** The day's fund flow (3020 sub 100) arrived: the deal list is redrawn with it. */
    public void updateDRZJLView() {
        mMintueTradeCtrl.postInvalidate();
    }

    /** The big-deal line for the minute chart (3020 sub 101) arrived: the panel is redrawn. */
    public void upDateDZJRDLineView() {
        mMintueTradeCtrl.postInvalidate();
        mMinChartListViewStub.postInvalidate();
    }

    /** The Stock Connect holding data (3321) arrived: the chart shows for the stocks it covers that have days of it. */
    public void updateGGTMinView() {
        StockVo vo = getDataModel();
        boolean show = vo != null && Functions.minChartShowGGT(vo) && vo.getStock3321Vo().getDisplayLast() >= 0;
        mGGTMinView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            mGGTMinView.resetData();
        }
    }

    /** The major events (3017) arrived: one line per event is flipped through. */
    public void updateViewsFlipper() {
        StockVo vo = getDataModel();
        mEventFlipper.stopFlipping();
        mEventFlipper.removeAllViews();
        List<com.android.dazhihui.ui.model.stock.Stock3017Vo.Item> items =
                vo == null || vo.getStock3017Vo() == null ? null : vo.getStock3017Vo().getDisplayItems();
        if (items == null || items.isEmpty()) {
            mEventFlipper.setVisibility(GONE);
            return;
        }
        ColorScheme face = AppSettings2.getInstance().getLookFace();
        int textColor = face == ColorScheme.WHITE ? 0xff333333 : 0xffcccccc;
        for (com.android.dazhihui.ui.model.stock.Stock3017Vo.Item item : items) {
            TextView tv = new TextView(getContext());
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(dp(10), 0, dp(10), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.setTextColor(textColor);
            tv.setBackgroundColor(Color.TRANSPARENT);
            String title = item.getDisplayTitle();
            String content = item.getDisplayContent();
            tv.setText(TextUtils.isEmpty(content) ? title : title + "  " + content);
            mEventFlipper.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mEventFlipper.setVisibility(VISIBLE);
        if (items.size() > 1) {
            mEventFlipper.startFlipping();
        }
    }

    private void showMajorEvents() {
        StockVo vo = getDataModel();
        if (vo == null || vo.getStock3017Vo() == null || !(getContext() instanceof Activity)) {
            return;
        }
        List<com.android.dazhihui.ui.model.stock.Stock3017Vo.Item> items = vo.getStock3017Vo().getDisplayItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        new MajorEventDialog((Activity) getContext(), items, vo.getCode(), mEventFlipper.getDisplayedChild()).show();
    }
}
