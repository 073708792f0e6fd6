/*
 * Builds, in code, a row with two ranking tabs and a more link above a list of stock rows. A tab
 * click changes mMode, recolors the tabs and notifies StockRankingTypeListener. setStockRank
 * rebuilds the rows from a list, and the mode at that moment decides whether each row shows profit
 * amount or trade fee. Row clicks and the more link go to StockListener when one is set.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankItem;

import java.util.List;

/**
 * 个股排行：按盈亏金额或交易费用排出的个股，点一只看其交易明细，点“更多”进个股分析。
 */
public class CaptialAnalPeriodStock extends LinearLayout {

    public interface StockRankingTypeListener {
        /** mode 0 盈亏金额排行，1 费用金额排行 */
        void stockRankingTypeListener(int mode);
    }

    public interface StockListener {
        void gotoStockAnalysisFragmentListenr();

        void gotoStockTradeDetailsListenr(StockRankItem person, int position);
    }

    private StockRankingTypeListener mRankingTypeListener;
    private StockListener mStockListener;
    /**
     * 0 selects the profit tab and 1 the fee tab; it starts at 0, and only the tab click handlers
     * change it.
     */
    private int mMode = 0;
    private int mDataType;
    private TextView mProfitTab;
    private TextView mFeeTab;
    /**
     * Rebuilt entirely on each setStockRank call.
     */
    private LinearLayout mRows;

    public CaptialAnalPeriodStock(Context context) {
        super(context);
        init(context);
    }

    public CaptialAnalPeriodStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        // The mode passed here must match the 0 and 1 tested in updateTabs and setStockRank.
        mProfitTab = tab(context, "盈亏排行", 0);
        mFeeTab = tab(context, "费用排行", 1);
        TextView more = new TextView(context);
        more.setText("更多");
        more.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStockListener != null) {
                    mStockListener.gotoStockAnalysisFragmentListenr();
                }
            }
        });
        // Zero width with equal weights splits the row into three equal columns.
        tabs.addView(mProfitTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(mFeeTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(more, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(VERTICAL);
        addView(mRows);
        // Colors the tabs for the initial mode 0 before any click.
        updateTabs();
    }

    private TextView tab(Context context, String text, final int mode) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the listener fires
                // only on a real mode change.
                if (mMode != mode) {
                    // Rows already shown are not redrawn here; they keep the old mode's values
                    // until setStockRank is called again.
                    mMode = mode;
                    updateTabs();
                    if (mRankingTypeListener != null) {
                        mRankingTypeListener.stockRankingTypeListener(mode);
                    }
                }
            }
        });
        return t;
    }

    private void updateTabs() {
        mProfitTab.setTextColor(mMode == 0 ? 0xFFF62828 : Color.GRAY);
        mFeeTab.setTextColor(mMode == 1 ? 0xFFF62828 : Color.GRAY);
    }

    public void setStockRankingTypeListener(StockRankingTypeListener listener) {
        mRankingTypeListener = listener;
    }

    public void setGotoStockAnalysisFragmentListenr(StockListener listener) {
        mStockListener = listener;
    }

    /** 查询区间的类型 */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    /** 排行数据；null 时清空 */
    public void setStockRank(final List<StockRankItem> list) {
        // Old rows are removed first, so a null list both clears the view and returns.
        mRows.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // item and position are captured per row so each click reports its own entry; position
            // is the index in the list.
            final StockRankItem item = list.get(i);
            final int position = i;
            TextView row = new TextView(getContext());
            // Example: in mode 1 a row reads the stock name, two spaces, then its tradeFee.
            row.setText(item.stockName + "  " + (mMode == 0 ? item.profitAmount : item.tradeFee));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStockListener != null) {
                        mStockListener.gotoStockTradeDetailsListenr(item, position);
                    }
                }
            });
            mRows.addView(row);
        }
    }
}
