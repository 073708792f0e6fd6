package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.TextAdvertView;
import com.android.dazhihui.util.Functions;

import java.util.Observable;
import java.util.Observer;

/**
 * 个股页底栏: the buttons under the stock chart (add to or remove from the watch list, ask and
 * answer, price warning, more) with the text adverts above them. The buttons act through the
 * stock chart screen; the decision data that the screen observes refreshes them.
 */
public class IndexStockChartBottomWidget extends LinearLayout implements Observer, View.OnClickListener {

    /** Tab types of the bottom row; the screen hands the current one back on refresh. */
    public static final int TAB_SELF_STOCK = 0;
    public static final int TAB_ASK = 1;
    public static final int TAB_WARN = 2;
    public static final int TAB_MORE = 3;

    public AdvertView advert153;
    public TextAdvertView advertViewContainer154;
    public TextAdvertView advertViewContainer155;
    public TextAdvertView advertViewContainer158;

    private StockChartFragment mHolder;
    private final IndexStockChartBottomItem[] mItems = new IndexStockChartBottomItem[4];
    private int mTabType = TAB_SELF_STOCK;

    public IndexStockChartBottomWidget(Context context) {
        super(context);
        init(context);
    }

    public IndexStockChartBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        advertViewContainer154 = new TextAdvertView(context);
        advertViewContainer155 = new TextAdvertView(context);
        advertViewContainer158 = new TextAdvertView(context);
        addView(advertViewContainer154, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(advertViewContainer155, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(advertViewContainer158, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        advert153 = new AdvertView(context);
        addView(advert153, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        String[] texts = {"加自选", "问答", "预警", "更多"};
        for (int i = 0; i < mItems.length; i++) {
            mItems[i] = new IndexStockChartBottomItem(context);
            mItems[i].setText(texts[i]);
            mItems[i].setTag(i);
            mItems[i].setOnClickListener(this);
            row.addView(mItems[i], new LayoutParams(0, (int) (48 * getResources().getDisplayMetrics().density), 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    public void setHolder(StockChartFragment holder) {
        mHolder = holder;
        updateButtonsByStockType();
    }

    @Override
    public void onClick(View v) {
        if (mHolder == null || !(v.getTag() instanceof Integer)) return;
        mTabType = (Integer) v.getTag();
        switch (mTabType) {
            case TAB_SELF_STOCK:
                mHolder.addOrDelFreeStock();
                break;
            case TAB_ASK:
                mHolder.changeToAskAndAnswer();
                break;
            case TAB_WARN:
                mHolder.changeToAddWarning();
                break;
            case TAB_MORE:
                mHolder.onBottomMoreTabClick(v);
                break;
            default:
                break;
        }
    }

    public int getmTabType() {
        return mTabType;
    }

    /** Redraws the buttons; the watch-list button follows the stock's watch-list state. */
    public void refreshBottomButtons(int tabType) {
        mTabType = tabType;
        updateBottomLeft();
    }

    /** The watch-list button says whether the stock would be added or removed. */
    public void updateBottomLeft() {
        StockVo vo = mHolder == null ? null : mHolder.getStockVo();
        boolean self = vo != null && SelfSelectedStockManager.getInstance().isSelfStock(vo.getCode());
        mItems[TAB_SELF_STOCK].setText(self ? "删自选" : "加自选");
    }

    /** Indexes have no price warning or ask and answer; the other buttons stay. */
    public void updateButtonsByStockType() {
        StockVo vo = mHolder == null ? null : mHolder.getStockVo();
        boolean index = vo != null && Functions.isIndexOrPlate(vo.getType(), vo.getMarketType());
        mItems[TAB_ASK].setVisibility(index ? GONE : VISIBLE);
        mItems[TAB_WARN].setVisibility(index ? GONE : VISIBLE);
        updateBottomLeft();
    }

    public void updataUserView() {
        updateBottomLeft();
    }

    /** The adverts of the buttons, which the screen adds to its advert manager. */
    public AdvertCallback[] getAdvert() {
        return mItems.clone();
    }

    public void resume() {
        advert153.startLooperShow(true);
        updateBottomLeft();
    }

    public void stop() {
        advert153.startLooperShow(false);
    }

    /** Drops the pressed look that a button keeps while its popup was open. */
    public void hidePopupLayout() {
        for (IndexStockChartBottomItem item : mItems) {
            item.setPressed(false);
        }
    }

    public void destory() {
        stop();
        mHolder = null;
    }

    public void changeLookFace(ColorScheme lookFace) {
        setBackgroundColor(lookFace == ColorScheme.WHITE ? 0xffffffff : 0xff1c202a);
        for (IndexStockChartBottomItem item : mItems) {
            item.setTextColor(lookFace == ColorScheme.WHITE ? 0xff333333 : 0xffebebeb);
        }
        advertViewContainer154.changeLookFace(lookFace);
        advertViewContainer155.changeLookFace(lookFace);
        advertViewContainer158.changeLookFace(lookFace);
    }

    /** Decision data changed: the buttons are brought up to date. */
    @Override
    public void update(Observable observable, Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                updateButtonsByStockType();
            }
        });
    }

    // Statistics of the buttons, tagged with the tab of the stock page they were pressed on.

    public void addUserActionZengshanzixuan(String code, int tabType) {
        Functions.statisticsUserAction(code + "_" + tabType, 20212);
    }

    public void addUserActionZhangdiewenda(String code, int tabType) {
        Functions.statisticsUserAction(code + "_" + tabType, 20211);
    }

    public void addUserActionMore(String code, int tabType) {
        Functions.statisticsUserAction(code + "_" + tabType, 20213);
    }
}
