/*
 * Draws the quote table and the deal list with rows rebuilt in code on every update. setPankouData
 * pairs each text with the label at the same index, two pairs per row. setStepTradeData replaces
 * the deal rows while keeping the outer scroll view where it was.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 盘口: the quote figures of a stock in a two-column table of labels and values, and under them
 * the latest deals (time, price with its direction mark, volume).
 */
public class PankouInformationView extends LinearLayout {

    /**
     * Twenty labels; text and colour arrays given to setPankouData are read by these indexes.
     */
    private static final String[] LABELS = {
            "最新", "均价", "涨跌", "涨幅", "今开", "昨收", "总手", "内盘", "换手", "振幅",
            "金额", "量比", "外盘", "现量", "总市值", "流通值", "最高", "最低", "涨停", "跌停"};

    private final LinearLayout mTable;
    private final LinearLayout mDeals;
    /**
     * Set by the page; without it, deal updates do not preserve the scroll position.
     */
    private ScrollView mScrollView;

    public PankouInformationView(Context context) {
        this(context, null);
    }

    public PankouInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTable = new LinearLayout(context);
        mTable.setOrientation(VERTICAL);
        addView(mTable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDeals = new LinearLayout(context);
        mDeals.setOrientation(VERTICAL);
        addView(mDeals, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The scroll view the page sits in. */
    public void setOwnScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /** texts and colours in the order of the labels; a colour of -1 keeps the default. */
    public void setPankouData(String[] texts, int[] colors) {
        mTable.removeAllViews();
        // Only as many cells as both labels and texts allow. Null texts give no cells.
        int count = Math.min(LABELS.length, texts == null ? 0 : texts.length);
        // Two label/value pairs per row. For example, 5 texts give rows (0,1), (2,3) and (4), the
        // last with one pair in half the width.
        for (int i = 0; i < count; i += 2) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int j = i; j < i + 2 && j < count; j++) {
                row.addView(cell(LABELS[j], 0xff999999, Gravity.LEFT), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                // A missing colour entry uses the default colour, as -1 does.
                int color = colors != null && j < colors.length && colors[j] != -1 ? colors[j] : 0xff333333;
                row.addView(cell(texts[j], color, Gravity.RIGHT), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mTable.addView(row);
        }
    }

    /** Deal rows of time, price and volume with their colours. */
    public void setStepTradeData(String[][] data, int[][] colors) {
        // Read before the rows are removed, because rebuilding changes the content height and
        // could move the scroll view.
        int scrollY = mScrollView == null ? 0 : mScrollView.getScrollY();
        mDeals.removeAllViews();
        for (int i = 0; data != null && i < data.length; i++) {
            // Rows that are null, or whose first cell is null, are skipped.
            if (data[i] == null || data[i][0] == null) continue;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 3; c++) {
                // colors is indexed by the data row, so when given it needs an entry of at least
                // three for every data row.
                int color = colors != null && colors[i][c] != -1 ? colors[i][c] : 0xff333333;
                row.addView(cell(data[i][c], color, c == 0 ? Gravity.LEFT : Gravity.RIGHT), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mDeals.addView(row);
        }
        if (mScrollView != null) mScrollView.scrollTo(0, scrollY);
    }

    private TextView cell(String text, int color, int gravity) {
        TextView tv = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // For example, 6dp at density 2.0 gives 12px horizontally and 6px vertically.
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setGravity(gravity);
        tv.setTextColor(color);
        // A null value shows as "--".
        tv.setText(text == null ? "--" : text);
        return tv;
    }
}
