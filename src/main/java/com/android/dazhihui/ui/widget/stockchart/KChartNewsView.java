/*
 * Lists a stock's news headlines as text rows, ten at a time. refresh reads the StockNewsVo stored
 * under the stock's code and shows the first page, and each BaseRefreshView2 footer load appends
 * the next page. The two calls share mNews and mShown, so refresh must run first; before it, or
 * when nothing is stored, footer loads add no rows.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The stock's news under the K-line: the headlines that the news page keeps for the stock, a
 * page of them at a time as the K-line page is pulled up.
 */
public class KChartNewsView extends LinearLayout implements BaseRefreshView2.OnFooterLoadListener {

    private static final int PAGE_SIZE = 10;

    private List<StockNewItem> mNews;
    /**
     * Count of headlines already added as rows. It is the start index of the next page and never
     * exceeds mNews.size().
     */
    private int mShown;
    private int mTextColor = 0xffcccccc;

    public KChartNewsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Shows the first page of the stock's news. */
    public void refresh(StockVo vo) {
        // Clears the rows and state before the lookup, so a stock with no stored news shows an
        // empty list rather than the previous stock's rows.
        removeAllViews();
        mShown = 0;
        mNews = null;
        if (vo == null || vo.getCode() == null) return;
        StockNewsVo cached = DzhApplication.getAppInstance().getInnerCacheMgr()
                .get(vo.getCode(), "dzhcahe", new TypeToken<StockNewsVo>() {
                });
        mNews = cached == null ? null : cached.getNews();
        showMore();
    }

    private void showMore() {
        if (mNews == null) return;
        // Example: 23 headlines give rows 0–9, then 10–19, then 20–22; after that end equals
        // mShown and nothing is added.
        int end = Math.min(mNews.size(), mShown + PAGE_SIZE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = mShown; i < end; i++) {
            StockNewItem item = mNews.get(i);
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(mTextColor);
            row.setText(item.getTitle() + (item.getOtime() == null ? "" : "  " + item.getOtime()));
            addView(row);
        }
        mShown = end;
    }

    @Override
    public void onFooterLoad(BaseRefreshView2 view, int nowPage, int totalPage) {
        showMore();
        // Completion is reported even when no rows were added, so the footer always leaves its
        // loading state.
        view.onFooterLoadComplete();
    }

    public void changeLookFace(ColorScheme lookFace) {
        // Rows already shown are recoloured here, and rows added later take mTextColor in
        // showMore.
        mTextColor = lookFace == ColorScheme.WHITE ? 0xff333333 : 0xffcccccc;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) ((TextView) getChildAt(i)).setTextColor(mTextColor);
        }
    }
}
