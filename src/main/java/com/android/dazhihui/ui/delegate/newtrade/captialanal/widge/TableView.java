/*
 * Lays out a table as a header row over a content area inside an inner scroll view, and gives
 * every column one shared width so headers and cells line up. setHeaders and setData each store
 * their input and rerun calculateEachWidth, which starts each column at a minimum width and then
 * widens it to fit header text and cell text. They then push the widths to the child views. Taps
 * arrive from the inner scroll view as a y position and go to the content view, and selection
 * changes come back as top and bottom bounds so the inner scroll view can bring the row into view.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.util.BaseFuction;

public class TableView extends LinearLayout implements InnerScrollView.ClickYPositionListener, TableContentView.TableSelectedPositionListener {
    private ScrollView mParentScrollView;
    private InnerScrollView mInnerScrollView;
    private TableHeaderView mHeaderView;
    private TableContentView mContView;
    private String[] mHeaders;
    private String[][] mData;
    private int[] mEachWidth;
    private int dip5;
    private int mMinEachWidth;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);

    }

    /**
     * Inflates the layout into this view and registers this object as listener on both children,
     * so both callback paths work from construction on.
     */
    private void initData(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captial_anal_tabview_layout, this);
        mInnerScrollView = (InnerScrollView) findViewById(R.id.innerScrollView);
        mHeaderView = (TableHeaderView) findViewById(R.id.headerview);
        mContView = (TableContentView) findViewById(R.id.contentview);

        dip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);

        mInnerScrollView.setClickYPositonListener(this);


        mContView.setTableSelectedChangedYPositionUpdatedChangedListener(this);
    }

    /**
     * Kept here so setSelectedDate can scroll the outer view, and also handed to the inner scroll
     * view.
     */
    public void setParentScrollView(ScrollView scrollView) {
        mParentScrollView = scrollView;
        mInnerScrollView.setParentScrollView(scrollView);
    }

    public void setTableSelectedChangedListener(TableContentView.TableSelectedListener tableSelectedListener) {
        mContView.setTableSelectedChangedListener(tableSelectedListener);
    }

    /**
     * The outer scroll is skipped when no parent scroll view was set, but the date range always
     * reaches the content view.
     */
    public void setSelectedDate(String startDate, String endDate) {
        if (mParentScrollView != null) {
            mParentScrollView.smoothScrollTo(0, mParentScrollView.getBottom());
        }
        mContView.setSelectedDate(startDate, endDate);

    }

    public void setHeaders(String[] headers) {
        mHeaders = headers;
        calculateEachWidth();
        mHeaderView.setHeaders(mHeaders);
        mHeaderView.setWidths(mEachWidth);
    }

    /**
     * The content view receives widths only here, so after this call its columns reflect both
     * header and cell text.
     */
    public void setData(String[][] data) {
        mData = data;
        calculateEachWidth();
        mHeaderView.setWidths(mEachWidth);
        mContView.setData(mData);
        mContView.setWidths(mEachWidth);
    }


    /**
     * The minimum is computed once, as a quarter of the screen width minus dip5; for a 1080 px
     * screen and a dip5 of 15 px it is 255 px, so a 60 px header label still gets 255.
     */
    private void calculateEachWidth() {
        if (mMinEachWidth == 0) {
            mMinEachWidth = (AppSettings2.getScreenInfo().getWidth() / 4) - dip5;
        }
        // Rebuilds the width array from the headers; with no headers the previous array, or null,
        // is kept.
        if (mHeaders != null && mHeaders.length > 0) {
            mEachWidth = new int[mHeaders.length];
            for (int i = 0; i < mHeaders.length; i++) {
                int width = BaseFuction.stringWidthWithSize(mHeaders[i], mHeaderView.getTextSize()) + dip5;
                width = Math.max(width, mMinEachWidth);
                mEachWidth[i] = width;
            }
        }


        // Cell text can only widen columns, and only after a header pass has built the array; the
        // last entry of each row is not measured.
        if (mData != null && mData.length > 0 && mEachWidth != null && mEachWidth.length > 0) {
            for (int i = 0; i < mData.length; i++) {
                for (int j = 0; j < mData[i].length - 1; j++) {
                    int width = BaseFuction.stringWidthWithSize(mData[i][j], mContView.getTextSize()) + dip5;
                    mEachWidth[j] = Math.max(width, mEachWidth[j]);
                }
            }
        }
    }

    @Override
    public void onClickYPositonListener(int y) {
        mContView.setClickYPositon(y);
    }

    @Override
    public void onTableSelectedChangedListener(float top, float bottom) {
        int scY = mInnerScrollView.getScrollY();
        int scBY = mInnerScrollView.getScrollY() + mInnerScrollView.getHeight();

        if (top < scY) {
            mInnerScrollView.scrollBy(0, -(int) (scY - top));
        } else if (bottom > scBY) {
            mInnerScrollView.scrollBy(0, (int) (bottom - scBY));
        }
    }
}
